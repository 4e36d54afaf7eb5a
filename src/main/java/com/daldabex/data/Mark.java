/*
 * Holds a task's mark as an int, where zero means not done, and renders it as text for HTML info
 * and for display.
 */
package com.daldabex.data;

import java.util.ArrayList;

/**
 * Оценка задачи.
 * Хранит значение оценки (0 - не выполнена).
 *
 */
public class Mark {

	private int value = 0;
	
	public Mark() {
	}
	
	public Mark(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public boolean isSet() {
		return value != 0;
	}

	public String getHtmlInfo() {
		if (value == 0) return "НЕ ВЫПОЛНЕНА";
		else return "Выполнена на " + Integer.toString(value);
	}

	public String toString() {
		return (value == 0) ? "НЕТ" : "На " + Integer.toString(value);  
	}
	
	public static Iterable getAllMarks() {
		ArrayList<Mark> marks = new ArrayList<Mark>();
		// Yields six marks, values 0 through 5, with the unmarked value first.
		for(int i = 0; i < 6; i++) {
			marks.add(new Mark(i));
		}
		return marks;
	}
	
	@Override
	public Mark clone() {
		return new Mark(value);
	}

}
