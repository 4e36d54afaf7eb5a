/*
 * Modal dialog that shows a message with two mutually exclusive radio-button choices and reports
 * which one the user confirmed. The static showDialog builds the dialog, blocks in setVisible
 * until an action disposes it or the window is closed, and then returns the result field. That
 * result is YES for the first choice, NO for the second, and CANCEL for the cancel action.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * dialog used for making a choice from two variants
 */
public class SelectVariants extends JDialog {
    /**
     * Stays CANCEL if the window is closed from its frame without either button, as with Cancel.
     */
    private DialogResult result = DialogResult.CANCEL;

    public SelectVariants(String t, String m, String[] vars) {
        // Modal with MainForm as owner, so setVisible in showDialog blocks until the dialog goes
        // away.
        super(MainForm.getInstance(), true);
        // The widgets have to exist before the title, message and choice texts replace the "text"
        // placeholders set during initialization.
        this.initComponents();
        // set title
        setTitle(t);
        // set message
        message.setText(m);
        // set variants
        variant1.setText(vars[0]);
        // vars must hold at least two entries; only indexes 0 and 1 are read, and any further
        // entries are ignored.
        variant2.setText(vars[1]);

        exInitComponents();
    }

    /**
     * used for display dialog
     * @param title title of dialog
     * @param message message
     * @param vars texts of the two variants
     * @return symbol of chosen variant
     */
    public static DialogResult showDialog(String title, String message, String[] vars){
        // Builds a new dialog for each call, so no result carries over from one call to the next.
        SelectVariants v = new SelectVariants(title, message, vars);
        v.pack();
        v.setVisible(true);
        
        // Read after the blocking setVisible returns, by which time an action or the window close
        // has settled the value.
        return v.result;
    }

    /**
     * additional initializations
     */
    private void exInitComponents() {
        // Hands each button and its action to ControlKeyBinding, after initComponents has created
        // them.
        ControlKeyBinding.bind(okButton, okAction);
        ControlKeyBinding.bind(cancelButton ,cancelAction);
    }

    private void initComponents() {
// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        message = new JLabel();
        variant1 = new JRadioButton();
        variant2 = new JRadioButton();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        cancelAction = new CancelAction();
        okAction = new OkAction();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // The middle column is at least 200 dlu wide, giving the message and the choices a
                // minimum width. Rows 1 and 5 stay empty and act as padding.
                contentPanel.setLayout(new FormLayout(
                        "default, max(default;200dlu), default",
                        "default, default, default, default, default"));

                //---- message ----
                message.setText("text");
                contentPanel.add(message, cc.xy(2, 2));

                //---- variant1 ----
                variant1.setText("text");
                // The first choice starts selected, so pressing OK without changing anything gives
                // YES.
                variant1.setSelected(true);
                contentPanel.add(variant1, cc.xy(2, 3));

                //---- variant2 ----
                variant2.setText("text");
                contentPanel.add(variant2, cc.xy(2, 4));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                buttonBar.setLayout(new FormLayout(
                        new ColumnSpec[]{FormFactory.GLUE_COLSPEC, FormFactory.BUTTON_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, FormFactory.BUTTON_COLSPEC},
                        RowSpec.decodeSpecs("pref")));

                //---- okButton ----
                okButton.setAction(okAction);
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- cancelButton ----
                cancelButton.setAction(cancelAction);
                buttonBar.add(cancelButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());

        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        // The group ensures that exactly one choice is selected at a time, which OkAction relies
        // on.
        buttonGroup1.add(variant1);
        buttonGroup1.add(variant2);
// JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JLabel message;
    private JRadioButton variant1;
    private JRadioButton variant2;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;
    private CancelAction cancelAction;
    private OkAction okAction;
    // JFormDesigner - End of variables declaration  //GEN-END:variables

    private class OkAction extends AbstractAction {
        private OkAction() {
            // Set the name
            putValue(NAME, "OK");

            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

            // Set the action command
            putValue(ACTION_COMMAND_KEY, "okAction");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Maps the radio buttons to the result: for example, if the second choice is selected,
            // the result is NO.
            result = variant1.isSelected() ?  DialogResult.YES : DialogResult.NO;
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            // Set the name
            putValue(NAME,"Отмена");

            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

            // Set the action command
            putValue(ACTION_COMMAND_KEY, "cancelAction");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Sets CANCEL explicitly, so the result matches closing the window without pressing
            // either button.
            result = DialogResult.CANCEL;
            dispose();
        }
    }
}
