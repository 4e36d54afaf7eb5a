/*
 * Wraps one Interval of work on a task and reads start and finish straight from it; SeanceRecorder
 * and XmlDataLoader create seances from measured or saved times.
 */
package com.daldabex.data.seance;

import com.daldabex.util.Interval;

import java.util.Calendar;

/**
 * Один сеанс работы над задачей: начало и конец
 */
public class Seance
{
	private Interval interval;

	public Seance(Interval interval)
	{
		this.interval = interval;
	}

	public Calendar getStart()
	{
		return interval.getStart();
	}
	public Calendar getFinish()
	{
		return interval.getFinish();
	}
	public Interval getInterval()
	{
		return interval;
	}
}
