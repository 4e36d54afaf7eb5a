/*
 * Adapts rows supplied by a subclass through getRow to a Swing table, delegating cell reads and
 * writes, row colour, icon and task to the TaskTableRow at each index. Column names start as an
 * empty array, so the table reports zero columns until a subclass calls setColumnNames.
 */
package com.daldabex.ui.common;

import com.daldabex.data.Task;
import com.daldabex.exceptions.InvalidDataSourceException;
import com.daldabex.exceptions.ReadOnlyObjectException;
import com.daldabex.ui.dialogs.DialogMessage;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

public abstract class TaskTableModel extends AbstractTableModel{
    private String[] columnNames = {};
    
	public Color getColorOfRow(int row) {
		return getRow(row).getColor();
	}

    public int getColumnCount() {
        return getColumnNames().length;
    }

    public String getColumnName(int col) {
		return getColumnNames()[col];
    }

	private String[] getColumnNames() {
		return columnNames;
	}
    
	public Icon getIconOfRow(int row) {
		return getRow(row).getIcon();
	}

	public Task getTaskAt(int row) {
		return getRow(row).getTask();
	}

	public boolean isEmtpyLine(int row) {
		return getRow(row).isEmpty();
	}

	protected abstract TaskTableRow getRow(int row);

	/**
	 * On a data-source failure a one-time error dialog is shown and the cell renders as an empty
	 * string, so the exception never reaches the table.
	 */
	public Object getValueAt(int row, int col) {
		try{
			return getRow(row).get(col);
		} catch (InvalidDataSourceException e) {
			DialogMessage.oneTimeErrorMsg("Повреждение данных");
			return "";
		}
	}

	protected void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * The change event fires only after set succeeds; both failures show the same one-time error
	 * and leave listeners unnotified.
	 */
	public void setValueAt(Object value, int row, int col) {
		try {
			getRow(row).set(col, value);
			fireTableCellUpdated(row, col);
		} catch (ReadOnlyObjectException e) {
			DialogMessage.oneTimeErrorMsg("Повреждение данных"); //$NON-NLS-1$
		} catch (InvalidDataSourceException e) {
			DialogMessage.oneTimeErrorMsg("Повреждение данных");
		}
	}
}
