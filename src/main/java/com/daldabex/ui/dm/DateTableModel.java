/*
 * Builds the rows for one day from an IdeasCollection. addToModel walks the task tree and records
 * each schedule seance, start, finish or one-hour action that falls on that day as a TaskDateType,
 * together with its hour, or with DateTableRow.day for all-day entries. The entries are sorted and
 * passed into a DateTableRowsCollection, which groups them by hour and handles row lookup and
 * counting. Moves go through the row objects, and schedule conflicts become error or choice
 * dialogs. This model is never rebuilt by itself, so the table has to request a new one after any
 * move.
 */
package com.daldabex.ui.dm;

import com.daldabex.data.IdeasCollection;
import com.daldabex.data.Shedule;
import com.daldabex.data.Task;
import com.daldabex.exceptions.InvalidDataSourceException;
import com.daldabex.exceptions.SheduleException;
import com.daldabex.exceptions.TaskIsNull;
import com.daldabex.exceptions.TwoSeansesInOneDay;
import com.daldabex.model.Time;
import com.daldabex.ui.common.TaskTableModel;
import com.daldabex.ui.common.TaskTableRow;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class DateTableModel extends TaskTableModel {
    public static enum Columns {
        /**
         * Positions must match the order of the column names set in the constructor and the
         * switches in DateTableRow.
         */
        Time(0), Name(1), Priority(2), TaskGroup(3), Mark(4);

        private int position;
        Columns(int position) {
            this.position = position;
        }
        public int getPosition() {
            return position;
        }

        /**
         * Linear lookup by position; any position with no constant, such as 5, throws instead of
         * returning null.
         */
        public static Columns getColumn(int position)
                throws InvalidDataSourceException {
            for (Columns column : Columns.values()) {
                if (column.getPosition() == position) return column;
            }
            throw new InvalidDataSourceException("Модель таблицы не соответсвует таблице");
        }
    }

    /**
     * One pending entry per appearance of a task on the day; a task can produce both a Start and a
     * Finish entry.
     */
    private static class TaskDateType {
        private TaskRecordType action;
        private Task task;
        private int hour;

        public TaskDateType(Task task, int hour, TaskRecordType action) {
            this.action = action;
            this.task = task;
            this.hour = hour;
        }

        public TaskRecordType getAction() {
            return action;
        }

        public Task getTask() {
            return task;
        }

        public int getHour() {
            return hour;
        }
    }

    private DateTableRowsCollection rows = new DateTableRowsCollection();
    /**
     * Filled only while the constructor runs; after createRowList, rows is the structure every
     * query uses.
     */
    private ArrayList<TaskDateType> tasks = new ArrayList<TaskDateType>();
    private Calendar calendar;

    public DateTableModel(IdeasCollection ideas, Calendar day) {
        super();
        setColumnNames(new String[]{"t", "название", "приоритет", "группа", "выполнение"});
        // Kept after passing through Time.useYearMonthDay; each row copies it and getDateAt clones
        // it, so the stored calendar itself is never changed.
        this.calendar = Time.useYearMonthDay(day);

        addToModel(ideas, day);
        sort(tasks);
        createRowList(tasks);
    }

    /**
     * Recurses into subideas with the same day, so tasks at any depth of the tree are collected in
     * pre-order.
     */
    private void addToModel(IdeasCollection ideas, Calendar day) {
        Calendar date = Time.useYearMonthDay(day);
        for (Task task : ideas.getTasks()) {
            Shedule shedule = task.getShedule();
            // A task with a schedule yields at most one Shedule entry and is never checked for
            // start or finish.
            if (shedule.hasShedule()) {
                if (shedule.isNextSeanceInDay(date)) {
                    if (shedule.isSeanseOnlyDayLimitation(date))
                        addTaskDateType(task, DateTableRow.day, TaskRecordType.Shedule);
                    else
                        addTaskDateType(task, shedule.getSeanseHour(date), TaskRecordType.Shedule);
                }

            } else {
                if (shedule.isStartDateInDay(date)) {
                    // A one-hour action yields a single OneHour entry instead of separate Start
                    // and Finish entries.
                    if (shedule.isOneHourAction()) {
                        if (shedule.isStartOnlyDayLimitation())
                            addTaskDateType(task, DateTableRow.day, TaskRecordType.OneHour);
                        else
                            addTaskDateType(task, shedule.getStartHour(), TaskRecordType.OneHour);
                        addToModel(task.getSubideas(), day);
                        // Subideas were already added on the line above, so continue skips both
                        // the finish check and the second recursion.
                        continue;
                    } else {
                        if (shedule.isStartOnlyDayLimitation())
                            addTaskDateType(task, DateTableRow.day, TaskRecordType.Start);
                        else
                            addTaskDateType(task, shedule.getStartHour(), TaskRecordType.Start);
                    }
                }
                // Checked independently of the start, so a task that starts and finishes on this
                // day gets two lines.
                if (shedule.isFinishDateInDay(date)) {
                    if (shedule.isFinishOnlyDayLimitation())
                        addTaskDateType(task, DateTableRow.day, TaskRecordType.Finish);
                    else
                        addTaskDateType(task, shedule.getFinishHour(), TaskRecordType.Finish);
                }
            }
            addToModel(task.getSubideas(), day);
        }
    }

    private void addTaskDateType(Task task, int hour, TaskRecordType action) {
        tasks.add(new TaskDateType(task, hour, action));
    }

    private void sort(ArrayList<TaskDateType> tasks) {
        Collections.sort(tasks, new Comparator<TaskDateType>() {

            @Override
            public int compare(TaskDateType o1, TaskDateType o2) {
                // Sorts by descending hour; the sort is stable, so entries with equal hours keep
                // tree order, e.g. hours 9, -1, 14 become 14, 9, -1.
                return o2.getHour() - o1.getHour();
            }
        });
    }

    private void createRowList(ArrayList<TaskDateType> tasks) {
        for (TaskDateType tdp : tasks)
            addRow(tdp);
        // Must run after all adds: it fixes the order inside each hour and computes the indices
        // that getRowCount and getRow rely on.
        rows.prepareToView();
    }

    private void addRow(TaskDateType tdp) {
        // Each row copies the model's calendar.
        rows.add(new DateTableRow(tdp.getHour(), tdp.getTask(), tdp.getAction(), calendar));
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Class getColumnClass(int column) {
        try {
            return DateTableRow.getColumnClass(column);
        } catch (InvalidDataSourceException ex) {
            // An unknown column index shows an error once and falls back to String so the table
            // can still render.
            DialogMessage.oneTimeErrorMsg("Повреждение данных");
            return String.class;
        }
    }

    public TimeColumnValue getTimeColumnValue(int row) {
        return new TimeColumnValue(rows.get(row).getHourOrDay());
    }

    public Calendar getDateAt(int row) {
        int hour = rows.get(row).getHourOrDay();
        // Works on a clone so callers may change the result; all-day rows (hour -1) skip setHour.
        Calendar result = Time.useYearMonthDay((Calendar) calendar.clone());
        if (hour >= 0) Time.setHour(result, hour);
        
        return result;
    }

    /**
     * An empty slot reports TaskIsNull, a second seance on one day is refused by name, and any
     * other schedule conflict leads to the start/finish choice dialog.
     */
    public void moveToAnotherDate(int row, Calendar newDate) {
        try {
            rows.get(row).moveToAnotherDate(newDate);
        } catch (TaskIsNull ex) {
            DialogMessage.errorMessage(ex.getMessage());
        } catch (TwoSeansesInOneDay ts) {
            String taskName = getTaskAt(row).getName();
            DialogMessage.errorMessage("2 сеанса задачи " + taskName + " не могут быть" +
                    " назначены на 1 день");
        } catch (SheduleException se) {
            moveStartAndFinish(row, newDate);
        }
    }

    /**
     * Offers two ways out when a moved start or finish would cross the other end: put both on the
     * new date, or move the other end along with it.
     */
    private void moveStartAndFinish(int row, Calendar newDate) {
        Task task = getTaskAt(row);
        Calendar startDate = task.getShedule().getStartDate();
        Calendar finishDate = task.getShedule().getFinishDate();
        switch (rows.get(row).getRecordType()) {
            case Start:
                // For a Start row, the finish is computed by Time.addOffset from the old start,
                // the new date and the old finish, and then the start becomes the new date; Finish
                // mirrors this.
                finishDate = Time.addOffset(startDate, newDate, finishDate);
                startDate = newDate;
                break;
            case Finish:
                startDate = Time.addOffset(finishDate, newDate, startDate);
                finishDate = newDate;
                break;
            // Other record types keep both current dates, so the second option sets them
            // unchanged.
            default:
                break;
        }
        String dateStr = Time.dateToStringShortWithTime(newDate);
        String startDateStr = Time.dateToStringShortWithTime(startDate);
        String finishDateStr = Time.dateToStringShortWithTime(finishDate);

        String title = "Перенос времени";
        String message = "Старт не может быть после финиша";
        String [] options = {"Перенести  и старт, и фишиш на " + dateStr,
                        "Перенести старт на " + startDateStr + ", финиш на " + finishDateStr};
        // YES puts both ends on the new date, NO applies the computed pair, and any other answer
        // changes nothing.
        DialogResult answer = DialogMessage.askWithCancel(message, title, options);

        try {
            if (answer == DialogResult.YES)
                task.getShedule().setStartAndFinishDate(newDate, newDate);
            else if (answer == DialogResult.NO)
                task.getShedule().setStartAndFinishDate(startDate, finishDate);
        } catch (SheduleException ex) {
        } // учли все возможности заранее

    }

    public boolean isSheduleLine(int row) {
        return rows.get(row).isSheduleLine();
    }

    public TaskTableRow getRow(int i) {
        return rows.get(i);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // The hour column is never editable, and empty hour slots are never editable in any
        // column.
        if (col == Columns.Time.getPosition()) return false;
        return ! rows.get(row).isEmpty();
    }
}
