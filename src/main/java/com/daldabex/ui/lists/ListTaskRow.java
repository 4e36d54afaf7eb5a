/*
 * Maps the column indexes of ListTableModel to the fields of the task held by one row. get reads a
 * field, set writes it after casting to the column's type, and the static getColumnClass tells the
 * table which type each column holds. Every index is resolved through Columns.getColumn, so an
 * index outside 0 to 4 raises InvalidDataSourceException.
 */
package com.daldabex.ui.lists;

import com.daldabex.data.Mark;
import com.daldabex.data.Priority;
import com.daldabex.data.Task;
import com.daldabex.data.TaskGroup;
import com.daldabex.exceptions.InvalidDataSourceException;
import com.daldabex.exceptions.ReadOnlyObjectException;
import com.daldabex.ui.common.TaskTableRow;

public class ListTaskRow extends TaskTableRow
{
    public ListTaskRow(Task t)
    {
        super(t);
    }
    
    @Override
    public Object get(int col) throws InvalidDataSourceException
    {
        // An empty row gives an empty string for every column, before the index is even checked.
        if(this.isEmpty())
            return "";
        
        switch(ListTableModel.Columns.getColumn(col))
        {
            case Name:
                return getTask().getName();
            case Priority:
                return getTask().getPriority();
            case TaskGroup:
                return getTask().getTaskGroup();
            case Mark:
                return getTask().getMark();
            case Deadline:
                // Deadline is read from the task's schedule as time to the end, not stored in the
                // task.
                return getTask().getShedule().timeToEnd();
        }
        
        return null;
    }

    @Override
    public void set(int col, Object obj) 
                                throws ReadOnlyObjectException, InvalidDataSourceException
    {
        // On an empty row the deadline column is rejected as read-only; on a non-empty row
        // Deadline matches no case below, so the call changes nothing.
        if(isEmpty() && col == ListTableModel.Columns.Deadline.getPosition())
            throw new ReadOnlyObjectException("модель таблицы не соответсвует таблице");
        
        switch(ListTableModel.Columns.getColumn(col))
        {
            case Name:
                // obj must be of the type getColumnClass reports for this column, or the cast
                // throws ClassCastException.
                getTask().setName((String) obj);
                break;
            case Priority:
                getTask().setPriority((Priority) obj);
                break;
            case TaskGroup:
                getTask().setTaskGroup((TaskGroup) obj);
                break;
            case Mark:
                getTask().setMark((Mark) obj);
                break;
        }
    }

    public static Class getColumnClass(int col) throws InvalidDataSourceException
    {
        switch(ListTableModel.Columns.getColumn(col))
        {
            case Name:
                return String.class;
            case Priority:
                return Priority.class;
            case TaskGroup:
                return TaskGroup.class;
            case Mark:
                return Mark.class;
            case Deadline:
                return String.class;
        }
        return null;
    }
}
