/*
 * Collects a login and a password in a modal dialog and passes them to Registrator.register.
 * Construction follows a fixed order: initComponents creates the labels, text field, password
 * field, buttons and actions, and exInitComponents then passes each button with its action to
 * ControlKeyBinding.bind. OK carries Enter as its accelerator and Cancel carries Escape. On a true
 * result the form shows a success message and disposes itself. On a false result it shows an error
 * and stays open with the entered values, so the user can retry. Cancel and the window close
 * button dispose the form without calling register.
 */
package com.daldabex.ui.dialogs.registr;

import com.daldabex.registr.Registrator;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.util.ControlKeyBinding;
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
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Диалог регистрации пользователя
 *
 */
public class RegistrForm extends JDialog {

    public RegistrForm() {
        // Modal with a null owner frame, so showDialog blocks until the form is disposed.
        // GetFullVersion relies on this to dispose itself only after the form closes.
        super((JFrame) null, true);
        initComponents();
        exInitComponents();
    }

    /**
     * Must follow initComponents, because the buttons and both actions are null until that method
     * runs.
     */
    private void exInitComponents() {
        ControlKeyBinding.bind(okButton, okAction);
        ControlKeyBinding.bind(cancelButton, cancelAction);
    }

    /**
     * Returns only after the form has been disposed by a successful OK, by Cancel or by the window
     * close button.
     */
    public static void showDialog() {
        RegistrForm f = new RegistrForm();
        f.pack();
        f.setVisible(true);
    }

    private void initComponents() {
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        panel1 = new JPanel();
        label1 = new JLabel();
        name = new JTextField();
        label2 = new JLabel();
        pass = new JPasswordField();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        okAction = new OkAction();
        cancelAction = new CancelAction();

        //======== this ========
        CellConstraints cc = new CellConstraints();
        setTitle("\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // Unlike the trial prompt, both specs grow, so the content cell takes extra space
                // when the dialog is resized, and the field panel stays centred horizontally in
                // it.
                contentPanel.setLayout(new FormLayout(
                    "200dlu:grow", //columns
                    "150dlu:grow")); //rows

                {
                    // The label column takes its default width and is followed by a gap; the input
                    // column is fixed at 100 horizontal dialog units, so long logins scroll inside
                    // the field instead of widening the form.
                    panel1.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(Sizes.dluX(100))
                        },
                        new RowSpec[] {
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC
                        }));

                    //---- label1 ----
                    label1.setText("\u041b\u043e\u0433\u0438\u043d");
                    // Login label and text field share row 1; row 2 is only a line gap.
                    panel1.add(label1, cc.xy(1, 1));
                    panel1.add(name, cc.xy(3, 1));

                    //---- label2 ----
                    label2.setText("\u041f\u0430\u0440\u043e\u043b\u044c");
                    // Password label and password field share row 3.
                    panel1.add(label2, cc.xy(1, 3));
                    panel1.add(pass, cc.xy(3, 3));
                }
                contentPanel.add(panel1, cc.xywh(1, 1, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // Two button-width columns give OK and Cancel the same minimum width, and the
                // leading glue column right-aligns them.
                buttonBar.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GLUE_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.RELATED_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC
                    },
                    RowSpec.decodeSpecs("pref")));

                //---- okButton ----
                okButton.setAction(okAction);
                // No setText override follows here, so the caption comes from the NAME "OK" of
                // OkAction.
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- cancelButton ----
                cancelButton.setAction(cancelAction);
                buttonBar.add(cancelButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // Packed here so that setLocationRelativeTo positions the dialog using its final size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            putValue(NAME,"Отмена");
            // Escape is stored as the accelerator; exInitComponents binds this action to
            // cancelButton through ControlKeyBinding.bind.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            putValue(ACTION_COMMAND_KEY,"cancelAction");
        }

        public void actionPerformed(ActionEvent e) {
            // Closes the form without registering, which ends the modal wait in showDialog.
            RegistrForm.this.dispose();
        }
    }

    private class OkAction extends AbstractAction {
        private OkAction() {
            putValue(NAME, "OK");
            // Enter is stored as the accelerator; exInitComponents binds this action to okButton
            // through ControlKeyBinding.bind.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            putValue(ACTION_COMMAND_KEY, "okAction");

        }

        public void actionPerformed(ActionEvent e) {
            // No input is checked here: an empty login is passed as an empty string, and the
            // password is passed as the char array from the field. The result depends only on what
            // register returns.
            if (Registrator.register(name.getText(), pass.getPassword())) {
                // The form is disposed only after a successful registration.
                DialogMessage.message("Регистрация прошла успешно");
                RegistrForm.this.dispose();
            } else {
                // Any false result shows this same password message, and the form stays open with
                // its fields unchanged.
                DialogMessage.errorMessage("Неверный пароль");
            }
        }


    }

    private JPanel dialogPane;
    private JPanel contentPanel;
    private JPanel panel1;
    private JLabel label1;
    /**
     * Holds the login text that OkAction passes to register.
     */
    private JTextField name;
    private JLabel label2;
    /**
     * Holds the password that OkAction passes to register as a char array.
     */
    private JPasswordField pass;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;
    private OkAction okAction;
    private CancelAction cancelAction;
}
