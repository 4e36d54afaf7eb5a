/*
 * Shows a modal prompt that reports how many trial days have passed and offers to open the
 * registration form. The constructor builds the component tree in initComponents and only then
 * runs exInitComponents. That second step passes the close button and its action to
 * ControlKeyBinding.bind and replaces the placeholder label text with the day count, so both steps
 * need the components to exist first. The OK action opens RegistrForm and disposes this dialog
 * after that form closes. The close action, which also carries Escape as its accelerator, only
 * disposes the dialog.
 */
package com.daldabex.ui.dialogs.registr;

import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Диалог с предложением получить полную версию:)
 *
 */
public class GetFullVersion extends JDialog {
    /**
     * Only used to build the label text and never range-checked, so 0, negative values or values
     * above 30 are shown as given; for example 45 gives "прошло 45 дней из 30".
     */
    private int days;

    public GetFullVersion(int days) {
        // A null owner frame with modal set to true makes setVisible(true) block the caller until
        // this dialog is disposed.
        super((JFrame)null,true);
        this.days=days;
        initComponents();
        exInitComponents();
    }

    private void exInitComponents() {
        ControlKeyBinding.bind(closeButton,closeAction);
        // Overwrites the "text" placeholder set in initComponents, so this must run after
        // initComponents.
        daysLeft.setText("прошло "+days+" дней из 30");
    }

    /**
     * Because the dialog is modal, this call returns only once the dialog has been disposed by
     * either action or by the window close button.
     */
    public static void showDialog(int days) {
        GetFullVersion f=new GetFullVersion(days);
        f.pack();
        f.setVisible(true);
    }

    private void initComponents() {
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        panel1 = new JPanel();
        daysLeft = new JLabel();
        label1 = new JLabel();
        buttonBar = new JPanel();
        okButton = new JButton();
        closeButton = new JButton();
        okAction=new OkAction();
        closeAction=new CloseAction();

        //======== this ========
        CellConstraints cc = new CellConstraints();
        // The title-bar close button then releases the window just as CloseAction does, rather
        // than only hiding it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("\u041f\u043e\u043b\u0443\u0447\u0438 \u043f\u043e\u043b\u043d\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // Fixed 200 by 150 dialog-unit cell without grow, so extra space from resizing is
                // not given to the content.
                contentPanel.setLayout(new FormLayout(
                        "200dlu", //columns
                        "150dlu")); //rows

                //======== panel1 ========
                {
                    // One growing column and two default rows split by a line gap: row 1 holds the
                    // day count and row 3 holds the icon.
                    panel1.setLayout(new FormLayout(
                            ColumnSpec.decodeSpecs("default:grow"), //columns
                            new RowSpec[] { //rows
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC
                            }));

                    //---- daysLeft ----
                    daysLeft.setText("text");
                    daysLeft.setFont(new Font("Tahoma", Font.PLAIN, 14));
                    panel1.add(daysLeft, cc.xy(1, 1));

                    //---- label1 ----
                    label1.setIcon(new ImageIcon(getClass().getResource("/com/daldabex/ui/icons/getFullVersion.png")));
                    // The icon is centred both ways in row 3, below the day-count label.
                    panel1.add(label1, cc.xywh(1, 3, 1, 1, CellConstraints.CENTER, CellConstraints.CENTER));
                }
                // Anchored to the top of the 150dlu cell, so content shorter than the cell stays
                // at the top instead of being stretched.
                contentPanel.add(panel1, cc.xywh(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // The glue column takes all spare width and pushes the buttons to the right; OK
                // sits in the button column 2 and close in the default-width column 4 after a
                // label gap.
                buttonBar.setLayout(new FormLayout(
                        new ColumnSpec[] {
                                FormFactory.GLUE_COLSPEC,
                                FormFactory.BUTTON_COLSPEC,
                                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                FormFactory.DEFAULT_COLSPEC
                        },
                        RowSpec.decodeSpecs("pref")));

                //---- okButton ----
                okButton.setAction(okAction);
                // Called after setAction, so this caption replaces the NAME "OK" taken from
                // OkAction, while a click still fires OkAction.
                okButton.setText("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u043f\u043e\u043b\u043d\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e");
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- closeButton ----
                closeButton.setAction(closeAction);
                buttonBar.add(closeButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // The size is computed before positioning because setLocationRelativeTo uses the current
        // size of the dialog.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Stores Escape as the accelerator. exInitComponents hands this action and the close button to
     * ControlKeyBinding.bind.
     */
    private class CloseAction extends AbstractAction {
        private CloseAction() {
            putValue(NAME,"Закрыть");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            putValue(ACTION_COMMAND_KEY,"closeAction");
        }

        public void actionPerformed(ActionEvent e) {
            // Disposing the outer dialog ends the blocking setVisible call in showDialog.
            GetFullVersion.this.dispose();
        }
    }

    /**
     * Unlike CloseAction, it has no accelerator and is not passed to ControlKeyBinding.bind.
     */
    private class OkAction extends AbstractAction {
        private OkAction() {
            putValue(NAME, "OK");
            putValue(ACTION_COMMAND_KEY, "okAction");

        }

        public void actionPerformed(ActionEvent e) {
            // RegistrForm is modal, so this call blocks until the form closes. This dialog is then
            // disposed whether or not registration succeeded.
            RegistrForm.showDialog();
            GetFullVersion.this.dispose();
        }


    }

    /**
     * All components and actions below are created in initComponents and stay null until it runs.
     */
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JPanel panel1;
    private JLabel daysLeft;
    private JLabel label1;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton closeButton;
    private OkAction okAction;
    private CloseAction closeAction;
}
