/*
 * A Swing panel for working with the tasks of one day. A JCalendar picks the day. Picking a day,
 * or pressing the yesterday, today or tomorrow buttons, refreshes the DateTable, the date text and
 * the side task pane through reinit. Each time the table's selection state is re-read,
 * verifyInvariant chooses what DMTaskPaneModel shows and which of the delete and create buttons
 * are enabled. The table opens one of three popup menus depending on whether an empty line, a task
 * line or several lines are selected. Every menu item and button routes back to the task methods
 * here, which check the selection first, then open a dialog and refresh the panel if the dialog
 * returns true.
 */
package com.daldabex.ui.dm;

import com.daldabex.data.Task;
import com.daldabex.disc.DiscManager;
import com.daldabex.model.Program;
import com.daldabex.model.QuickActions;
import com.daldabex.model.Time;
import com.daldabex.ui.common.RecordSeanceMenuItem;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.EditManyTasks;
import com.daldabex.ui.dialogs.Evaluate;
import com.daldabex.ui.dialogs.SelectTime;
import com.daldabex.ui.edit.EditController;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.l2fprod.common.swing.JTaskPane;
import com.toedter.calendar.JCalendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The constructor order matters: initComponents creates taskPane, tablePane and calendar;
 * exInitComponents needs the first two; reinit needs the table and the calendar.
 */
public class DateManager extends JPanel {
    /**
     * Taken from the singleton once at construction; deleteTasks removes unscheduled tasks from
     * its ideas collection.
     */
    private Program program = Program.getInstance();
    /**
     * Decides what the side JTaskPane shows for the current selection; verifyInvariant selects its
     * mode.
     */
    private DMTaskPaneModel taskPaneModel;
    /**
     * The day's task grid. It owns the selection that every task action reads, and getDate returns
     * its selected date rather than the calendar's.
     */
    private DateTable table;
    public DateManager() {
        initComponents();
        exInitComponents();
        reinit();
    }

    /**
     * Builds the three popup menus and hands them to DateTable in the order empty, task, many. The
     * table chooses among them when a popup is requested.
     */
    private void exInitComponents() {
        taskPaneModel = new DMTaskPaneModel(this, taskPane);
        JPopupMenu task = new TaskLineMenu();
        JPopupMenu empty = new EmptyLineMenu();
        JPopupMenu many = new ManyLineMenu();
        table = new DateTable(this, empty, task, many);
        tablePane.setViewportView(table);
    }

    /**
     * Re-reads the calendar's date and pushes it into the table and the date text field, then
     * rebuilds the side pane and the button states. Besides explicit calls, this runs on every
     * property change the calendar fires.
     */
    public void reinit() {
        // The calendar's value is passed through Time.useYearMonthDay before use, so the table and
        // the text field get the same value.
        Calendar c = Time.useYearMonthDay(calendar.getCalendar());
        table.setDate(c);
        setCurrentDateText(c);

        verifyInvariant();
    }

    /**
     * Called after every reinit, and callable from outside (for example by the table) when the
     * selection changes.
     */
    public void verifyInvariant() {
        // table is still null before exInitComponents has assigned it. In that case the method
        // does nothing.
        if (table == null)
            return;
        // Both buttons are disabled first, so each branch below only has to enable the one that
        // applies. The final branch leaves both disabled.
        deleteTask.setEnabled(false);
        createTask.setEnabled(false);
        // The order of the checks sets the priority: a multi-selection wins over any single-line
        // kind. Schedule lines and task lines are then handled in the same way.
        if (table.isMultiSelection()) {
            taskPaneModel.showMultiLine();
            deleteTask.setEnabled(true);
        } else if (table.isSelectedSheduleLine()) {
            taskPaneModel.showTask(table.getSelectedTask().getName());
            deleteTask.setEnabled(true);
        } else if (table.isSelectedTaskLine()) {
            taskPaneModel.showTask(table.getSelectedTask().getName());
            deleteTask.setEnabled(true);
        } else if (table.isSelectedEmptyLine()) {
            taskPaneModel.showEmptyLine();
            createTask.setEnabled(true);
        } else {
            taskPaneModel.clear();
        }
    }

