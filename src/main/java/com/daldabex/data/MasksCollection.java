/*
 * Holds the schedule masks of a regular task and finds or removes one by calendar date.
 */
package com.daldabex.data;

import com.daldabex.model.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Собрание масок дней для регулярной задачи
 *
 */
public class MasksCollection implements Iterable<SheduleMask>{
	
	private ArrayList<SheduleMask> days = new ArrayList<SheduleMask>();
	
	public void add(SheduleMask d) {
		days.add(d);
	}
	
	public void remove(SheduleMask d) {
		days.remove(d);
	}
	
	public void remove(Calendar date) {
		SheduleMask d = getMaskWithDay(date);
		// A date with no matching mask leaves the collection unchanged.
		if (d != null) days.remove(d);
	}
	
	public SheduleMask getMaskWithDay(Calendar date) {
		for(SheduleMask d: days) {
			// Returns the first mask for which Time.isOneDay holds with the given date, or null if
			// none does.
			if (Time.isOneDay(d.getDate(), date)) return d;
		}
		return null;
	}

	public Iterator<SheduleMask> iterator() {
		return days.iterator();
	}
}
