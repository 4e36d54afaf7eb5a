/*
 * Holds one table row's task, where a null task marks an empty row that paints white and has no
 * icon; subclasses map column indexes to cell values through get and set. The head flag starts
 * false, and this class offers no way to clear it once set.
 */
package com.daldabex.ui.common;

import com.daldabex.data.Task;
import com.daldabex.exceptions.InvalidDataSourceException;
import com.daldabex.exceptions.ReadOnlyObjectException;

import java.awt.Color;

import javax.swing.Icon;

public abstract class TaskTableRow {
	private final static Color emptyColor = Color.WHITE;
	private boolean head;
	private Task t;
	
	protected TaskTableRow(Task t){
		this.t=t;
		this.head=false;
	}
	
	public boolean isEmpty(){
		return t == null;
	}

	protected boolean isHead(){
		return head;
	}
	public void setHead(){
		head=true;
	}
	
	public abstract Object get(int col) throws InvalidDataSourceException;

	public Task getTask() {
		return t;
	}

	public Color getColor() {
		return isEmpty() ? emptyColor : getTask().getColor();
	}

	public Icon getIcon() {
		return isEmpty() ? null : getTask().getIcon();
	}
	
	public abstract void set(int col, Object value) throws ReadOnlyObjectException, InvalidDataSourceException;
}
