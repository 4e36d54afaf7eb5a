/*
 * Modal dialog for moving a task to another time: the user either adds a fixed step (1, 3 or 6
 * hours, one day or one week) or picks an exact day from a JCalendar, with an optional hour from a
 * spinner. The constructor copies the given Calendar, builds the widgets, loads the copy into the
 * calendar and hour controls, and then syncs which controls are enabled. Every radio-button change
 * runs that sync again through verifyInvariant. Only the OK action computes the new date and
 * offset in setDate before closing, so callers read getResult, getDate and getOffsetInHours after
 * showDialog returns. forManyTasks disables the exact-time choice so that only the fixed steps
 * remain.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.model.Time;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * this is complex custom dialog used for select time of task
 */
public class SelectTime extends JDialog {
    /**
     * Only OkAction sets this to YES; Cancel and closing the window from its frame both leave it
     * at NO.
     */
    private DialogResult result = DialogResult.NO;
    /**
     * Working copy of the caller's date; setDate replaces or shifts it, and getDate hands it back.
     */
    private Calendar date;
    /**
     * Hours added by a fixed-step choice; it keeps its initial 0 when the exact-time branch of
     * setDate runs or when the dialog is cancelled.
     */
    private int offset = 0;

    public SelectTime(Calendar d) {
        // Calls d.clone(), so d must not be null.
        super(MainForm.getInstance(), true);
        // The widgets must exist before exInitComponenets writes into them and before
        // verifyInvariant reads them.
        this.initComponents();
        // getDate returns this clone, not the argument, so the dialog never hands back the
        // caller's own Calendar object.
        date = (Calendar) d.clone();
        exInitComponenets();
        // Runs last so the enabled states match the default selection. oneHour starts selected, so
        // the calendar, check box and spinner all end up disabled, even if exInitComponenets has
        // ticked useHour.
        this.verifyInvariant();
    }

    /**
     * factory method that used for show SelectTime for transferring one task
     */
    public static SelectTime forSingleTask(Calendar date) {
        return new SelectTime(date);
    }

    /**
     * factory method that used for show SelectTime for transferring tasks
     */
    public static SelectTime forManyTasks(Calendar date) {
        SelectTime s = new SelectTime(date);
        // With the exact-time button disabled and oneHour selected by default, setDate can only
        // take its fixed-step branch.
        s.hideSelectTimeButton();

        return s;
    }

    /**
     * extra initialization
     */
    private void exInitComponenets() {
        // Shows the copied date in the calendar, so picking an exact time starts from the task's
        // current day.
        calendar.setCalendar(date);
        // When the date already carries an hour, the check box is ticked and the spinner shows
        // that hour of day, 0 to 23, which fits the spinner's range.
        if (Time.isHourSelected(date)) {
            int h = date.get(Calendar.HOUR_OF_DAY);
            useHour.setSelected(true);
            hour.setValue(h);
        }

        // Hands each button and its action to ControlKeyBinding; this needs initComponents to have
        // created both of them first.
        ControlKeyBinding.bind(okButton, okAction);
        ControlKeyBinding.bind(cancelButton, cancelAction);
    }

    /**
     * this method disables 'selectTime' radiobutton
     */
    private void hideSelectTimeButton() {
        // The user can no longer select it, but the button stays visible.
        selectTime.setEnabled(false);
    }

    /**
     * is used for verificate invariant of this form it method keeps such invariant:
     * <code>all controls in the form are syncronize with each other</code>
     */
    private void verifyInvariant() {
        // The calendar and the check box are usable only in exact-time mode. The spinner also
        // needs the check box ticked, so there are three states: everything off, calendar and
        // check box on, or all three on.
        if (selectTime.isSelected()) {
            calendar.setEnabled(true);
            useHour.setEnabled(true);
            hour.setEnabled(useHour.isSelected());
        } else {
            // Any fixed-step choice turns all exact-time controls off, whether or not useHour is
            // still ticked.
            calendar.setEnabled(false);
            useHour.setEnabled(false);
            hour.setEnabled(false);
        }
    }

