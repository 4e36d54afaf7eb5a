/*
 * Checks Interval's preset periods, day listing, duration text, validation, and the total and
 * average over IntervalHolder lists. The helper day builds a date-only Calendar and at builds a
 * moment on top of it, both in the default zone. The helper ends prints both bounds to the
 * millisecond, so most checks compare strings. One test changes the default time zone and restores
 * it in a finally block, so later tests see the original zone.
 */
package com.daldabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daldabex.exceptions.SheduleException;
import com.daldabex.util.Interval.PupularType;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** Interval's periods, days and durations; average and total of the statistics tab. */
public class IntervalTest
{
	private static Calendar day(int year, int month, int day)
	{
		Calendar c = Calendar.getInstance();
		// Without clear, getInstance would keep the current time; after it, the time fields stay
		// unset and are zero.
		c.clear();
		// Calendar months start at 0, so March is passed as 2.
		c.set(year, month - 1, day);
		return c;
	}

	/** A moment with its hour marked (1 ms) */
	private static Calendar at(int year, int month, int day, int hour, int minute, int second)
	{
		Calendar c = day(year, month, day);
		c.set(year, month - 1, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, 1);
		return c;
	}

	private static String ends(Interval i)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return f.format(i.getStart().getTime()) + " - " + f.format(i.getFinish().getTime());
	}

	@Test
	void popularPeriodsHoldTheCurrentMoment()
	{
		LocalDateTime now = LocalDateTime.now();
		LocalDate today = now.toLocalDate();
		// The hour period runs from :00:00.001 to :59:59.001 of the current hour, and %2$ reuses
		// the hour for the finish.
		assertEquals(String.format("%s %02d:00:00.001 - %s %2$02d:59:59.001", today, now.getHour(), today), ends(PupularType.Hour.toInterval()));
		// Day, week and month periods are date-only: both ends sit at midnight, the week running
		// from Monday to Sunday.
		assertEquals(today + " 00:00:00.000 - " + today + " 00:00:00.000", ends(PupularType.Day.toInterval()));
		LocalDate monday = today.with(DayOfWeek.MONDAY);
		assertEquals(monday + " 00:00:00.000 - " + monday.plusDays(6) + " 00:00:00.000", ends(PupularType.Week.toInterval()));
		assertEquals(today.withDayOfMonth(1) + " 00:00:00.000 - " + today.withDayOfMonth(today.lengthOfMonth()) + " 00:00:00.000",
				ends(PupularType.Month.toInterval()));
		// Manual has no preset period to build.
		assertThrows(UnsupportedOperationException.class, () -> PupularType.Manual.toInterval());
		// A Sunday belongs to the week that began on the Monday before it
		assertEquals("2026-02-23 00:00:00.000 - 2026-03-01 00:00:00.000", ends(Interval.getWeekIntervalFrom(at(2026, 3, 1, 12, 0, 0))));
	}

	@Test
	void daysOverAMonthEndAndASummerTimeChange()
	{
		TimeZone zone = TimeZone.getDefault();
		// Berlin moves to summer time on 29 March 2026.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try
		{
			// 29 March 2026 has 23 hours there
			Interval period = Interval.create(at(2026, 3, 28, 22, 0, 0), day(2026, 4, 2));
			// Six calendar days from 28 March to 2 April are counted even though the start is at
			// 22:00 and one day is short.
			assertEquals(6, period.getDays());
			assertEquals(Arrays.asList(day(2026, 3, 28), day(2026, 3, 29), day(2026, 3, 30),
					day(2026, 3, 31), day(2026, 4, 1), day(2026, 4, 2)), period.getAllDaysAsCollection());
			// Index 4 gives 1 April, so days are counted from 0.
			assertEquals(day(2026, 4, 1), period.getCloneOfDay(4));
			// Unlike the constructor, create accepts a start after the finish and reports 0 days.
			assertEquals(0, Interval.create(day(2026, 4, 2), day(2026, 4, 1)).getDays());
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void durations() throws SheduleException
	{
		// 2 h 5 min 59 s shows as 05 minutes, so seconds are dropped, not rounded.
		assertEquals("2 ч 05 мин", new Interval(at(2026, 5, 4, 10, 0, 0), at(2026, 5, 4, 12, 5, 59)).toStringAsDuration());
		assertEquals("0 ч 00 мин", new Interval(at(2026, 5, 4, 10, 0, 0), at(2026, 5, 4, 10, 0, 59)).toStringAsDuration());
		// A finish without an hour runs to the end of its day
		assertEquals("1 ч 30 мин", new Interval(at(2026, 5, 4, 22, 29, 0), day(2026, 5, 4)).toStringAsDuration());
		// The 5 May finish runs to the end of its day, so midnight on 4 May to then is 48 h.
		assertEquals("48 ч 00 мин", new Interval(day(2026, 5, 4), day(2026, 5, 5)).toStringAsDuration());
		// Both a finish one second early and a date-only start after a timed finish are rejected.
		assertThrows(SheduleException.class, () -> new Interval(at(2026, 5, 4, 10, 0, 1), at(2026, 5, 4, 10, 0, 0)));
		assertThrows(SheduleException.class, () -> new Interval(day(2026, 5, 5), at(2026, 5, 4, 23, 0, 0)));
	}

	@Test
	void averageAndTotalToTheSecond()
	{
		Interval first = Interval.create(at(2026, 10, 20, 9, 0, 0), at(2026, 10, 20, 10, 0, 0));
		Interval second = Interval.create(at(2026, 12, 1, 18, 0, 0), at(2026, 12, 1, 20, 30, 1));
		// IntervalHolder is written as a lambda, so each holder here returns a fixed interval.
		List<IntervalHolder> holders = Arrays.asList(() -> first, () -> second);
		// Both begin where the first does; 1 h 45 min 0.5 s is rounded to a whole second, the finish keeps its hour
		assertEquals("2026-10-20 09:00:00.001 - 2026-10-20 12:30:01.001", ends(Interval.summInterval(holders)));
		assertEquals("2026-10-20 09:00:00.001 - 2026-10-20 10:45:01.001", ends(Interval.averageInterval(holders)));
		// The averaged 1 h 45 min 1 s prints without its second.
		assertEquals("1 ч 45 мин", Interval.averageInterval(holders).toStringAsDuration());
		// An empty list gives a zero-length average instead of failing.
		assertEquals("0 ч 00 мин", Interval.averageInterval(Arrays.<IntervalHolder>asList()).toStringAsDuration());
	}
}
