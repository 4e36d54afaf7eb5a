/*
 * One line of the day table holds a task, or null for an empty hour slot, together with its hour
 * or the day marker, its record type and its own dated calendar. get and set map column positions
 * through DateTableModel.Columns to the task's fields, and the mark is read and written for this
 * row's date. moveToAnotherDate turns a move to a new date into the Shedule call that fits the
 * record type.
 */
package com.daldabex.ui.dm;

import com.daldabex.data.Mark;
import com.daldabex.data.Priority;
import com.daldabex.data.Task;
import com.daldabex.data.TaskGroup;
import com.daldabex.exceptions.InvalidDataSourceException;
import com.daldabex.exceptions.ReadOnlyObjectException;
import com.daldabex.exceptions.SheduleException;
import com.daldabex.exceptions.TaskIsNull;
import com.daldabex.model.Time;
import com.daldabex.ui.common.TaskTableRow;
import com.daldabex.util.Constants;

import java.awt.Color;
import java.util.Calendar;

class DateTableRow extends TaskTableRow {
    /**
     * Hour value for all-day lines; being -1, it lands in bucket 0 of DateTableRowsCollection via
     * hour + 1.
     */
    public static final int day = -1;
    private int hour = day;
    private TaskRecordType recordType;
    private Calendar date = null;
    
    public DateTableRow(int hour) {
        // Creates an empty placeholder slot: no task and the current time as its date.
        this(hour, null, TaskRecordType.OneHour, Calendar.getInstance());
    }
    
    public DateTableRow(int hour, Task t, TaskRecordType recordType, Calendar date) {
        super(t);
        this.hour = hour;
        this.recordType = recordType;
        // Each row keeps its own copy, so the hour set here stays with this row.
        this.date = (Calendar) date.clone();
        // Only timed rows get the hour set on their date; all-day rows keep the date as given.
        if (getHourOrDay() != day) Time.setHour(this.date, hour);
    }

    @Override
    public Color getColor() {
        return isEmpty() ? Constants.emptyColor : getTask().getColor(date);
    }

    private String getTimeColumnText() {
        // Only the head row of an hour group shows its label, e.g. "9" or "день"; the rows below
        // it stay blank.
        if ( ! isHead()) return "";
        return hour == day ? "день" : Integer.toString(hour);
    }

    public int getHourOrDay() {
        return hour;
    }

    public Calendar getDate() {
        return date;
    }

    public TaskRecordType getRecordType() {
        return recordType;
    }

    public boolean isSheduleLine() {
        return recordType == TaskRecordType.Shedule;
    }

    @Override
    public Object get(int col) throws InvalidDataSourceException {
        // Empty slots show only their hour label and never touch the null task.
        if (isEmpty())
            return col == DateTableModel.Columns.Time.getPosition() ? getTimeColumnText() : "";
        
        switch (DateTableModel.Columns.getColumn(col)) {
            case Time:
                return getTimeColumnText();
            case Name:
                return new NameColumnValue(getTask().getName(), recordType);
            case Priority:
                return getTask().getPriority();
            case TaskGroup:
                return getTask().getTaskGroup();
            case Mark:
                // The mark depends on the date, so each row shows the mark for its own day and
                // hour.
                return getTask().getMark(date);
            default:
                return null;
        }
    }

    static public Class getColumnClass(int col) throws InvalidDataSourceException {
        switch (DateTableModel.Columns.getColumn(col)) {
            case Time:
                return String.class;
            case Name:
                return NameColumnValue.class;
            case Priority:
                return Priority.class;
            case TaskGroup:
                return TaskGroup.class;
            case Mark:
                return Mark.class;
            default:
                return null;
        }
    }

    @Override
    public void set(int col, Object obj) throws ReadOnlyObjectException, InvalidDataSourceException {
        // The Time column of an empty slot is rejected; for task rows that column falls through to
        // default and changes nothing.
        if (isEmpty() && col == DateTableModel.Columns.Time.getPosition())
            throw new ReadOnlyObjectException("модель таблицы не соответсвует таблице");

        switch (DateTableModel.Columns.getColumn(col)) {
            case Name:
                getTask().setName(((NameColumnValue) obj).getName());
                break;
            case Priority:
                getTask().setPriority((Priority) obj);
                break;
            case TaskGroup:
                getTask().setTaskGroup((TaskGroup) obj);
                break;
            case Mark:
                getTask().setMark((Mark) obj, date);
                break;
            default:
                break;
        }
    }

    public void moveToAnotherDate(Calendar c) throws TaskIsNull, SheduleException {
        if (getTask() == null)
            throw new TaskIsNull("Нельзя передвинуть пустую строку");

        switch(recordType) {
            case Finish:
                getTask().getShedule().setFinishDate(c);
                break;
            case OneHour:
                getTask().getShedule().setStartAndFinishDate(c, c);
                break;
            case Start:
                getTask().getShedule().setStartDate(c);
                break;
            case Shedule:
                // Moves the seance that lies on this row's date to the new date, passing along the
                // task's current mark.
                getTask().getShedule().moveToAnotherDate(date, c, getTask().getMark());
                break;
        }
    }
}