    /**
     * this method set date by user selected value
     */
    private void setDate() {
        // Reads the widgets once, on OK; cancelling never changes date or offset.
        if (selectTime.isSelected()) {
            // Takes the year, month and day picked in the calendar; the hour is applied only when
            // the check box is ticked.
            date = Time.useYearMonthDay(calendar.getCalendar());
            if (useHour.isSelected()) {
                // The spinner value is an Integer from 0 to 23 because of its SpinnerNumberModel.
                Time.setHour(date, (Integer) hour.getValue());
            }
        } else {
            // The radio buttons are tested in order and share a ButtonGroup, so exactly one branch
            // applies. oneWeek is the final else because it is the only button left.
            if (oneHour.isSelected()) {
                Time.addHours(date, 1);
                offset = 1;
            } else if (threeHours.isSelected()) {
                Time.addHours(date, 3);
                offset = 3;
            } else if (sixHours.isSelected()) {
                Time.addHours(date, 6);
                offset = 6;
            } else if (oneDay.isSelected()) {
                // Day steps still report hours: one day gives offset 24.
                Time.addDays(date, 1);
                offset = 24;
            } else {
                // One week is 7 days, so offset is 7 × 24 = 168.
                Time.addDays(date, 7);
                offset = 168;
            }
        }
    }

    /**
     * used when user check 'use hour' checkbox
     */
    private void useHourActionPerformed(ActionEvent e) {
        // Only the spinner depends on the check box, so a full verifyInvariant is not needed here.
        hour.setEnabled(useHour.isSelected());
    }

    /**
     * gets the result of dialog
     *
     * @return return 'YES' if user click ok, otherwise 'NO'
     */
    public DialogResult getResult() {
        return result;
    }

    /**
     * After OK, the date chosen by the user; after Cancel, the unchanged copy of the constructor's
     * argument.
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * For example, after "three hours" and OK this returns 3. It returns 0 after an exact-time
     * choice or a cancel.
     */
    public int getOffsetInHours() {
        return offset;
    }

    /**
     * this method used for display this dialog
     */
    public boolean showDialog() {
        this.pack();
        // The dialog is modal, so this call blocks until OkAction or CancelAction disposes it, or
        // the user closes the window.
        this.setVisible(true);

        // True only when OK was used; a window closed from its frame counts as a cancel.
        return getResult() == DialogResult.YES;
    }

    /**
     * Each radio button's item listener calls verifyInvariant, because selecting one button in the
     * group deselects another, and the enabled state of the exact-time controls must follow.
     */
    private void oneHourItemStateChanged(ItemEvent e) {
        verifyInvariant();
    }

    private void threeHoursItemStateChanged(ItemEvent e) {
        verifyInvariant();
    }

    private void sixHoursItemStateChanged(ItemEvent e) {
        verifyInvariant();
    }

    private void oneDayItemStateChanged(ItemEvent e) {
        verifyInvariant();
    }

    private void oneWeekItemStateChanged(ItemEvent e) {
        verifyInvariant();
    }

