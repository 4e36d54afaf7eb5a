/*
 * Table model for one task list: it builds one ListTaskRow per task at construction, optionally
 * skipping finished ones, and asks the rows for cell values and column classes. The Columns enum
 * fixes each column's index and must keep the same order as the header names set in the
 * constructor. Rows are never rebuilt, so a reload means creating a new model.
 */
package com.daldabex.ui.lists;

import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.exceptions.InvalidDataSourceException;
import com.daldabex.ui.common.TaskTableModel;
import com.daldabex.ui.common.TaskTableRow;
import com.daldabex.ui.dialogs.DialogMessage;

import java.util.ArrayList;

public class ListTableModel extends TaskTableModel
{
    public enum Columns
    {
        Name(0),
        Priority(1),
        TaskGroup(2),
        Mark(3),
        Deadline(4);

        private int position;
        
        Columns(int pos)
        {
            position = pos;
        }

        public int getPosition()
        {
            return position;
        }
        
        /**
         * Linear scan over the constants; an index that matches none means table and model
         * disagree, reported as InvalidDataSourceException.
         */
        public static Columns getColumn(int position) throws InvalidDataSourceException
        {
            for(Columns column : values())
                if(column.getPosition() == position)
                    return column;
            
            throw new InvalidDataSourceException("модель таблицы не соответсвует таблице");
        }
    }
    
    private ArrayList<ListTaskRow> rows = new ArrayList<ListTaskRow>();
    
    public ListTableModel(TaskList list, boolean showFinished)
    {
        // Header order must match Columns positions 0 to 4, or headers and data shift apart.
        setColumnNames(new String[]
            {
                "название",
                "приоритет",
                "группа",
                "выполнение",
                "осталось"
        });
        
        createRowList(list, showFinished);
    }
    
    private void createRowList(Iterable<Task> list, boolean showFinished)
    {
        // A null list leaves the model with zero rows.
        if(list == null)
            return;
        
        for(Task t : list)
        {
            // With showFinished false, tasks whose mark is set are left out: three tasks with one
            // marked give two rows.
            if(!showFinished && t.getMark().isSet())
                continue;
            rows.add(new ListTaskRow(t));
        }
        
    }

    @Override
    public TaskTableRow getRow(int row)
    {
        return rows.get(row);
    }

    public int getRowCount()
    {
        return rows.size();
    }
    
    @Override
    public boolean isCellEditable(int row, int col)
    {
        // Deadline is derived, so it is never editable; other cells are editable unless the row is
        // empty.
        if(col == Columns.Deadline.getPosition())
            return false;
        //если строка пустая, то изменить её нельзя
        return !rows.get(row).isEmpty();
    }

    @Override
    public Class getColumnClass(int col)
    {
        try
        {
            // An unknown column shows an error message and falls back to String so the table can
            // still render.
            return ListTaskRow.getColumnClass(col);
        }
        catch (InvalidDataSourceException e)
        {
            DialogMessage.oneTimeErrorMsg("Повреждение данных");
            return String.class;
        }
    }
}
