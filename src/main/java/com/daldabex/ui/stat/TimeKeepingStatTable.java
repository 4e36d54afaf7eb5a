/*
 * Table of individual time records, with one row for each seance of the given tasks that started
 * within the given period, ordered by start time. Each init call, and each edit or delete through
 * the popup menus, discards the model and builds a new one from the stored task list and period.
 * That setModel call fires the "model" property change that owners can watch. A right click opens
 * either a single-row menu (go to tree, edit, delete) or a multi-row menu (delete), and both
 * change the tasks' seance collections directly before rebuilding.
 */
package com.daldabex.ui.stat;

import com.daldabex.data.Task;
import com.daldabex.data.seance.Seance;
import com.daldabex.model.QuickActions;
import com.daldabex.model.Time;
import com.daldabex.ui.dialogs.CreateInterval;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.util.Constants;
import com.daldabex.util.Interval;
import com.daldabex.util.IntervalHolder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class TimeKeepingStatTable extends JTable {

	/**
	 * Pairs a seance with the task that owns it, so edits and deletes can reach that task's
	 * collection. As an IntervalHolder, a list of records can go straight to
	 * Interval.averageInterval and summInterval.
	 */
	private static class TableRecord implements Comparable<TableRecord>, IntervalHolder {

		private Task task = null;
		private Seance seance = null;

		public TableRecord(Task task, Seance seance) {
			super();
			this.task = task;
			this.seance = seance;
		}

		public String getName() {
			return task.getName();
		}

		public String getStartTime() {
			return Time.timeToString(seance.getStart());
		}

		public String getFinishTime() {
			return Time.timeToString(seance.getFinish());
		}

		public String getDate() {
			return Time.dateToStringVeryShort(seance.getStart());
		}

		public String getDuration() {
			return seance.getInterval().toStringAsDuration();
		}

		@Override
		public Interval getInterval() {
			return seance.getInterval();
		}

		public Task getTask() {
			return task;
		}

		public Seance getSeance() {
			return seance;
		}

		/**
		 * Long.signum reduces the long time difference to -1, 0 or 1. Casting the raw difference
		 * to int could overflow and flip the order for starts that are far apart.
		 */
		@Override
		public int compareTo(TableRecord record) {
			return Long.signum(Time.subDates(seance.getStart(), record.seance.getStart()));
		}

	}

	/**
	 * Snapshot of the records, taken when the model is constructed. It never refreshes itself; the
	 * outer table replaces it instead.
	 */
	private static class TimeKeepingTableModel extends AbstractTableModel {

		private ArrayList<TableRecord> records = new ArrayList<>();

		public TimeKeepingTableModel() {
			init(new ArrayList<Task>(), Interval.emptyInterval());
		}

		public TimeKeepingTableModel(ArrayList<Task> tasks, Interval period) {
			init(tasks, period);
		}

		/**
		 * Appends to records, which is empty here only because each model instance calls this
		 * once, from its constructor. For example, task A with seances starting at 9:00 and 14:00
		 * and task B with one at 11:00, all inside the period, give three rows ordered by start
		 * time.
		 */
		public void init(ArrayList<Task> tasks, Interval period) {
			for (Task task : tasks)
				for (Seance seance : task.getSeances().getSeansesStartedInInterval(period))
					records.add(new TableRecord(task, seance));

			Collections.sort(records);
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			// The cases use the outer class's column constants, so those constants alone fix the
			// column order. "error" marks any index outside 0 to 4.
			switch (column) {
			case START_TIME:
				return "Время начала";
			case FINISH_TIME:
				return "Время конца";
			case DATE:
				return "Дата";
			case DURATION:
				return "Продолжительность";
			case NAME:
				return "Задача";
			}
			return "error";
		}

		@Override
		public int getRowCount() {
			return records.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case START_TIME:
				return records.get(rowIndex).getStartTime();
			case FINISH_TIME:
				return records.get(rowIndex).getFinishTime();
			case DATE:
				return records.get(rowIndex).getDate();
			case DURATION:
				return records.get(rowIndex).getDuration();
			case NAME:
				return records.get(rowIndex).getName();
			}
			return "error";
		}

		/**
		 * The empty checks keep averageInterval and summInterval from ever receiving an empty
		 * list. Callers display the empty string as it is.
		 */
		public String getAverage() {
			if (records.isEmpty())
				return "";
			return Interval.averageInterval(records).toStringAsDuration();
		}

		public String getTotal() {
			if (records.isEmpty())
				return "";
			return Interval.summInterval(records).toStringAsDuration();
		}

		public TableRecord getRecord(int index) {
			return records.get(index);
		}
	}

	/**
	 * One label instance renders every cell and is reconfigured on each call. setOpaque(true)
	 * makes the JLabel paint its background, so the row colors show.
	 */
	private static class ColumnRenderer extends JLabel implements TableCellRenderer {

		public ColumnRenderer() {
			super();
			this.setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setText(column, value.toString());
			setBackground(isSelected, row);
			setAlignment(column);
			return this;
		}

		private void setAlignment(int column) {
			if (column == NAME)
				setHorizontalAlignment(SwingConstants.LEFT);
			else
				setHorizontalAlignment(SwingConstants.CENTER);
		}

		/**
		 * Selection takes priority. Otherwise rows alternate, with even indices (0, 2, ...) in
		 * emptyColor and odd ones in blueColor.
		 */
		private void setBackground(boolean isSelected, int row) {
			if (isSelected)
				this.setBackground(Constants.cellSelectColor);
			else if (row % 2 == 0)
				this.setBackground(Constants.emptyColor);
			else
				this.setBackground(Constants.blueColor);
		}

		/**
		 * The leading space pads the left-aligned task names away from the cell border. Centered
		 * columns need no padding.
		 */
		private void setText(int column, String str) {
			if (column == NAME)
				setText(" " + str);
			else
				setText(str);
		}

	}

	/**
	 * An inner, non-static class, because its actions call the enclosing table's methods on the
	 * current selection.
	 */
	private class LineMenu extends JPopupMenu {

		private LineMenu() {
			initComponents();
		}

		private void initComponents() {
			add(new JMenuItem(new AbstractAction("Открыть в дереве задач") {
				@Override
				public void actionPerformed(ActionEvent e) {
					gotoTree();
				}
			}));
			addSeparator();
			add(new JMenuItem(new AbstractAction("Редактировать") {
				@Override
				public void actionPerformed(ActionEvent e) {
					editSeance();
				}
			}));
			add(new JMenuItem(new AbstractAction("Удалить запись") {
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteSeances();
				}
			}));
		}

	}

	private class MultiLineMenu extends JPopupMenu {

		private MultiLineMenu() {
			initComponents();
		}

		private void initComponents() {
			add(new JMenuItem(new AbstractAction("Удалить записи") {
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteSeances();
				}
			}));
		}

	}

	private static final int START_TIME = 0;
	private static final int FINISH_TIME = 1;
	private static final int DATE = 2;
	private static final int DURATION = 3;
	private static final int NAME = 4;

	private final int HEIGHT_OF_ROW = 25;
	/**
	 * tasks and period stay null until init. reinit reads them, and it is reached only through
	 * init or through menus that need rows, which exist only after init.
	 */
	private ArrayList<Task> tasks = null;
	private Interval period = null;
	private TimeKeepingTableModel tableModel = new TimeKeepingTableModel();
	private ColumnRenderer columnRenderer = new ColumnRenderer();
	private LineMenu lineMenu = new LineMenu();
	private MultiLineMenu multiLineMenu = new MultiLineMenu();

	public TimeKeepingStatTable() {
		super();
		setModel(tableModel);
		// Listens to both press and release because which of the two counts as a popup trigger
		// depends on the platform.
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
	}

	public void init(ArrayList<Task> tasks, Interval period) {
		this.tasks = tasks;
		this.period = period;
		reinit();
	}

	/**
	 * setModel rebuilds the columns from the new model and drops the name column's minimum width,
	 * so the sizes are applied again afterwards.
	 */
	private void reinit() {
		tableModel = new TimeKeepingTableModel(tasks, period);
		setModel(tableModel);
		setWidthAndHeightOfCells();
	}

	public String getAverage() {
		return tableModel.getAverage();
	}

	public String getTotal() {
		return tableModel.getTotal();
	}

	private void setWidthAndHeightOfCells() {
		setRowHeight(HEIGHT_OF_ROW);
		getColumnModel().getColumn(NAME).setMinWidth(200);
	}

	/**
	 * Returning the one renderer for every cell bypasses the per-class and per-column renderers
	 * JTable would otherwise pick.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return columnRenderer;
	}

	private void gotoTree() {
		QuickActions.gotoTree(getSelectedRecord().getTask());
	}

	/**
	 * Takes the first selected view row as a model index, which holds as long as the table has no
	 * row sorter. With no selection the index would be -1, but the menus are shown only when a row
	 * is selected.
	 */
	private TableRecord getSelectedRecord() {
		return tableModel.getRecord(getSelectedRow());
	}

	private ArrayList<TableRecord> getSelectedRecords() {
		ArrayList<TableRecord> result = new ArrayList<>();

		for (int rowIndex : getSelectedRows())
			result.add(tableModel.getRecord(rowIndex));

		return result;
	}

	/**
	 * The selection is read again after the dialog closes. The old seance is replaced by a new one
	 * built from the edited interval, and then the model is rebuilt.
	 */
	private void editSeance() {
		Interval selectedSeanseInterval = getSelectedRecord().getInterval();
		CreateInterval dialog = CreateInterval.showDialog(selectedSeanseInterval);

		if (dialog.isOk()) {
			Task task = getSelectedRecord().getTask();
			Seance selectedSeance = getSelectedRecord().getSeance();
			Seance newSeance = new Seance(dialog.getInterval());
			task.getSeances().updateSeance(selectedSeance, newSeance);
			reinit();
		}
	}

	/**
	 * Records are gathered from the current model before any removal, and the model is rebuilt
	 * only after all are removed, so row indices stay valid through the loop. Each record is
	 * removed from its own task, which may be a subtask.
	 */
	private void deleteSeances() {
		DialogResult result = DialogMessage.ask("Вы хотите удалить выделенные записи", "Подтверждение");
		if (result == DialogResult.YES) {
			for (TableRecord record : getSelectedRecords()) {
				record.getTask().getSeances().remove(record.getSeance());
			}
			reinit();
		}
	}

	/**
	 * Take rows 2 and 5 as selected. A right click on 5 keeps both and shows the multi-row menu,
	 * while a click on row 7 makes it the only selection and shows the single-row menu. Below the
	 * last row, rowAtPoint gives -1, the selection is cleared and no menu appears. With Ctrl held,
	 * the clicked row is added instead.
	 */
	private void tableMouseReleasedActionPerformed(java.awt.event.MouseEvent e) {
		if (e.isPopupTrigger()) {
			int row = rowAtPoint(e.getPoint());
			if (e.isControlDown())
				addSelectedRow(row);
			else if (getSelectionModel().isSelectedIndex(row) == false)
				selectRow(row);

			if (isMultiSelection()) {
				multiLineMenu.show(this, e.getX(), e.getY());
			} else
				if (isEmptySelection() == false)
					lineMenu.show(this, e.getX(), e.getY());
		}
	}

	/**
	 * Negative rows, which come from clicks outside any row, are ignored.
	 */
	private void addSelectedRow(int row) {
		if (row >= 0)
			getSelectionModel().addSelectionInterval(row, row);
	}

	private void selectRow(int row) {
		getSelectionModel().clearSelection();
		addSelectedRow(row);
	}

	private boolean isEmptySelection() {
		return getSelectedRowCount() == 0;
	}

	private boolean isMultiSelection() {
		return getSelectedRowCount() > 1;
	}
}