    private void selectTimeItemStateChanged(ItemEvent e) {
        verifyInvariant();
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        panel1 = new JPanel();
        oneHour = new JRadioButton();
        threeHours = new JRadioButton();
        sixHours = new JRadioButton();
        oneDay = new JRadioButton();
        oneWeek = new JRadioButton();
        selectTime = new JRadioButton();
        panel3 = new JPanel();
        calendar = new JCalendar();
        panel2 = new JPanel();
        useHour = new JCheckBox();
        hour = new JSpinner();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        okAction = new OkAction();
        cancelAction = new CancelAction();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setModal(true);
        setTitle("\u041f\u0435\u0440\u0435\u043d\u043e\u0441 \u0437\u0430\u0434\u0430\u0447\u0438 \u043d\u0430 \u0434\u0440\u0443\u0433\u043e\u0435 \u0432\u0440\u0435\u043c\u044f");
        // Disposing on close leaves result at NO, so the caller sees the same outcome as a cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // The grow columns and rows on the outside keep the radio-button panel and the
                // exact-time panel centred in the dialog.
                contentPanel.setLayout(new FormLayout(
                    "default:grow, default, left:default, 3dlu, default, default:grow",
                    "default:grow, default, 3dlu, default:grow"));

                //======== panel1 ========
                {
                    panel1.setLayout(new FormLayout(
                        ColumnSpec.decodeSpecs("default, 10dlu"), new RowSpec[]{FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC}));

                    //---- oneHour ----
                    oneHour.setText("\u041d\u0430 1 \u0447\u0430\u0441");
                    // The default choice; it has to stay selected at start for verifyInvariant to
                    // disable the exact-time controls.
                    oneHour.setSelected(true);
                    oneHour.setToolTipText("\u041f\u0435\u0440\u0435\u043d\u0435\u0441\u0442\u0438 \u043d\u0430 1 \u0447\u0430\u0441 \u0432\u043f\u0435\u0440\u0435\u0434");
                    oneHour.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            oneHourItemStateChanged(e);
                        }
                    });
                    panel1.add(oneHour, cc.xy(1, 1));

                    //---- threeHours ----
                    threeHours.setText("\u041d\u0430 3 \u0447\u0430\u0441\u0430");
                    threeHours.setToolTipText("\u041f\u0435\u0440\u0435\u043d\u0435\u0441\u0442\u0438 \u043d\u0430 3 \u0447\u0430\u0441\u0430 \u0432\u043f\u0435\u0440\u0435\u0434");
                    threeHours.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            threeHoursItemStateChanged(e);
                        }
                    });
                    panel1.add(threeHours, cc.xy(1, 3));

                    //---- sixHours ----
                    sixHours.setText("\u041d\u0430 6 \u0447\u0430\u0441\u043e\u0432");
                    sixHours.setToolTipText("\u041f\u0435\u0440\u0435\u043d\u0435\u0441\u0442\u0438 \u043d\u0430 6 \u0447\u0430\u0441\u043e\u0432 \u0432\u043f\u0435\u0440\u0435\u0434");
                    sixHours.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            sixHoursItemStateChanged(e);
                        }
                    });
                    panel1.add(sixHours, cc.xy(1, 5));

                    //---- oneDay ----
                    oneDay.setText("\u041d\u0430 \u0441\u0443\u0442\u043a\u0438");
                    oneDay.setToolTipText("\u041f\u0435\u0440\u0435\u043d\u0435\u0441\u0442\u0438 \u043d\u0430 c\u0443\u0442\u043a\u0438 \u0432\u043f\u0435\u0440\u0435\u0434");
                    oneDay.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            oneDayItemStateChanged(e);
                        }
                    });
                    panel1.add(oneDay, cc.xy(1, 7));

                    //---- oneWeek ----
                    oneWeek.setText("\u041d\u0430 \u043d\u0435\u0434\u0435\u043b\u044e");
                    oneWeek.setToolTipText("\u041f\u0435\u0440\u0435\u043d\u0435\u0441\u0442\u0438 \u043d\u0430 \u043d\u0435\u0434\u0435\u043b\u044e \u0432\u043f\u0435\u0440\u0435\u0434");
                    oneWeek.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            oneWeekItemStateChanged(e);
                        }
                    });
                    panel1.add(oneWeek, cc.xy(1, 9));

                    //---- selectTime ----
                    selectTime.setText("\u0423\u043a\u0430\u0437\u0430\u0442\u044c \u0442\u043e\u0447\u043d\u043e\u0435 \u0432\u0440\u0435\u043c\u044f");
                    selectTime.setToolTipText("\u0423\u043a\u0430\u0437\u0430\u0442\u044c \u0442\u043e\u0447\u043d\u043e\u0435 \u0432\u0440\u0435\u043c\u044f \u0441\u043e\u0431\u044b\u0442\u0438\u044f");
                    selectTime.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            selectTimeItemStateChanged(e);
                        }
                    });
                    panel1.add(selectTime, cc.xy(1, 11));
                }
                contentPanel.add(panel1, cc.xy(2, 2));

                //======== panel3 ========
                {
                    panel3.setBorder(new TitledBorder("\u0422\u043e\u0447\u043d\u043e\u0435 \u0432\u0440\u0435\u043c\u044f"));
                    panel3.setLayout(new FormLayout(
                        new ColumnSpec[]{FormFactory.DEFAULT_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC},
                        RowSpec.decodeSpecs("default")));

                    //---- calendar ----
                    calendar.setEnabled(false);
                    // The calendar starts disabled here as well, before verifyInvariant sets its
                    // final state.
                    panel3.add(calendar, cc.xy(1, 1));

                    //======== panel2 ========
                    {
                        panel2.setLayout(new FormLayout(
                            "default, 3dlu, default",
                            "default"));

                        //---- useHour ----
                        useHour.setText("\u0427\u0430\u0441");
                        useHour.setDoubleBuffered(true);
                        useHour.setEnabled(false);
                        useHour.setToolTipText("\u0412\u043a\u043b - \u0441 \u0442\u043e\u0447\u043d\u043e\u0441\u044c\u044e \u0434\u043e \u0447\u0430\u0441\u0430. \u0412\u044b\u043a\u043b - \u0441 \u0442\u043e\u0447\u043d\u043e\u0441\u0442\u044c\u044e \u0434\u043e \u0434\u043d\u044f");
                        useHour.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                useHourActionPerformed(e);
                            }
                        });
                        panel2.add(useHour, cc.xy(1, 1));

                        //---- hour ----
                        hour.setModel(new SpinnerNumberModel(0, 0, 23, 1));
                        // The spinner model above allows whole hours from 0 to 23 in steps of 1,
                        // starting at 0.
                        hour.setEnabled(false);
                        hour.setDoubleBuffered(true);
                        panel2.add(hour, cc.xy(3, 1));
                    }
                    // Aligns the hour controls to the top of the calendar's row.
                    panel3.add(panel2, cc.xywh(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));
                }
                contentPanel.add(panel3, cc.xy(3, 2));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                buttonBar.setLayout(new FormLayout(
                    new ColumnSpec[]{FormFactory.GLUE_COLSPEC, FormFactory.BUTTON_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, FormFactory.BUTTON_COLSPEC},
                    RowSpec.decodeSpecs("pref")));

                //---- okButton ----
                okButton.setDoubleBuffered(true);
                okButton.setAction(okAction);
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- cancelButton ----
                cancelButton.setDoubleBuffered(true);
                cancelButton.setAction(cancelAction);
                cancelButton.setText("\u041e\u0442\u043c\u0435\u043d\u0430");
                buttonBar.add(cancelButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        pack();
        // Centres the dialog over MainForm, which the constructor passed as the owner.
        setLocationRelativeTo(getOwner());

        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        // The group makes the six radio buttons mutually exclusive, which is what setDate's
        // if/else chain relies on.
        buttonGroup1.add(oneHour);
        buttonGroup1.add(threeHours);
        buttonGroup1.add(sixHours);
        buttonGroup1.add(oneDay);
        buttonGroup1.add(oneWeek);
        buttonGroup1.add(selectTime);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    private class OkAction extends AbstractAction {
        private OkAction() {
            // Set the name
            putValue(NAME, "OK");

            // Enter is registered as this action's accelerator; Escape is registered for
            // CancelAction below.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

            // Set the action command
            putValue(ACTION_COMMAND_KEY, "okAction");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The date is computed before the result is set and before dispose, so the caller
            // finds both ready once showDialog returns.
            setDate();
            result = DialogResult.YES;
            // Closing the dialog releases the blocked setVisible call in showDialog.
            dispose();
        }

    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            // Set the name
            putValue(NAME, "cancel");

            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

            // Set the action command
            putValue(ACTION_COMMAND_KEY, "cancelAction");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Sets NO explicitly, although the field already starts as NO.
            result = DialogResult.NO;
            dispose();
        }

    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JPanel panel1;
    private JRadioButton oneHour;
    private JRadioButton threeHours;
    private JRadioButton sixHours;
    private JRadioButton oneDay;
    private JRadioButton oneWeek;
    private JRadioButton selectTime;
    private JPanel panel3;
    private JCalendar calendar;
    private JPanel panel2;
    private JCheckBox useHour;
    private JSpinner hour;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;
    private OkAction okAction;
    private CancelAction cancelAction;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
