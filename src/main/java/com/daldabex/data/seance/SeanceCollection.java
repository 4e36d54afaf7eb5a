package com.daldabex.data.seance;

import com.daldabex.model.Time;
import com.daldabex.util.Interval;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Сеансы работы над одной задачей
 */
public class SeanceCollection implements Iterable<Seance>
{
	private ArrayList<Seance> seances = new ArrayList<Seance>();

	public void add(Seance s)
	{
		seances.add(s);
	}
	public boolean remove(Seance s)
	{
		return seances.remove(s);
	}
	/*Заменить сеанс на новый, на том же месте*/
	public void updateSeance(Seance oldSeance, Seance newSeance)
	{
		int index = seances.indexOf(oldSeance);
		if(index != -1) seances.set(index, newSeance);
	}
	/*Сеансы, начало которых лежит в периоде*/
	public ArrayList<Seance> getSeansesStartedInInterval(Interval period)
	{
		ArrayList<Seance> result = new ArrayList<Seance>();
		for(Seance s : seances)
		{
			// subDates counts a finish without an hour to the end of its day.
			if(Time.subDates(s.getStart(), period.getStart()) >= 0
					&& Time.subDates(period.getFinish(), s.getStart()) >= 0)
			{
				result.add(s);
			}
		}
		return result;
	}
	public String getHtmlInfo()
	{
		if(seances.isEmpty()) return "";
		StringBuilder b = new StringBuilder();
		b.append("<b>Сеансы:</b><br>");
		for(Seance s : seances)
		{
			b.append(Time.dateToStringVeryShort(s.getStart()) + ", ");
			b.append(Time.timeToString(s.getStart()) + " - " + Time.timeToString(s.getFinish()));
			b.append(" (" + s.getInterval().toStringAsDuration() + ")<br>");
		}
		return b.toString();
	}
	public Iterator<Seance> iterator()
	{
		return seances.iterator();
	}
}
