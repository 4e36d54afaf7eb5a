/*
 * Shows the tasks of one list in a table, swapping in a fresh ListTableModel for each list and
 * falling back to an empty model when there is none. The constructor stores the manager and the
 * two popup menus, then builds the empty table and attaches the listeners. After every model swap
 * the column widths and editors are applied again. One shared renderer draws every cell, a
 * right-click picks the single-row or multi-row popup menu from the current selection, and Delete
 * and the invariant check are handed to ListManager.
 */
package com.daldabex.ui.lists;

import com.daldabex.data.TaskList;
import com.daldabex.ui.common.TaskColumnsRenderer;
import com.daldabex.ui.common.TaskTable;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** Таблица задач списка: умеет рисовать приоритеты и группы, анализировать
 * таблицу {@link ListTableModel} */
public class ListTable extends TaskTable
{
    /** отсюда вызываются функции для редактирования таблицы */
    private ListManager manager;
    
    /**
     * Single renderer used for every cell; it is given the position of the name column.
     */
    private TaskColumnsRenderer taskRenderer;
    
    /** всплывающее меню для одной строки */
    private JPopupMenu lineMenu;
    
    /** всплывающее меню для нескольких строк */
    private JPopupMenu multiLineMenu;
  
    public ListTable(ListManager manager, JPopupMenu lineMenu, JPopupMenu multiLineMenu)
    {
        this.manager = manager;
        
        int namePos = ListTableModel.Columns.Name.getPosition();
        taskRenderer = new TaskColumnsRenderer(namePos);
        
        this.lineMenu = lineMenu;
        this.multiLineMenu = multiLineMenu;
        
        initEmptyTable();
        initComponents();
    }

    /** сделать пустую таблицу */
    public void initEmptyTable()
    {
        // The cast to String selects the String overload of getListTableModel with no list name.
        // Widths and editors are applied again because setModel by default rebuilds the columns
        // from the new model, which drops earlier column settings.
        this.setModel(program.getListTableModel((String) null, false));
        setWidthForColumns();
        setEditors();
    }
    
    public void reinit(TaskList t, boolean showFinished)
    {
        // A null list shows the empty table and leaves the manager's list name unchanged.
        if(t == null)
        {
            initEmptyTable();
            return;
        }
        
        setModel(program.getListTableModel(t, showFinished));
        manager.setListName(t.getName());
        setWidthForColumns();
        setEditors();
    }

    @Override
    protected void verifyInvariant()
    {
        // The check is delegated to the manager rather than done on the table itself.
        manager.verifyInvariant();
    }
    
    private void setEditors()
    {
        setPrioritiesEditor();
        setTaskGroupEditor();
        setMarkEditor();
    }
    
    private void setWidthForColumns()
    {
        // Only the priority, group, mark and deadline columns get the shared preferred and maximum
        // widths; the name column is left unconstrained.
        int priorityPos = ListTableModel.Columns.Priority.getPosition();
        TableColumn priorityColumn = this.getColumnModel().getColumn(priorityPos);
        
        int taskGroupPos = ListTableModel.Columns.TaskGroup.getPosition();
        TableColumn taskGroupColumn = this.getColumnModel().getColumn(taskGroupPos);
        
        int markPos = ListTableModel.Columns.Mark.getPosition();
        TableColumn markColumn = this.getColumnModel().getColumn(markPos);
        
        int deadlinePos = ListTableModel.Columns.Deadline.getPosition();
        TableColumn deadlineColumn = this.getColumnModel().getColumn(deadlinePos);
        
        priorityColumn.setPreferredWidth(columnPreferdWidth);
        taskGroupColumn.setPreferredWidth(columnPreferdWidth);
        markColumn.setPreferredWidth(columnPreferdWidth);
        deadlineColumn.setPreferredWidth(columnPreferdWidth);
        
        priorityColumn.setMaxWidth(columnMaxWidth);
        taskGroupColumn.setMaxWidth(columnMaxWidth);
        markColumn.setMaxWidth(columnMaxWidth);
        deadlineColumn.setMaxWidth(columnMaxWidth);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        // Row and column are ignored: every cell, whatever its class, goes through taskRenderer
        // instead of JTable's per-class default renderers.
        return taskRenderer;
    }
    
    /** 
     * Действие при нажатии мыши. При помощи правой кнопки мыши вызываются функции 
     * по редактированию списка в {@link #manager}. 
     */
    private void tableMouseReleasedActionPerformed(MouseEvent e)
    {
        // Called on press and on release: Linux reports the popup trigger on press, Windows on
        // release.
        if(e.isPopupTrigger())
        {
            //получение строки под курсором
            int row = rowAtPoint(e.getPoint());
            //если зажата ctrl, то строка добавляется к выделению
            if(e.isControlDown())
                addSelectedRow(row);
            else if(!getSelectionModel().isSelectedIndex(row))
                selectRow(row);
            
            // Ctrl plus right-click grows the selection. A right-click on an unselected row
            // replaces the selection, while on a selected row it keeps it, so a multi-row menu
            // stays possible. Example: with rows 2 and 5 selected, a right-click on 5 keeps both
            // and opens multiLineMenu; a right-click on 7 selects only 7 and opens lineMenu. An
            // empty selection opens no menu.
            if(isMultiSelection())
                multiLineMenu.show(ListTable.this, e.getX(), e.getY());
            else if(!isEmptySelection())
                lineMenu.show(ListTable.this, e.getX(), e.getY());
        }
    }
    
     /**
     * создание обработчиков событий
     */
    private void initComponents()
    {
        //обработчик событий вызывается при нажатии и при отпускании кнопки мыши
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                tableMouseReleasedActionPerformed(e);
            }
            public void mouseReleased(MouseEvent e)
            {
                tableMouseReleasedActionPerformed(e);
            }
        });
        
        //обработчик событий на нажатие клавиши
        addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e){}
            
            public void keyReleased(KeyEvent e)
            {
                // Delete, acted on at key release, removes the selected tasks through the manager;
                // keyTyped and keyPressed are empty only because KeyListener requires all three
                // methods.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) 
                    manager.removeTasksFromList();
            }
            public void keyPressed(KeyEvent e){}
        });
    }
}
