/*
 * Shows a modal dialog for picking a time period on a OneTimeAction panel, with OK and Cancel
 * buttons below it. Each part is created lazily by a getter that builds it on first call and then
 * returns the cached field; initialize starts the chain through getJContentPane. The static
 * showDialog builds, centres and shows the dialog and returns it once the modal wait ends. OK
 * copies the panel's interval into period before disposing, while Cancel only disposes. Callers
 * then test isOk and read getInterval.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.ui.dialogs.masters.createIdea.OneTimeAction;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;
import com.daldabex.util.Interval;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * DialogForm Выбор периода.
 */
public class SelectPeriodOfTime extends JDialog {
    private static final long serialVersionUID = 1L;

    private JPanel jContentPane = null;
    private JPanel buttonPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private OneTimeAction periodPanel = null;

    /**
     * Выбранный интервал.
     */
    private Interval period = null;

    //region Showing dialog...

    /**
     * Конструктор.
     */
    public SelectPeriodOfTime() {
        // Modal and owned by the main form, so setVisible in showDialog blocks until OK or Cancel
        // disposes the window.
        super(MainForm.getInstance(), true);
        initialize();
    }

    /**
     * Показать диалог выбора периода времени.
     * @return экземпляр диалога.
     */
    public static SelectPeriodOfTime showDialog() {
        SelectPeriodOfTime dialog = new SelectPeriodOfTime();
        // pack replaces the fixed 303 by 226 size set in initialize with the preferred size. It
        // must come before centring so that the final size is used.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        // Blocks until the dialog is disposed or hidden, and only then returns it so the chosen
        // interval can be read.
        dialog.setVisible(true);
        return dialog;
    }
    //endregion

    //region UI Creation

    /**
     * Визуальный конструктор. <strong><i>ТРОГАТЬ НЕЛЬЗЯ!</i></strong>
     */
    private void initialize() {
        this.setSize(303, 226);
        this.setTitle("Выбор периода");
        this.setContentPane(getJContentPane());
    }

    /**
     * Визуальный конструктор. <strong><i>ТРОГАТЬ НЕЛЬЗЯ!</i></strong>
     *
     * @return fully initialized content pane.
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.ipadx = 14;
            // The internal padding makes the period panel at least 14 pixels wider and 92 pixels
            // taller than its minimum size.
            constraints.ipady = 92;
            constraints.gridy = 0;
            
            GridBagConstraints buttonConstraints = new GridBagConstraints();
            buttonConstraints.gridx = 0;
            buttonConstraints.ipadx = 0;
            buttonConstraints.insets = new Insets(7, 7, 7, 7);
            buttonConstraints.anchor = GridBagConstraints.EAST;
            buttonConstraints.fill = GridBagConstraints.NONE;
            // Row 1, anchored east with no fill, keeps the buttons at their natural size on the
            // right under the period panel.
            buttonConstraints.gridy = 1;
            
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            // Adding the buttons before the panel does not change the layout, because gridy, not
            // insertion order, decides the rows.
            jContentPane.add(getButtonPanel(), buttonConstraints);
            jContentPane.add(getPeriodPanel(), constraints);
        }

        return jContentPane;
    }

    /**
     * Визуальный конструктор. <strong><i>ТРОГАТЬ НЕЛЬЗЯ!</i></strong>
     * @return fully initialized buttonPanel.
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            GridBagConstraints okConstraints = new GridBagConstraints();
            // OK keeps the default relative position, which for the first component added is cell
            // 0,0. The 3-pixel right inset separates it from Cancel in column 1, and ipadx 20
            // widens it.
            okConstraints.insets = new Insets(0, 0, 0, 3);
            okConstraints.anchor = GridBagConstraints.EAST;
            okConstraints.ipadx = 20;
            okConstraints.fill = GridBagConstraints.HORIZONTAL;
            
            GridBagConstraints cancelConstraints = new GridBagConstraints();
            cancelConstraints.anchor = GridBagConstraints.EAST;
            cancelConstraints.gridx = 1;
            cancelConstraints.gridy = 0;
            cancelConstraints.fill = GridBagConstraints.NONE;

            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.add(getOkButton(), okConstraints);
            buttonPanel.add(getCancelButton(), cancelConstraints);
        }
        
        return buttonPanel;
    }

    /**
     * Визуальный конструктор. <strong><i>ТРОГАТЬ НЕЛЬЗЯ!</i></strong>
     * @return fully initialized okButton.
     */
    private JButton getOkButton() {
        if (okButton == null) {
            class OkAction extends AbstractAction {
                public OkAction() {
                    // Initialize action.
                    putValue(NAME, "Ok");
                    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                    putValue(ACTION_COMMAND_KEY, "okAction");
                }

                public void actionPerformed(ActionEvent e) {
                    // Stores the interval before dispose, because the caller reads it as soon as
                    // the modal wait ends.
                    setInterval();
                    dispose();
                }
            }

            OkAction okAction = new OkAction();

            okButton = new JButton();
            okButton.setAction(okAction);
            // Replaces the text taken from the action's NAME, so the button shows OK while the
            // action keeps its own name.
            okButton.setText("OK");

            ControlKeyBinding.bind(okButton, okAction);
        }

        return okButton;
    }

    /**
     * Запомнить интервал, заданный на панели выбора периода.
     */
    private void setInterval() {
        // Reads whatever the panel holds when OK is pressed. Until then period stays null.
        period = getPeriodPanel().getInterval();
    }

    /**
     * Получить выбранный {@link Interval интервал}.
     * @return интервал, заданный пользователем.
     */
    public Interval getInterval() {
        return period;
    }

    /**
     * Проверить, нажал ли пользователь кнопку "Ок".
     * @return true, если заданный интервал не равен null. False в противном случае.
     */
    public boolean isOk() {
        // False after Cancel or after closing the window, because only the OK action assigns
        // period. Also false if the panel returned a null interval.
        return getInterval() != null;
    }

    /**
     * Визуальный конструктор. <strong><i>ТРОГАТЬ НЕЛЬЗЯ!</i></strong>
     * @return fully initialized cancelButton.
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            class CloseAction extends AbstractAction {
                public CloseAction() {
                    // Initialize action
                    putValue(NAME, "Cancel");
                    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
                    putValue(ACTION_COMMAND_KEY, "cancelAction");
                }

                public void actionPerformed(ActionEvent e) {
                    // Leaves period untouched, so a cancelled dialog reports isOk as false.
                    dispose();
                }
            }

            CloseAction closeAction = new CloseAction();

            cancelButton = new JButton();
            cancelButton.setAction(closeAction);
            // Overrides the text copied from the action's NAME, as on the OK button.
            cancelButton.setText("Отмена");

            ControlKeyBinding.bind(cancelButton, closeAction);
        }

        return cancelButton;
    }

    /**
     * Визуальный конструктор. <strong><i>ТРОГАТЬ НЕЛЬЗЯ!</i></strong>
     * @return fully initialized one-time action.
     */
    private OneTimeAction getPeriodPanel() {
        if (periodPanel == null) {
            // Created on first call. Both getJContentPane and setInterval go through this getter,
            // so the interval is read from the same panel that is shown.
            periodPanel = new OneTimeAction();
        }

        return periodPanel;
    }

    //endregion
}
