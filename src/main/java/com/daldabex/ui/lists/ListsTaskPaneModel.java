/*
 * Fills a side task pane with groups of actions for the lists screen; each action either calls a
 * ListManager method or opens a help page. The constructor adds the groups in a fixed order, which
 * is also their order in the pane: global, list, single-row, multi-row, help. The manager then
 * shows and hides groups as the open list and the selection change. clear hides every group tied
 * to an open list, and nothing here ever hides the global or help groups. Showing the single-row
 * or the multi-row group hides the other, so through these methods at most one of them is visible.
 */
package com.daldabex.ui.lists;

import com.daldabex.help.Help;
import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ListsTaskPaneModel
{
    /** отсюда вызываются функции по редактированию списков */
    private ListManager manager;
    /**
     * Pane the groups are added to; this class only adds to it.
     */
    private JTaskPane taskPane;
    
    /**
     * Each group is created with its field and filled once during init; after that only its title
     * and visibility change.
     */
    private JTaskPaneGroup helpTasks = new JTaskPaneGroup();
    //Справки по управлению списками
    
    private JTaskPaneGroup listTasks = new JTaskPaneGroup();
    //Функции по управлению таблицей списка
    
    private JTaskPaneGroup lineTasks = new JTaskPaneGroup();
    //Функции по управлению одной строкой
    
    private JTaskPaneGroup multiLineTasks = new JTaskPaneGroup();
    //Функции по управлению несколькими строками
    
    private JTaskPaneGroup globalTasks = new JTaskPaneGroup();
    //Глобальные функции по управлению спиками
    
    public ListsTaskPaneModel(ListManager manager, JTaskPane taskPane)
    {
        this.manager = manager;
        this.taskPane = taskPane;
        
        init();
    }
    
    //Функции по заполнению панели задач ---------------------------------------
    
    private void init()
    {
        // This call order sets the top-to-bottom order of the groups, since each init method ends
        // by adding its group to taskPane.
        initGlobalTasks();
        initListTasks();
        initLineTasks();
        initMultiLineTasks();
        initHelpTasks();
    }

    /** скрыть все пункты, касающиеся открытого списка */
    void clear()
    {
        // Global and help groups are left alone, so they stay available with no list open.
        listTasks.setVisible(false);
        lineTasks.setVisible(false);
        multiLineTasks.setVisible(false);
    }
    
    /** показать пункты, касающиеся списка с именем listName */
    void showListTasks(String listName)
    {
        // The title is rebuilt on each call; revalidate and repaint make the pane lay out and
        // redraw the group after its title and visibility change.
        listTasks.setTitle("Действия с " + listName);
        listTasks.setVisible(true);
        listTasks.revalidate();
        listTasks.repaint();
    }
    
    /** показать пункты, касающиеся строки taskName */
    void showLineTasks(String taskName)
    {
        // Hiding the multi-row group first keeps the single-row and multi-row groups from showing
        // together.
        multiLineTasks.setVisible(false);
        lineTasks.setTitle("Действия с " + taskName);
        lineTasks.setVisible(true);
        lineTasks.revalidate();
        lineTasks.repaint();
    }

    void showMultiLineTasks()
    {
        // Mirror of showLineTasks; the multi-row group keeps the fixed title set in
        // initMultiLineTasks.
        lineTasks.setVisible(false);
        multiLineTasks.setVisible(true);
        multiLineTasks.revalidate();
        multiLineTasks.repaint();
    }

    void hideLineTasks()
    {
        // Hides both selection groups but leaves the list group as it is.
        lineTasks.setVisible(false);
        multiLineTasks.setVisible(false);
    }
    
    /** Глобальные функции. В {@link #taskPane} будут видны всегда. */
    private void initGlobalTasks()
    {
        // The text given to AbstractAction becomes the item label; clicking the item runs
        // actionPerformed on the Swing event thread, which only calls the manager.
        globalTasks.add(
            new AbstractAction("Создать список")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.addNewList();
                }
            });
        
        globalTasks.setTitle("Глобальные");
        
        taskPane.add(globalTasks);
    }

    /** Функции по редактированию спиков */
    private void initListTasks()
    {
        listTasks.add(
            new AbstractAction("Удалить список")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.removeList();
                }
            });
        listTasks.add(
            new AbstractAction("Переименовать список")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.renameList();
                }
            });
        listTasks.add(
            new AbstractAction("Добавить задачи в список")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.addTasksToList();
                }
            });
        listTasks.add(
            new AbstractAction("Создать задачу в списке")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.createTaskInList();
                }
            });
        listTasks.add(
            new AbstractAction("Сохранить список в файл")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.saveListToFile();
                }
            });
        
        // Empty until showListTasks puts the list name into the title.
        listTasks.setTitle("");
        
        taskPane.add(listTasks);
    }
    
    /** Функции по управлению при выбранной строке */
    private void initLineTasks()
    {
        // The single-row and multi-row groups share evaluateTasks, removeTasksFromList and
        // saveSelectedToFile; editing differs, with editTask here and editManyTasks for several
        // rows.
        lineTasks.add(
            new AbstractAction("Выполнить и оценить")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.evaluateTasks();
                }
            });
        
        lineTasks.add(
            new AbstractAction("Редактировать")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.editTask();
                }
            });
        
        lineTasks.add(
            new AbstractAction("Открыть в дереве задач")
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only the single-row group offers opening the task in the task tree.
                    manager.gotoTree();
                }
            });
        
        lineTasks.add(
            new AbstractAction("Удалить из списка")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.removeTasksFromList();
                }
            });
        
        lineTasks.add(
            new AbstractAction("Сохранить в файл")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.saveSelectedToFile();
                }
            });
        
        // Empty until showLineTasks puts the task name into the title.
        lineTasks.setTitle("");
        
        taskPane.add(lineTasks);
    }

    /** Функции по управлению при большом количестве выбранных строк */
    private void initMultiLineTasks()
    {
        multiLineTasks.add(
            new AbstractAction("Выполнить и оценить")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.evaluateTasks();
                }
            });
        
        multiLineTasks.add(
            new AbstractAction("Редактировать")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.editManyTasks();
                }
            });
        
        multiLineTasks.add(
            new AbstractAction("Удалить из списка")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.removeTasksFromList();
                }
            });
        
        multiLineTasks.add(
            new AbstractAction("Сохранить в файл")
            {
                public void actionPerformed(ActionEvent e)
                {
                    manager.saveSelectedToFile();
                }
            });
        
        // Fixed title, since no method here renames the multi-row group.
        multiLineTasks.setTitle("Выделенные задачи");
        
        taskPane.add(multiLineTasks);
    }
    
    /** Указатели на помощь */
    private void initHelpTasks()
    {
        helpTasks.add(
            new AbstractAction("Списки задач")
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Help pages are opened by key; the two items pass different keys for the list
                    // topic and the editing topic.
                    Help.open("LM1");
                }
            });

        helpTasks.add(
            new AbstractAction("Редактирование")
            {
                public void actionPerformed(ActionEvent e)
                {
                    Help.open("LM2");
                }
            });
        
        // Marks the help group as special, which makes JTaskPane draw it in its distinct special
        // style.
        helpTasks.setSpecial(true);
        
        helpTasks.setTitle("Подсказки");
        
        taskPane.add(helpTasks);
    }
}
