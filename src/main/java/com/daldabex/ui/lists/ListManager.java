/*
 * A Swing panel for managing task lists. It has three parts: a single-selection list of TaskList
 * objects on the right, a table of the selected list's tasks in the middle, and an action pane on
 * the left driven by ListsTaskPaneModel. Selection changes, buttons and popup actions usually end
 * in reinitTable, which rebuilds the table from the selected list and the checkbox. They then call
 * verifyInvariant, which brings the action pane, the title field and the repaint in line with the
 * list and row selection. A task's list membership lives in its own getTaskLists collection. The
 * list model comes from the shared Program instance and is replaced whole by reinit.
 */
package com.daldabex.ui.lists;

import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.disc.DiscManager;
import com.daldabex.model.Program;
import com.daldabex.model.QuickActions;
import com.daldabex.ui.common.ListsMenu;
import com.daldabex.ui.common.RecordSeanceMenuItem;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.ui.dialogs.EditManyTasks;
import com.daldabex.ui.dialogs.Evaluate;
import com.daldabex.ui.dialogs.SelectTasks;
import com.daldabex.ui.edit.EditController;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.l2fprod.common.swing.JTaskPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListManager extends JPanel {
    /**
     * Shared application state whose task-list collection and list model feed the lists component.
     */
    private Program program = Program.getInstance();
    private ListsTaskPaneModel taskPaneModel;
    private ListTable table;

    /**
     * The order matters: exInitComponents needs taskPane and tablePane from initComponents, and
     * reinit needs the table created by exInitComponents.
     */
    public ListManager() {
        initComponents();
        exInitComponents();
        reinit();
    }

    /**
     * Builds the helpers that depend on generated components. The table gets both popup menus,
     * whose actions call back into this panel, and is placed inside tablePane.
     */
    private void exInitComponents() {
        taskPaneModel = new ListsTaskPaneModel(this, taskPane);
        table = new ListTable(this, new LineMenu(), new MultiLineMenu());
        tablePane.setViewportView(table);
    }

    /**
     * Passes the tasks selected in the table to DiscManager, which picks a file and writes them.
     */
    void saveSelectedToFile() {
        DiscManager.selectFileAndSaveIdeas(table.getSelectedTasks());
    }

    /**
     * With no list selected, the action pane is cleared, the table is emptied and the title gets a
     * fixed placeholder. Otherwise the list actions are shown for that list, and the row actions
     * depend on how many table rows are selected.
     */
    public void verifyInvariant() {
        // Returns early while table is not yet created.
        if(table == null)
            return;
        TaskList sel = getSelectedTaskList();
        if(sel == null) {
            taskPaneModel.clear();
            table.initEmptyTable();
            setListName("Пусто");
        } else {
            taskPaneModel.showListTasks(sel.getName());
            // There are three cases. No row selected hides the row actions, several rows show the
            // multi-row actions, and exactly one row shows the single-row actions labelled with
            // that task's name.
            if(table.isEmptySelection())
                taskPaneModel.hideLineTasks();
            else if(table.isMultiSelection())
                taskPaneModel.showMultiLineTasks();
            else taskPaneModel.showLineTasks(table.getSelectedTask().getName());
            // Both the table and the list are repainted so that changes made in place, such as a
            // rename, show up without rebuilding any model.
            table.revalidate();
            table.repaint();
            lists.revalidate();
            lists.repaint();
            setListName(sel.getName());
        }
    }


    /**
     * Rebuilds the table rows from the selected list, passing the checkbox state as the
     * show-finished flag; with no selection the table is emptied. The action pane is left alone,
     * so callers usually follow this with verifyInvariant.
     */
    private void reinitTable() {
        TaskList tl = getSelectedTaskList();
        if(tl == null)
            table.initEmptyTable();
        else
            table.reinit(tl, showFinished.isSelected());
    }

    /**
     * Installs a fresh list model from Program and keeps the user's list if it still exists.
     */
    public void reinit() {
        // The selection is read first because JList.setModel clears it; that clearing fires
        // listsValueChanged, which rebuilds the table for no selection.
        final TaskList t = getSelectedTaskList();

        DefaultListModel newModel = program.getListModelOfTaskLists();
        lists.setModel(newModel);
        // If the old list is in the new model it is reselected; otherwise the views sync to the
        // empty selection. For example, after removeList the deleted list is absent, so the else
        // branch shows the placeholder title.
        if(newModel.contains(t))
            selectTaskList(t);
        else
            verifyInvariant();

    }

    /**
     * Returns null when nothing is selected; the list allows single selection only, so at most one
     * value can be returned.
     */
    private TaskList getSelectedTaskList() {
        if(lists.isSelectionEmpty())
            return null;
        else return (TaskList) lists.getSelectedValue();
    }

    void setListName(String s) {
        // A null name is ignored and the previous title stays.
        if(s == null) return;
        listName.setText(s);
    }

    void addNewList() {
        // Asks for a name that does not clash with the existing lists; a null result means no name
        // was given, and nothing changes.
        String listName = DialogMessage.askUniqueString("Введи название",
                 program.getTaskLists());
        if (listName == null) return;
        // The new list is appended to Program's collection, and reinit rebuilds the model so it
        // appears while the current selection is kept.
        program.getTaskLists().add(new TaskList(listName));
        reinit();
    }

    void removeList() {
        if (lists.isSelectionEmpty()) {
            DialogMessage.errorMessage("Список задач не выделен");
            return;
        }
        DialogResult r = DialogMessage.ask("Вы хотите удалить этот список",
                                           "Подтверждение");
        // Any answer other than NO goes on to delete.
        if(r == DialogResult.NO)
            return;

        TaskList t = getSelectedTaskList();
        // Removes the list from Program's collection only; reinit then finds it missing from the
        // new model and shows the empty state.
        program.getTaskLists().remove(t);
        reinit();
    }

    void renameList() {
        if (lists.isSelectionEmpty()) {
            DialogMessage.errorMessage("Список задач не выделен");
            return;
        }
        TaskList t = getSelectedTaskList();
        // The current name is offered as the starting text, and uniqueness is checked against all
        // lists.
        String listName = DialogMessage.askUniqueString("Введи новое название",
                        t.getName(),
                 program.getTaskLists());
        if (listName == null) return;

        t.setName(listName); //ok в списке единственные имена
        // The TaskList object was renamed in place, so the model is not rebuilt; verifyInvariant
        // updates the title and the pane and repaints the list.
        verifyInvariant();
    }

    void addTasksToList() {
        // Opens a task picker for the selected list. On confirmation, each chosen task gets that
        // list added to its own membership collection, and then the table is rebuilt.
        SelectTasks dialog = SelectTasks.showSelectTasks(getSelectedTaskList());
        if(dialog.isOk()) {
            TaskList selected = getSelectedTaskList();
            for(Task task : dialog.getSelectedTasks())
                task.getTaskLists().add(selected);
            reinitTable();
            verifyInvariant();
        }
    }

    public void createTaskInList() {
        TaskList taskList = getSelectedTaskList();
        if (getSelectedTaskList() == null) {
            DialogMessage.invalidLine("Список задач не выделен");
            return;
        }
        // EditController lets the user pick a parent and create a task in this list; the returned
        // flag is true when a task was created, and only then is the table rebuilt.
        boolean b = EditController.showSelectParentCreateTaskAddToList(taskList);
        if (b) { //Появилась задача
            reinitTable();
            verifyInvariant();
        }
    }

    //Удаляет из списка задачу или все выделенные задачи
    void removeTasksFromList() {
        if (table.isEmptySelection()) {
            DialogMessage.invalidLine("Необходимо выделить хоть 1 задачу");
            return;
        }
        String listName = getSelectedTaskList().getName();
        // The prompt names the task when one row is selected and uses a generic phrase when there
        // are several.
        String taskName = table.isMultiSelection() ? "выделенные задачи " :
                table.getSelectedTask().getName();
        String m = "Вы хотите удалить " + taskName + " из списка " + listName;
        if(DialogMessage.ask(m, "Подтверждение") == DialogResult.NO)
            return;
        // Each selected task drops the current list from its memberships, and then the table is
        // rebuilt to reflect the change.
        Iterable<Task> tasks = table.getSelectedTasks();
        for(Task t : tasks) {
            t.getTaskLists().remove(getSelectedTaskList());
        }
        reinitTable();
        verifyInvariant();
    }



    // PopupMenu

    void editTask() {
        if (table.isEmptySelection()) {
            DialogMessage.errorMessage("Задача не выделена");
            return;
        }
        // updateUI runs only when the edit dialog returns true.
        if(EditController.showEdit(table.getSelectedTask()))
            updateUI();
    }

    void editManyTasks() {
        // The whole current row selection goes to the batch editor.
        EditManyTasks.showDialog(table.getSelectedTasks());
    }

    void evaluateTasks() {
        if (table.isEmptySelection()) {
            DialogMessage.errorMessage("Задача не выделена");
            return;
        }
        // One selected row uses the single-task evaluation, several rows use the batch one, and
        // updateUI runs whatever the dialog outcome.
        if (table.isMultiSelection())
            Evaluate.evaluateTasks(table.getSelectedTasks());
        else
            Evaluate.evaluateTask(table.getSelectedTask());
        updateUI();
    }

    void gotoTree() {
        if (table.isEmptySelection()) {
            DialogMessage.errorMessage("Задача не выделена");
            return;
        }
        // Hands the single selected task to QuickActions to be shown in the task tree.
        QuickActions.gotoTree(table.getSelectedTask());
    }


    /**
     * Null is ignored. Passing true scrolls the list so the chosen list is visible.
     */
    public void selectTaskList(TaskList t) {
        if(t == null) return;
        lists.setSelectedValue(t, true); //заинвоцит reinitTable()
        // Setting the value fires listsValueChanged only when the selection actually changes.
        // These explicit calls also refresh the views when t was already selected and no event
        // fires.
        reinitTable();
        verifyInvariant();
    }



    /**
     * Adds list t to each selected task's memberships. Both popups' lists submenus use this.
     */
    void addTaskListToSelectedTasks(TaskList t) {
        for(Task task : table.getSelectedTasks())
            task.getTaskLists().add(t);
    }

    private void listsValueChanged(ListSelectionEvent e) {
        // Events fired while the user is still dragging the selection are skipped, so the table is
        // rebuilt once, when the selection settles.
        if(e.getValueIsAdjusting())
            return;
        reinitTable();
        verifyInvariant();
    }

    private void createActionPerformed(ActionEvent e) {
        addNewList();
    }

    private void deleteActionPerformed(ActionEvent e) {
        removeList();
    }

    private void renameButtonActionPerformed(ActionEvent e) {
        renameList();
    }

    public void saveListToFile() {
        // A list must be selected, since the selected list is dereferenced directly to get its
        // HTML output for DiscManager.
        DiscManager.selectFileAndSaveTo(getSelectedTaskList().getHtmlOutput());
    }

    private void showFinishedItemStateChanged(ItemEvent e) {
        // Each toggle of the checkbox rebuilds only the table, using the new flag.
        reinitTable();
    }

    /**
     * Popup for a single selected row. Its lists submenu and record item are refreshed each time
     * it opens.
     */
    private class LineMenu extends JPopupMenu {
        private ListsMenu listsMenu;
        private RecordSeanceMenuItem recordSeanceMenuItem;

        private LineMenu() {
            initComponents();
        }

        void reinit() {
            listsMenu.reinit();
            // The record item is rebuilt for the task selected at the moment the menu opens.
            recordSeanceMenuItem.reinit(table.getSelectedTask());
        }

        @Override
        public void show(Component invoker, int x, int y) {
            // Refreshes before showing because task lists can be added, renamed or removed between
            // openings.
            reinit();
            super.show(invoker, x, y);
        }

        private void initComponents() {
            add(new JMenuItem(new AbstractAction("Выполнить и оценить") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    evaluateTasks();
                }
            }));
            addSeparator();
            add(new JMenuItem(new AbstractAction("Редактировать") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editTask();
                }
            }));
            add(new JMenuItem(new AbstractAction("Открыть в дереве задач") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    gotoTree();
                }
            }));
            listsMenu = new ListsMenu("Добавить в список",
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // ListsMenu reports the chosen TaskList as the event source, so the
                            // cast recovers it.
                            TaskList t = (TaskList) e.getSource();
                            addTaskListToSelectedTasks(t);
                        }
                    }
            );
            add(listsMenu);
            add(new JMenuItem(new AbstractAction("Удалить из списка") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    removeTasksFromList();
                }
            }));
            addSeparator();
            add(new JMenuItem(new AbstractAction("Сохранить в файл") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    saveSelectedToFile();
                }
            }));
            addSeparator();
            // The reference is kept so that reinit can refresh the item for the current task.
            add(recordSeanceMenuItem = new RecordSeanceMenuItem());
        }

    }

    /**
     * Popup for several selected rows. It has the same actions as LineMenu, except that editing
     * goes to the batch editor and there is no open-in-tree or record item.
     */
    private class MultiLineMenu extends JPopupMenu {
        private ListsMenu listsMenu;

        private MultiLineMenu() {
            initComponents();
        }
        private void reinit() {
            listsMenu.reinit();
        }

        @Override
        public void show(Component invoker, int x, int y) {
            // Refreshes the lists submenu before showing so it matches the current task lists.
            reinit();
            super.show(invoker, x, y);
        }

        private void initComponents() {
            add(new JMenuItem(new AbstractAction("Выполнить и оценить") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    evaluateTasks();
                }
            }));
            addSeparator();
            add(new JMenuItem(new AbstractAction("Редактировать") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editManyTasks();
                }
            }));
            listsMenu = new ListsMenu("Добавить в список",
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            TaskList t = (TaskList) e.getSource();
                            addTaskListToSelectedTasks(t);
                        }
                    }
            );
            add(listsMenu);
            add(new JMenuItem(new AbstractAction("Удалить из списка") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    removeTasksFromList();
                }
            }));
            addSeparator();
            add(new JMenuItem(new AbstractAction("Сохранить в файл") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    saveSelectedToFile();
                }
            }));
        }


    }
        /* Графическая часть */

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        scrollPane1 = new JScrollPane();
        taskPane = new JTaskPane();
        panel2 = new JPanel();
        listName = new JTextField();
        tablePane = new JScrollPane();
        panel1 = new JPanel();
        panel3 = new JPanel();
        scrollPane2 = new JScrollPane();
        lists = new JList<>();
        createButton = new JButton();
        deleteButton = new JButton();
        panel6 = new JPanel();
        renameButton = new JButton();
        panel5 = new JPanel();
        showFinished = new JCheckBox();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setBackground(Color.white);
        // Three content columns: the task pane is fixed at 115dlu, the centre grows, and the right
        // panel is fixed at 130dlu, with 3dlu gaps between them. The single row fills the height.
        setLayout(new FormLayout(
            "115dlu, 3dlu, min:grow, 3dlu, 130dlu",
            "fill:min:grow"));

        //======== scrollPane1 ========
        {
            scrollPane1.setDoubleBuffered(true);
            scrollPane1.setBorder(null);
            scrollPane1.setBackground(Color.white);

            //======== taskPane ========
            {
                taskPane.setDoubleBuffered(true);
                taskPane.setBackground(Color.white);
            }
            scrollPane1.setViewportView(taskPane);
        }
        add(scrollPane1, cc.xy(1, 1));

        //======== panel2 ========
        {
            panel2.setBackground(Color.white);
            // Row 1 holds the title field, row 2 is a gap, and row 3 holds the table, which fills
            // and takes all spare height through its grow weight of 1.
            panel2.setLayout(new FormLayout(
                ColumnSpec.decodeSpecs("default:grow"),
                new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1)
                }));

            //---- listName ----
            listName.setFont(new Font("Tahoma", Font.PLAIN, 16));
            listName.setHorizontalAlignment(SwingConstants.CENTER);
            // The title is read-only and changes only through setListName.
            listName.setEditable(false);
            listName.setDoubleBuffered(true);
            listName.setToolTipText("\u0412\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u044b\u0439 \u0441\u043f\u0438\u0441\u043e\u043a");
            panel2.add(listName, cc.xy(1, 1));

            //======== tablePane ========
            {
                tablePane.setDoubleBuffered(true);
            }
            panel2.add(tablePane, cc.xy(1, 3));
        }
        add(panel2, cc.xy(3, 1));

        //======== panel1 ========
        {
            panel1.setBackground(Color.white);
            // The list controls sit in row 1 and the checkbox panel in row 3, separated by a 3dlu
            // gap.
            panel1.setLayout(new FormLayout(
                "default:grow",
                "default, 3dlu, default"));

            //======== panel3 ========
            {
                panel3.setBorder(new TitledBorder("\u0421\u043f\u0438\u0441\u043a\u0438 \u0437\u0430\u0434\u0430\u0447"));
                panel3.setBackground(Color.white);
                // Components go in odd rows 1, 3, 5 and 7; the even rows are gaps.
                panel3.setLayout(new FormLayout(
                    ColumnSpec.decodeSpecs("default:grow"),
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));

                //======== scrollPane2 ========
                {
                    scrollPane2.setDoubleBuffered(true);
                    scrollPane2.setBorder(null);

                    //---- lists ----
                    lists.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    lists.setDoubleBuffered(true);
                    lists.setComponentPopupMenu(null);
                    lists.setBackground(new Color(245, 246, 247));
                    // Every selection change goes through listsValueChanged, which rebuilds the
                    // table and syncs the views.
                    lists.addListSelectionListener(new ListSelectionListener() {
                        @Override
                        public void valueChanged(ListSelectionEvent e) {
                            listsValueChanged(e);
                        }
                    });
                    scrollPane2.setViewportView(lists);
                }
                panel3.add(scrollPane2, cc.xy(1, 1));

                //---- createButton ----
                createButton.setText("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0441\u043f\u0438\u0441\u043e\u043a");
                createButton.setDoubleBuffered(true);
                createButton.setToolTipText("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0441\u043f\u0438\u0441\u043e\u043a \u0437\u0430\u0434\u0430\u0447");
                createButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        createActionPerformed(e);
                    }
                });
                // Left alignment keeps the button at its preferred width instead of stretching it
                // across the column.
                panel3.add(createButton, cc.xywh(1, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- deleteButton ----
                deleteButton.setText("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043f\u0438\u0441\u043e\u043a");
                deleteButton.setDoubleBuffered(true);
                deleteButton.setToolTipText("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u044b\u0439 \u0441\u043f\u0438\u0441\u043e\u043a \u0437\u0430\u0434\u0430\u0447");
                deleteButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        deleteActionPerformed(e);
                    }
                });
                panel3.add(deleteButton, cc.xywh(1, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //======== panel6 ========
                {
                    panel6.setBackground(Color.white);
                    panel6.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                        },
                        RowSpec.decodeSpecs("default")));

                    //---- renameButton ----
                    renameButton.setText("\u041f\u0435\u0440\u0435\u0438\u043c\u0435\u043d\u043e\u0432\u0430\u0442\u044c \u0441\u043f\u0438\u0441\u043e\u043a");
                    renameButton.setDoubleBuffered(true);
                    renameButton.setToolTipText("\u041f\u0435\u0440\u0435\u0438\u043c\u0435\u043d\u043e\u0432\u0430\u0442\u044c \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u044b\u0439 \u0441\u043f\u0438\u0441\u043e\u043a \u0437\u0430\u0434\u0430\u0447");
                    renameButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            renameButtonActionPerformed(e);
                        }
                    });
                    // Only column 1 of panel6 is used; the gap and third column stay empty.
                    panel6.add(renameButton, cc.xy(1, 1));
                }
                panel3.add(panel6, cc.xy(1, 7));
            }
            panel1.add(panel3, cc.xy(1, 1));

            //======== panel5 ========
            {
                panel5.setBorder(new TitledBorder("\u042d\u043b\u0435\u043c\u0435\u043d\u0442\u044b \u0442\u0430\u0431\u043b\u0438\u0446\u044b"));
                panel5.setName("xz");
                panel5.setBackground(Color.white);
                panel5.setLayout(new FormLayout(
                    "default:grow",
                    "default"));

                //---- showFinished ----
                showFinished.setText("\u041f\u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0442\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u043d\u044b\u0435");
                showFinished.setDoubleBuffered(true);
                showFinished.setBorder(null);
                showFinished.setBackground(Color.white);
                showFinished.setToolTipText("\u041e\u0442\u043e\u0431\u0440\u0430\u0436\u0430\u0442\u044c \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u0447\u0438 \u0432 \u0441\u043f\u0438\u0441\u043a\u0435");
                // Fires on both ticking and unticking, and each time rebuilds the table with the
                // new state.
                showFinished.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        showFinishedItemStateChanged(e);
                    }
                });
                panel5.add(showFinished, cc.xy(1, 1));
            }
            panel1.add(panel5, cc.xy(1, 3));
        }
        add(panel1, cc.xy(5, 1));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JScrollPane scrollPane1;
    private JTaskPane taskPane;
    private JPanel panel2;
    private JTextField listName;
    private JScrollPane tablePane;
    private JPanel panel1;
    private JPanel panel3;
    private JScrollPane scrollPane2;
    /**
     * Declared as a raw JList, so getSelectedTaskList casts the selected value to TaskList.
     */
    private JList lists;
    private JButton createButton;
    private JButton deleteButton;
    private JPanel panel6;
    private JButton renameButton;
    private JPanel panel5;
    private JCheckBox showFinished;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
