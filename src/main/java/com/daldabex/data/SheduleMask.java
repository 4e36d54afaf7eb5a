/*
 * Holds one day's override of a schedule: the date, whose hour may or may not be set, whether a
 * seance is shown that day, and the day's mark. Shedule looks masks up by day.
 */
package com.daldabex.data;

import com.daldabex.model.Time;

import java.util.Calendar;

public class SheduleMask
{
	private Calendar date = null;
	private boolean show = false;
	private Mark mark = null;

	public SheduleMask(long date, boolean show, int mark)
	{
		this.mark = new Mark(mark);
		this.date = Calendar.getInstance();
		this.date.setTimeInMillis(date);
		this.show = show;
	}
	public SheduleMask(Calendar date, boolean show, int mark)
	{
		this.mark = new Mark(mark);
		this.date = date;
		this.show = show;
	}
	public SheduleMask(Calendar date, boolean show, Mark mark)
	{
		// The mark is cloned, so a Mark passed to several masks is not changed through this one.
		this.mark = mark.clone();
		this.date = date;
		this.show = show;
	}

	public Calendar getDate()
	{
		return date;
	}
	public Mark getMark()
	{
		return mark;
	}
	public boolean isShow()
	{
		return show;
	}
	/*Час даты*/
	public int getDateHour()
	{
		// -1 means no hour is set, a value HOUR_OF_DAY never returns.
		if(Time.isHourSelected(date))
			return date.get(Calendar.HOUR_OF_DAY);
		else return -1;
	}
	/*Сохраняет копию оценки*/
	public void setMark(Mark mark)
	{
		this.mark = mark.clone();
	}
	public void setDate(Calendar date)
	{
		this.date = date;
	}
	public void setShow(boolean v)
	{
		this.show = v;
	}
}
