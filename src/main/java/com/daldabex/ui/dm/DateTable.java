/*
 * Shows one day's tasks in a Swing table whose model comes from program.getDateTableModel and is
 * rebuilt by reinit whenever the date changes or a task is moved. Moves change the tasks through
 * the current model, and the table only shows the result after that rebuild. Column widths,
 * editors and the manager's invariant check are reapplied on every rebuild, right after setModel,
 * since setModel can replace the column objects. A right-click picks one of three popup menus from
 * the selection, and releasing Delete hands deletion to the manager.
 */
package com.daldabex.ui.dm;

import com.daldabex.model.Time;
import com.daldabex.ui.common.TaskColumnsRenderer;
import com.daldabex.ui.common.TaskTable;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.swing.DefaultCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

class DateTable extends TaskTable {
    private TimeColumnRenderer timeRenderer;
    private TaskColumnsRenderer taskRenderer;
    private DateManager manager;
    private Calendar calendar;
    /**
     * Pixel width of the hour column, used as both its minimum and maximum so the column keeps
     * exactly this width.
     */
    private final static int timeColumnWidth = 20;
    /**
     * Popup menus for a selection of several rows, a single empty row, or a single task row; the
     * caller supplies them and they are only shown here.
     */
    private JPopupMenu emptyLineMenu, taskLineMenu, manyLineMenu;
    
    public DateTable(DateManager manager, JPopupMenu emptyLineMenu, JPopupMenu taskLineMenu, JPopupMenu manyLineMenu) {
        super();
        this.manager = manager;
        this.emptyLineMenu = emptyLineMenu;
        this.taskLineMenu = taskLineMenu;
        this.manyLineMenu = manyLineMenu;
        this.timeRenderer = new TimeColumnRenderer();
        this.taskRenderer = new TaskColumnsRenderer(DateTableModel.Columns.Name.getPosition());
        // Builds the first model for the current date before the listeners are attached.
        reinit(Calendar.getInstance());
        initComponents();
    }

    /**
     * Replaces the whole model with a fresh one for the given date, so any earlier row indices and
     * selections no longer refer to the same tasks.
     */
    private void reinit(Calendar date) {
        this.calendar = date;
        
        setModel(program.getDateTableModel(date));
        setWidthForColumns();
        setEditors();
        verifyInvariant();
    }

    @Override
    protected void verifyInvariant() {
        this.manager.verifyInvariant();
    }

    private DateTableModel getDateModel() {
        return (DateTableModel) super.getModel();
    }

    public Calendar getSelectedDate() {
        // Gets a copy of the row's date from the model: the shown day with the row's hour set, or
        // the plain day for all-day rows.
        return getDateModel().getDateAt(getSelectionIndex());
    }
    
    public boolean isSelectedSheduleLine() {
        // Returns early so the model is never asked about a row when nothing is selected.
        if (isEmptySelection()) return false;
        return getDateModel().isSheduleLine(getSelectionIndex());
    }

    private void setEditors() {
        setNameEditor();
        setPrioritiesEditor();
        setTaskGroupEditor();
        setMarkEditor();
    }

    private void setNameEditor() {
        DefaultCellEditor editor = new NameEditor();
        // Applies the shared click count from the base table, so a name cell opens for editing
        // only after that many clicks.
        editor.setClickCountToStart(clickCount);
        setDefaultEditor(NameColumnValue.class, editor);
    }
    
