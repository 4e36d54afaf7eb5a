/*
 * Checks which sessions SeanceCollection.getSeansesStartedInInterval returns for a period. Each
 * case builds one-hour sessions that start just before, at, near the end of and just after the
 * period. It then compares the day, hour and minute of the returned starts with the expected list,
 * so only the start decides membership.
 */
package com.daldabex.data.seance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daldabex.util.Interval;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

/** A period holds the sessions that start in it, whatever their finish. */
public class SeanceCollectionTest
{
	private static Calendar at(int day, int hour, int minute, int second, int millis)
	{
		Calendar c = Calendar.getInstance();
		// clear() drops every field that getInstance filled from the current time. MILLISECOND is
		// set on its own because the six-argument set leaves it at the cleared 0.
		c.clear();
		c.set(2026, Calendar.OCTOBER, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, millis);
		return c;
	}

	/** Sessions of an hour each, starting at the given moments; the names of those the period holds. */
	private static ArrayList<String> held(Interval period, Calendar... starts)
	{
		SeanceCollection seances = new SeanceCollection();
		for(Calendar start : starts)
		{
			// The clone keeps the start unchanged while an hour is added to the finish.
			Calendar finish = (Calendar)start.clone();
			finish.add(Calendar.HOUR_OF_DAY, 1);
			seances.add(new Seance(Interval.create(start, finish)));
		}
		ArrayList<String> result = new ArrayList<String>();
		for(Seance s : seances.getSeansesStartedInInterval(period))
			result.add(s.getStart().get(Calendar.DAY_OF_MONTH) + " " + s.getStart().get(Calendar.HOUR_OF_DAY) + ":" + s.getStart().get(Calendar.MINUTE));
		return result;
	}

	@Test
	void aWholeDayPeriodHoldsItsDayToTheLastSecond()
	{
		// Start and finish are both midnight of day 20, and the expected result treats this as the
		// whole day. Day 20 at 0:00:00.001 and at 23:59:59.001 are held, while day 19 at
		// 23:59:59.001 and day 21 at 0:00:00.001 are not.
		Interval day = Interval.create(at(20, 0, 0, 0, 0), at(20, 0, 0, 0, 0));
		assertEquals("[20 0:0, 20 23:59]", held(day, at(19, 23, 59, 59, 1), at(20, 0, 0, 0, 1),
				at(20, 23, 59, 59, 1), at(21, 0, 0, 0, 1)).toString());
	}

	@Test
	void anHourPeriodHoldsOnlyItsHour()
	{
		// 10:59:59.001 equals the period's finish and is held, so the finish counts as inside.
		// 9:59:59.001 and 11:00:00.001 fall outside.
		Interval hour = Interval.create(at(20, 10, 0, 0, 1), at(20, 10, 59, 59, 1));
		assertEquals("[20 10:0, 20 10:59]", held(hour, at(20, 9, 59, 59, 1), at(20, 10, 0, 0, 1),
				at(20, 10, 59, 59, 1), at(20, 11, 0, 0, 1)).toString());
	}
}
