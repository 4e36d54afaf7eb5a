/*
 * Shows a modal dialog that collects a new user's name, an optional password and a choice between
 * two radio options, and records whether the user confirmed. Every key release in the two text
 * fields and every checkbox change reruns verifyInvariant, which enables the password field only
 * while the checkbox is ticked and enables OK only when the required text is non-empty. OkAction
 * checks the name against the users held by UserManager before setting result to YES and
 * disposing; ExitAction sets NO and disposes. Callers call showDialog, which blocks until the
 * dialog is disposed, then read getResult, getUser and isFirstTime.
 */
package com.daldabex.ui.dialogs.logon;

import com.daldabex.data.User;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.users.UserManager;
import com.daldabex.util.ControlKeyBinding;
import com.daldabex.util.NameCollections;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class AddNewUser extends JDialog {
    public AddNewUser() {
        // The second argument makes the dialog modal, which is why setVisible in showDialog does
        // not return until one of the actions or the window close disposes it.
        super((JFrame) null, true);
        initComponents();
        // Must follow initComponents because it reads the fields created there; with the name
        // still empty it leaves OK disabled from the start.
        verifyInvariant();
        // Runs last because okAction and exitAction are only created inside initComponents.
        exInitComponents();
    }

    private void exInitComponents() {
        ControlKeyBinding.bind(okButton, okAction);
        ControlKeyBinding.bind(cancelButton, exitAction);
    }

    /**
     * Worked case: name "ann", box ticked, password empty gives false, so OK is disabled;
     * unticking the box skips the password check and gives true. The password field is also
     * disabled while the box is clear.
     */
    private void verifyInvariant() {
        userPassword.setEnabled(useUserPassword.isSelected());
        // Only the length is tested, so a name made of spaces still counts as filled in.
        boolean enabled = userName.getText().length() != 0;
        if (useUserPassword.isSelected()) {
            enabled = enabled && userPassword.getPassword().length != 0;
        }
        okButton.setEnabled(enabled);
    }

    /**
     * Stays NO unless OkAction accepted the name, so closing the window through its frame also
     * reports NO.
     */
    public DialogResult getResult() {
        return result;
    }

    /**
     * Reads the fields at call time, so call it after showDialog returns with YES. The password
     * counts only while its box is ticked.
     */
    public User getUser() {
        return new User(userName.getText(), useUserPassword.isSelected() ? userPassword.getPassword() : new char[0]);
    }

    public void showDialog() {
        // initComponents already packed and positioned the dialog once; this packs again right
        // before it is shown, but does not recentre it.
        pack();
        setVisible(true);
    }

    /**
     * firstTime is preselected and shares a ButtonGroup with notFirstTime, so this is true unless
     * the user picked the other option.
     */
    public boolean isFirstTime() {
        return firstTime.isSelected();
    }

    /**
     * All three handlers ignore their event and just recompute the enabled state; key release is
     * used because the typed character is already in the field by then.
     */
    private void useUserPasswordItemStateChanged(ItemEvent e) {
        verifyInvariant();
    }

    private void userNameKeyReleased(KeyEvent e) {
        verifyInvariant();
    }

    private void userPasswordKeyReleased(KeyEvent e) {
        verifyInvariant();
    }

    private void initComponents() {
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        label1 = new JLabel();
        userName = new JTextField();
        useUserPassword = new JCheckBox();
        userPassword = new JPasswordField();
        label2 = new JLabel();
        panel1 = new JPanel();
        firstTime = new JRadioButton();
        notFirstTime = new JRadioButton();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        okAction = new OkAction();
        exitAction = new ExitAction();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u043d\u043e\u0432\u043e\u0433\u043e \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            // One growing column; the first row takes spare height for the form and the second
            // holds the button bar at its default height.
            dialogPane.setLayout(new FormLayout("default:grow", "fill:default:grow, fill:default"));

            //======== contentPanel ========
            {
                // Column 1 holds labels, column 2 is the gap, column 3 holds inputs at a fixed 120
                // dialog units; the gap rows put the controls on rows 1, 3 and 5.
                contentPanel.setLayout(new FormLayout(
                        new ColumnSpec[]{
                                FormFactory.DEFAULT_COLSPEC,
                                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                new ColumnSpec(Sizes.dluX(120))
                        },
                        new RowSpec[]{
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC
                        }));

                //---- label1 ----
                label1.setText("\u0418\u043c\u044f \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f");
                contentPanel.add(label1, cc.xywh(1, 1, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //---- userName ----
                userName.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        userNameKeyReleased(e);
                    }
                });
                contentPanel.add(userName, cc.xy(3, 1));

                //---- useUserPassword ----
                useUserPassword.setText("\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043f\u0430\u0440\u043e\u043b\u044c");
                // LEADING puts the checkbox text before the box so it lines up with the labels in
                // column 1.
                useUserPassword.setHorizontalTextPosition(SwingConstants.LEADING);
                useUserPassword.setToolTipText("\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043f\u0430\u0440\u043e\u043b\u044c \u0434\u043b\u044f \u0430\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u0438");
                useUserPassword.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        useUserPasswordItemStateChanged(e);
                    }
                });
                contentPanel.add(useUserPassword, cc.xy(1, 3));

                //---- userPassword ----
                userPassword.setEnabled(false);
                // The field was just disabled to match the unticked checkbox; verifyInvariant
                // applies the same rule again once construction finishes.
                userPassword.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        userPasswordKeyReleased(e);
                    }
                });
                contentPanel.add(userPassword, cc.xy(3, 3));

                //---- label2 ----
                label2.setText("\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u044e \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0443");
                contentPanel.add(label2, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //======== panel1 ========
                {
                    // A single column with two rows separated by a line gap, one for each radio
                    // button.
                    panel1.setLayout(new FormLayout(
                            ColumnSpec.decodeSpecs("default"),
                            new RowSpec[]{
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC
                            }));

                    //---- firstTime ----
                    firstTime.setText("\u041f\u0435\u0440\u0432\u044b\u0439 \u0440\u0430\u0437");
                    // Preselecting one option means the group always has a selection, so
                    // isFirstTime never sees both buttons clear.
                    firstTime.setSelected(true);
                    firstTime.setToolTipText("\u0411\u0443\u0434\u0443\u0442 \u0441\u043e\u0437\u0434\u0430\u043d\u044b \u0434\u0435\u043c\u043e \u0437\u0430\u0434\u0430\u0447\u0438, \u0441\u043f\u0438\u0441\u043a\u0438 \u0437\u0430\u0434\u0430\u0447");
                    panel1.add(firstTime, cc.xy(1, 1));

                    //---- notFirstTime ----
                    notFirstTime.setText("\u041d\u0435 \u043f\u0435\u0440\u0432\u044b\u0439 \u0440\u0430\u0437");
                    notFirstTime.setToolTipText("\u041d\u0435 \u0441\u043e\u0437\u0434\u0430\u0435\u0442\u044c\u0441\u044f \u043d\u0438 \u0441\u043f\u0438\u0441\u043a\u043e\u0432, \u043d\u0438 \u0437\u0430\u0434\u0430\u0447 ");
                    panel1.add(notFirstTime, cc.xy(1, 3));
                }
                contentPanel.add(panel1, cc.xy(3, 5));
            }
            // Centred in the growing first row, so extra dialog height goes around the form
            // instead of stretching it.
            dialogPane.add(contentPanel, cc.xywh(1, 1, 1, 1, CellConstraints.CENTER, CellConstraints.CENTER));

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // The glue column absorbs spare width and pushes both buttons right; OK goes in
                // column 2 and Cancel in column 4 with a related gap between them.
                buttonBar.setLayout(new FormLayout(
                        new ColumnSpec[]{
                                FormFactory.GLUE_COLSPEC,
                                FormFactory.BUTTON_COLSPEC,
                                FormFactory.RELATED_GAP_COLSPEC,
                                FormFactory.BUTTON_COLSPEC
                        },
                        RowSpec.decodeSpecs("pref")));

                //---- okButton ----
                okButton.setAction(okAction);
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- cancelButton ----
                cancelButton.setAction(exitAction);
                // setAction copied the action's NAME onto the button, so this text replaces it on
                // this button only; the action's own NAME is unchanged.
                cancelButton.setText("\u041e\u0442\u043c\u0435\u043d\u0430");
                buttonBar.add(cancelButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, cc.xy(1, 2));
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        pack();
        // Runs after pack because centring needs the final size.
        setLocationRelativeTo(getOwner());

        //---- buttonGroup ----
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(firstTime);
        buttonGroup.add(notFirstTime);
    }

    /**
     * Field initializers run before the constructor body, so both values are set before
     * initComponents or any action runs.
     */
    private DialogResult result = DialogResult.NO;
    /**
     * OkAction passes the users returned here to the uniqueness check.
     */
    private UserManager userManager = UserManager.getUserManager();

    private JPanel dialogPane;
    private JPanel contentPanel;
    private JLabel label1;
    private JTextField userName;
    private JCheckBox useUserPassword;
    private JPasswordField userPassword;
    private JLabel label2;
    private JPanel panel1;
    private JRadioButton firstTime;
    private JRadioButton notFirstTime;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;

    private OkAction okAction;
    private ExitAction exitAction;

    private class OkAction extends AbstractAction {
        private OkAction() {
            putValue(Action.NAME, "OK");
            // Enter acts as an accelerator for OK, in addition to the binding added in
            // exInitComponents.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            putValue(Action.ACTION_COMMAND_KEY, "okAction");
        }

        public void actionPerformed(ActionEvent e) {
            String name = userName.getText();
            // On a duplicate name an error message is shown and the dialog stays open with result
            // unchanged, so the user can edit the name and retry.
            if (!NameCollections.isNameUnique(name, userManager.getUsers())) {
                DialogMessage.errorMessage("\u0418\u043c\u044f \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c \u0443\u043d\u0438\u043a\u0430\u043b\u044c\u043d\u044b\u043c");
            } else {
                result = DialogResult.YES;
                dispose();
            }
        }
    }

    private class ExitAction extends AbstractAction {
        private ExitAction() {
            // This NAME is not what the button shows, because initComponents overrides the cancel
            // button's text.
            putValue(Action.NAME, "Cancel");
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            putValue(Action.ACTION_COMMAND_KEY, "exitAction");
        }

        public void actionPerformed(ActionEvent e) {
            // Reached from the Cancel button and the Escape accelerator; setting NO here keeps
            // getResult at NO for any cancelled dialog.
            result = DialogResult.NO;
            dispose();
        }
    }
}