    private void setWidthForColumns() {
        int colIndex = DateTableModel.Columns.Time.getPosition();
        TableColumn column = getColumnModel().getColumn(colIndex);
        int colIndexPriority = DateTableModel.Columns.Priority.getPosition();
        TableColumn columnPriority = getColumnModel().getColumn(colIndexPriority);
        int colIndexTaskGroup = DateTableModel.Columns.TaskGroup.getPosition();
        TableColumn columnTaskGroup = getColumnModel().getColumn(colIndexTaskGroup);
        int colIndexMark = DateTableModel.Columns.Mark.getPosition();
        TableColumn columnMark = getColumnModel().getColumn(colIndexMark);

        column.setMinWidth(timeColumnWidth);
        column.setMaxWidth(timeColumnWidth);
        column.setResizable(false);

        columnPriority.setPreferredWidth(50);
        columnTaskGroup.setPreferredWidth(50);
        columnMark.setPreferredWidth(50);

        columnPriority.setMaxWidth(100);
        columnTaskGroup.setMaxWidth(100);
        columnMark.setMaxWidth(100);
    }

    public void setDate(Calendar date) {
        reinit(date);
    }

    public Calendar getDate() {
        return calendar;
    }

    public TimeColumnValue getTimeColumnValue(int row) {
        return getDateModel().getTimeColumnValue(row);
    }

    /**
     * Moves only the row at getSelectionIndex, then rebuilds the model for the same shown day,
     * where the moved task may no longer appear.
     */
    public void moveToAnotherDate(Calendar date) {
        getDateModel().moveToAnotherDate(getSelectionIndex(), date);
        reinit(getDate());
    }

    /**
     * The offset is in hours and is applied to each selected row's own date and hour, not to a
     * shared date.
     */
    public void moveToFutureManyTasks(int offset) {
        // Walks the selection from the last index to the first, skips empty hour slots, and
        // rebuilds the model only once after all moves.
        for (Integer i : getReverseSelectedIndices()) {
            if ( ! isEmptyLine(i))
                getDateModel().moveToAnotherDate(i, genDateFromLineAndOffset(offset, i));
        }
        reinit(getDate());
    }

    /**
     * Offsets that are whole multiples of 24 are added as days, otherwise as hours; for example 48
     * adds 2 days and 5 adds 5 hours to a row at 9, giving 14.
     */
    private Calendar genDateFromLineAndOffset(int offset, Integer i) {
        Calendar newDate = getDateModel().getDateAt(i);
        if (offset % 24 == 0)
            Time.addDays(newDate, offset / 24);
        else 
            Time.addHours(newDate, offset);
        return newDate;
    }

    private ArrayList<Integer> getReverseSelectedIndices() {
        ArrayList<Integer> indices = getSelectedIndices();
        Collections.reverse(indices);
        return indices;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Column 0 is the Time column in DateTableModel.Columns, so only that column uses the hour
        // renderer.
        return (column == 0) ? timeRenderer : taskRenderer;
    }

    private void tableMouseReleasedActionPerformed(MouseEvent e) {//GEN-FIRST:event_tableMouseReleasedActionPerformed
        if (e.isPopupTrigger()) {
            int row = rowAtPoint(e.getPoint());
            // With Ctrl the clicked row joins the selection; without it, a click on a row that is
            // already selected keeps a multi-row selection so its menu still applies.
            if (e.isControlDown()) addSelectedRow(row);
            else if ( ! getSelectionModel().isSelectedIndex(row)) selectRow(row);

            // A multi-row selection takes precedence; if none of the three checks matches, no menu
            // is shown.
            if (isMultiSelection())
                manyLineMenu.show(this, e.getX(), e.getY());
            else if (isSelectedEmptyLine())
                emptyLineMenu.show(this, e.getX(), e.getY());
            else if (isSelectedTaskLine())
                taskLineMenu.show(this, e.getX(), e.getY());
        }
    }//GEN-LAST:event_tableMouseReleasedActionPerformed

    private void initComponents() {
        // Both press and release go to the same handler because, depending on the platform, the
        // popup trigger flag is set on either the press or the release event.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                tableMouseReleasedActionPerformed(e);
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                tableMouseReleasedActionPerformed(e);
            }
        });

        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Deletion happens on key release, and the manager decides which tasks are
                // removed.
                if (e.getKeyCode() == KeyEvent.VK_DELETE)
                    manager.deleteTasks();
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
    }


}