    /**
     * The date of the table's selection. This can differ from the calendar's date, so dialogs and
     * hideDay use the row's own date.
     */
    private Calendar getDate() {
        return table.getSelectedDate();
    }
    /**
     * Only changes the calendar. The table updates when the calendar's property change reaches
     * calendarPropertyChange and then reinit.
     */
    private void setDate(Calendar c) {
        calendar.setCalendar(c);
    }
    private void setCurrentDateText(Calendar c) {
        currentDateText.setText(Time.dateToStringShort(c));
    }

    public void setToday() {
        setDate(Calendar.getInstance());
    }
    /**
     * Adds one day to the current moment, so the time of day is kept and only the date part
     * matters after reinit.
     */
    private void setTomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        setDate(c);
    }
    private void setYesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -1);
        setDate(c);
    }

    // Работа с задачами
    public void evaluateTasks() {
        // Every task action starts with a guard like this one, so the dialogs below never get an
        // empty selection.
        if (!table.isTaskInSelections()) {
            DialogMessage.errorMessage("Задача не выделена");
            return;
        }
        // A multi-selection goes to the batch dialog with every selected task. Otherwise only the
        // single selected task is passed. In both cases the panel refreshes only when the dialog
        // returns true.
        if (table.isMultiSelection()) {
            if (Evaluate.evaluateTasks(table.getSelectedTasks(), getDate()))
                updateUI();
        } else {
            if (Evaluate.evaluateTask(table.getSelectedTask(), getDate()))
                updateUI();
        }
    }
    public void gotoTree() {
        if (!table.isTaskInSelections()) {
            DialogMessage.errorMessage("Задача не выделена");
            return;
        }
        QuickActions.gotoTree(table.getSelectedTask());
    }
    /**
     * Allowed only on an empty line. The new task gets that line's date, and a true result
     * rebuilds the table so the new task appears.
     */
    public void createTask() {
        if (!table.isSelectedEmptyLine()) {
            DialogMessage.invalidLine("Необходимо выделить пустую строку");
            return;
        }
        if (EditController.showSelectParentCreateTaskWithDate(getDate()))
            reinit();
    }
    public void editTask() {
        // The guard here is isEmptySelection, not isTaskInSelections as in the other actions.
        // After a successful edit, updateUI runs before reinit re-reads the table.
        if (table.isEmptySelection()) {
            DialogMessage.errorMessage("Задача не выделена");
            return;
        }
        if (EditController.showEdit(table.getSelectedTask())) {
            updateUI();
            reinit();
        }
    }
    /**
     * No selection check is done here. It is reached only from ManyLineMenu, which the table shows
     * for multi-selections.
     */
    public void editManyTasks() {
        EditManyTasks.showDialog(table.getSelectedTasks());
    }
    /**
     * Deletion depends on each task. A scheduled task only gets the selected day hidden in its
     * schedule and stays in the program. An unscheduled task is collected and removed.
     */
    public void deleteTasks() {
        if (!table.isTaskInSelections()) {
            DialogMessage.invalidLine("Задача не выделена");
            return;
        }
        // The iterable is read twice: once by the confirmation dialog and once by the loop.
        Iterable<Task> selectedTasks = table.getSelectedTasks();
        if (DialogMessage.isDeleteIdeas(selectedTasks)) {
            ArrayList<Task> tasksForDeleting = new ArrayList<Task>();
            for (Task task : selectedTasks) {
                if (task.getShedule().hasShedule()) {
                    task.getShedule().hideDay(getDate());
                } else {
                    tasksForDeleting.add(task);
                }
            }
            // Removal runs once, after the loop, with the collected list. If every selected task
            // was scheduled, the list is empty and only the hidden days change.
            program.getIdeas().remove(tasksForDeleting);
            reinit();
        }
    }
    public void moveToAnotherDate() {
        if (!table.isTaskInSelections()) {
            DialogMessage.invalidLine("Задача не выделена");
            return;
        }
        // A single task is moved to an absolute date chosen in the dialog. Several tasks are
        // shifted by a relative offset in hours, so their spacing relative to each other is kept.
        if (table.isMultiSelection())
            moveToFutureManyTasks();
        else
            moveToAnotherDateSingleTask();
    }
    private void moveToAnotherDateSingleTask() {
        SelectTime s = SelectTime.forSingleTask(getDate());
        if (s.showDialog())
            table.moveToAnotherDate(s.getDate());
    }
    /**
     * SelectTime.forManyTasks opens from the selected date, and the result is read as an hour
     * offset, not as a date.
     */
    private void moveToFutureManyTasks() {
        SelectTime s = SelectTime.forManyTasks(getDate());
        if (s.showDialog())
            table.moveToFutureManyTasks(s.getOffsetInHours());
    }

    /**
     * Popup used by the table when several lines are selected. It has no tree or record items,
     * because those act on one task.
     */
    private class ManyLineMenu extends JPopupMenu {
        private ManyLineMenu() {
            initComponents();
        }

        private void initComponents() {
            add(new JMenuItem(new AbstractAction("Выполнить и оценить"){ public void actionPerformed(ActionEvent e){ evaluateTasks(); } })  );

            addSeparator();
            add(new JMenuItem(new AbstractAction("Редактировать"){ public void actionPerformed(ActionEvent e){ editManyTasks(); } })  );
            add(new JMenuItem(new AbstractAction("Перенести на другое время"){ public void actionPerformed(ActionEvent e){ moveToAnotherDate(); } })  );
            add(new JMenuItem(new AbstractAction("Удалить"){ public void actionPerformed(ActionEvent e){ deleteTasks(); } })  );

            addSeparator();
            add(new JMenuItem(new AbstractAction("Сохранить в файл"){ public void actionPerformed(ActionEvent e){ saveSelectedToFile(); } }) );
        }
    }

    /**
     * Popup for a single task line. Its record item depends on the task, so it is refreshed each
     * time the menu opens.
     */
    private class TaskLineMenu extends JPopupMenu {
        private RecordSeanceMenuItem recordSeanceMenuItem;
        private TaskLineMenu() {
            initComponents();
        }

        /**
         * Points the record item at the task that is selected now. Without this it would keep
         * acting on the task from the previous popup.
         */
        private void reinit() {
            recordSeanceMenuItem.reinit(table.getSelectedTask());
        }

        /**
         * Overrides show so the refresh happens right before the menu becomes visible, after the
         * table has set its selection.
         */
        public void show(Component invoker, int x, int y) {
            reinit();
            super.show(invoker, x, y);
        }

        private void initComponents() {
            add(new JMenuItem(new AbstractAction("Выполнить и оценить"){ public void actionPerformed(ActionEvent e){ evaluateTasks(); } })  );

            addSeparator();
            add(new JMenuItem(new AbstractAction("Редактировать"){ public void actionPerformed(ActionEvent e){ editTask(); } })  );
            add(new JMenuItem(new AbstractAction("Открыть в дереве задач"){ public void actionPerformed(ActionEvent e){ gotoTree(); } })  );
            add(new JMenuItem(new AbstractAction("Перенести на другое время"){ public void actionPerformed(ActionEvent e){ moveToAnotherDate(); } })  );
            add(new JMenuItem(new AbstractAction("Удалить"){ public void actionPerformed(ActionEvent e){ deleteTasks(); } })  );

            addSeparator();
            add(new JMenuItem(new AbstractAction("Сохранить в файл"){ public void actionPerformed(ActionEvent e){ saveSelectedToFile(); } }) );

            addSeparator();
            add(recordSeanceMenuItem = new RecordSeanceMenuItem());
        }
    }
    
    /**
     * Package-private and shared by the task and multi-line menus. It saves whatever the table has
     * selected, one task or several.
     */
    void saveSelectedToFile() {
        DiscManager.selectFileAndSaveIdeas(table.getSelectedTasks());
	}

    /**
     * Popup for an empty line. Its only action, createTask, checks again that an empty line is
     * selected.
     */
    private class EmptyLineMenu extends JPopupMenu {
        private EmptyLineMenu() {
            initComponents();
        }
        private void initComponents() {
            add(new JMenuItem(new AbstractAction("Создать задачу"){ public void actionPerformed(ActionEvent e){ createTask(); } })  );
        }
    }
    /**
     * Reacts to any property the calendar fires, not only date changes, so reinit can run more
     * often than the date changes.
     */
    private void calendarPropertyChange(PropertyChangeEvent e) {
        reinit();
    }

    private void yesterdayActionPerformed(ActionEvent e) {
        setYesterday();
    }

    private void todayActionPerformed(ActionEvent e) {
        setToday();
    }

    private void tomorrowActionPerformed(ActionEvent e) {
        setTomorrow();
    }

    private void deleteTaskActionPerformed(ActionEvent e) {
        deleteTasks();
    }

    private void createTaskActionPerformed(ActionEvent e) {
        createTask();
    }

    /**
     * Builds the layout without touching the table. Three areas sit side by side in panel1: the
     * side task pane, the date text with the table and buttons, and the calendar with the day
     * buttons.
     */
    private void initComponents() {
        panel1 = new JPanel();
        panel4 = new JPanel();
        taskPane = new JTaskPane();
        panel2 = new JPanel();
        currentDateText = new JTextField();
        tablePane = new JScrollPane();
        panel5 = new JPanel();
        deleteTask = new JButton();
        createTask = new JButton();
        panel3 = new JPanel();
        panel6 = new JPanel();
        calendar = new JCalendar();
        panel7 = new JPanel();
        yesterday = new JButton();
        today = new JButton();
        tomorrow = new JButton();

        CellConstraints cc = new CellConstraints();

        setBackground(Color.white);
        setLayout(new FormLayout("pref:grow", "fill:pref:grow"));

        panel1.setBackground(Color.white);
        // Four columns: the task pane, a growing centre column, a gap, then the calendar column.
        // Only column 2 takes extra width.
        panel1.setLayout(new FormLayout(
                new ColumnSpec[] {
                    FormFactory.PREF_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC
                },
                RowSpec.decodeSpecs("fill:pref:grow")));
        
        panel4.setBackground(Color.white);
        // The task pane gets a fixed width plus a small right margin, and it stretches vertically
        // in the growing first row.
        panel4.setLayout(new FormLayout("115dlu, 3dlu", "fill:min:grow, default"));
        
        taskPane.setBackground(Color.white);
        taskPane.setDoubleBuffered(true);
        panel4.add(taskPane, cc.xywh(1,1,1,1, CellConstraints.FILL, CellConstraints.FILL));
        
        panel1.add(panel4, cc.xy(1,1));
        
        panel2.setBackground(Color.white);
        // Rows 1, 3 and 5 hold the date text, the scrolling table and the button row. Rows 2 and 4
        // are gaps, and only the table row grows.
        panel2.setLayout(new FormLayout(
                ColumnSpec.decodeSpecs("min:grow"),
                new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.FILL, Sizes.MINIMUM, 1),
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC
                }));
        
        currentDateText.setFont(new Font("Tahoma", Font.PLAIN, 16));
        currentDateText.setEditable(false);
        currentDateText.setHorizontalAlignment(SwingConstants.CENTER);
        currentDateText.setDoubleBuffered(true);
        currentDateText.setToolTipText("\u0412\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u044b\u0439 \u0434\u0435\u043d\u044c");
        panel2.add(currentDateText, cc.xy(1, 1));
        
        tablePane.setDoubleBuffered(true);
        tablePane.setBackground(Color.white);
        panel2.add(tablePane, cc.xy(1,3));
        
        panel5.setBackground(Color.white);
        panel5.setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC
            },
            RowSpec.decodeSpecs("default")));
        
        deleteTask.setText("\u0423\u0434\u0430\u043b\u0438\u0442\u044c");
        deleteTask.setDoubleBuffered(true);
        deleteTask.setToolTipText("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
        deleteTask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteTaskActionPerformed(e);
            }
        });
        panel5.add(deleteTask, cc.xy(1, 1));
        
        createTask.setText("\u0421\u043e\u0437\u0434\u0430\u0442\u044c");
        createTask.setDoubleBuffered(true);
        createTask.setToolTipText("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0437\u0430\u0434\u0430\u0447\u0443");
        createTask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createTaskActionPerformed(e);
            }
        });
        panel5.add(createTask, cc.xy(3,1));
        
        // The button row is right-aligned in its cell, so the buttons keep their preferred width.
        panel2.add(panel5, cc.xywh(1,5,1,1,CellConstraints.RIGHT, CellConstraints.DEFAULT));
        
        panel1.add(panel2, cc.xy(2,1));
        
        panel3.setBackground(Color.white);
        panel3.setLayout(new FormLayout(
                                ColumnSpec.decodeSpecs("default"),
                                new RowSpec[] {
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1)
                                }));
        
        panel6.setBorder(new TitledBorder("\u0414\u0430\u0442\u0430"));
        panel6.setBackground(Color.white);
        // The calendar row is top-aligned and does not grow, so the day buttons stay right below
        // it.
        panel6.setLayout(new FormLayout(
                                ColumnSpec.decodeSpecs("default"),
                                new RowSpec[] {
                                    new RowSpec(RowSpec.TOP, Sizes.PREFERRED, 0),
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC
                                }));
        
        // Non-opaque, so the white panel behind it shows through.
        calendar.setOpaque(false);
        // This listener links the calendar to reinit. Removing it would stop both date picks and
        // the day buttons from reaching the table.
        calendar.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                calendarPropertyChange(e);
            }
        });
        panel6.add(calendar, cc.xy(1, 1));
        
        panel7.setBackground(Color.white);
        // The three day buttons sit in columns 1, 3 and 5, with the even columns as gaps.
        panel7.setLayout(new FormLayout(
                new ColumnSpec[] {
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC
                },
                RowSpec.decodeSpecs("default")));
        
        yesterday.setText("\u0412\u0447\u0435\u0440\u0430");
        yesterday.setMargin(new Insets(3, 3, 3, 3));
        yesterday.setDoubleBuffered(true);
        yesterday.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                yesterdayActionPerformed(e);
            }
        });
        panel7.add(yesterday, cc.xy(1, 1));
        
        today.setText("\u0421\u0435\u0433\u043e\u0434\u043d\u044f");
        today.setMargin(new Insets(3, 3, 3, 3));
        today.setDoubleBuffered(true);
        today.setBackground(Color.white);
        today.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                todayActionPerformed(e);
            }
        });
        panel7.add(today, cc.xy(3,1));
        
        tomorrow.setText("\u0417\u0430\u0432\u0442\u0440\u0430");
        tomorrow.setMargin(new Insets(3, 3, 3, 3));
        tomorrow.setDoubleBuffered(true);
        tomorrow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tomorrowActionPerformed(e);
            }
        });
        panel7.add(tomorrow, cc.xy(5,1));
        
        panel6.add(panel7, cc.xy(1,3));
        
        panel3.add(panel6, cc.xy(1,1));
        
        panel1.add(panel3, cc.xy(4, 1));
        

        // panel1 fills the single growing cell of this panel's own layout.
        add(panel1, cc.xywh(1,1,1,1, CellConstraints.FILL, CellConstraints.FILL));
    }

    private JPanel panel1;
    private JPanel panel4;
    private JTaskPane taskPane;
    private JPanel panel2;
    private JTextField currentDateText;
    private JScrollPane tablePane;
    private JPanel panel5;
    private JButton deleteTask;
    private JButton createTask;
    private JPanel panel3;
    private JPanel panel6;
    private JCalendar calendar;
    private JPanel panel7;
    private JButton yesterday;
    private JButton today;
    private JButton tomorrow;
}
