/*
 * Utility methods for calendar values that carry only a day, or a day with a chosen hour. The
 * day-only form is built by useYearMonthDay, which clears every time field, so its milliseconds
 * are 0. setHour and addHours set the milliseconds to 1 as a marker, and isHourSelected reads that
 * marker back. The comparison, period and formatting methods branch on this marker. Week, month
 * and merge helpers build on useYearMonthDay and keep the caller's calendar unchanged.
 */
package com.daldabex.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Содержит методы для работы со временем
 */

public class Time
{
    public static Calendar useYearMonthDay (Calendar cal)
    {
        // Works on a clone so the caller's calendar is untouched; clear then drops hour, minute,
        // second and milliseconds, leaving milliseconds 0, so the result reads as having no
        // selected hour.
        Calendar c = (Calendar) cal.clone();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        c.clear();
        c.set(year, month, day);
        return c;
    }

    public static Calendar getToday ()
    {
        return useYearMonthDay(Calendar.getInstance());
    }
    
    public static Calendar getFirstDayOfCurrentWeek (Calendar dayInWeek)
    {
        int firstDayOfWeek = Calendar.MONDAY;
        
        int currentDayOfWeek = dayInWeek.get(Calendar.DAY_OF_WEEK);
        // Counts days back to Monday. For example, Sunday gives 1 - 2 = -1, wrapped to 6, so six
        // days are subtracted; Wednesday gives 4 - 2 = 2.
        int weekDay = currentDayOfWeek - firstDayOfWeek;
        if (weekDay < 0)
        {
            weekDay += 7;
        }

        Calendar result = Time.useYearMonthDay(dayInWeek);
        result.add(Calendar.DAY_OF_YEAR, - weekDay);

        return result;
    }

    public static Calendar getLastDayOfCurrentWeek (Calendar dayInWeek)
    {
        Calendar firstDayInWeek = getFirstDayOfCurrentWeek(dayInWeek);
        
        // Monday plus 6 days is Sunday, so the week always runs Monday to Sunday whatever the
        // locale's first weekday is.
        addDays(firstDayInWeek, 6);

        return firstDayInWeek;
    }

    public static Calendar getFirstDayOfCurrentMonth (Calendar dayInMonth)
    {
        Calendar result = Time.useYearMonthDay(dayInMonth);
        result.set(Calendar.DAY_OF_MONTH, 1);
        
        return result;
    }

    public static Calendar getLastDayOfCurrentMonth (Calendar dayInMonth)
    {
        Calendar firstDayOfMonth = getFirstDayOfCurrentMonth(dayInMonth);
        // The 1st plus one month is the next month's 1st; one day back lands on the last day of
        // the original month, whatever its length.
        firstDayOfMonth.add(Calendar.MONTH, 1);
        firstDayOfMonth.add(Calendar.DAY_OF_YEAR, -1);

        return firstDayOfMonth;
    }

    public static Calendar getFirstDayOfNextMonth (Calendar dayInMonth)
    {
        Calendar result = (Calendar)dayInMonth.clone();
        // Adding a month to the 31st clamps to the next month's last day, which is still in that
        // month, so taking its first day stays correct.
        result.add(Calendar.MONTH, 1);

        return getFirstDayOfCurrentMonth(result);
    }

    public static Calendar getFirstDayOfPrevMonth (Calendar dayInMonth)
    {
        Calendar result = (Calendar)dayInMonth.clone();
        result.add(Calendar.MONTH, -1);

        return getFirstDayOfCurrentMonth(result);
    }

    public static boolean isValidDate (Calendar date)
    {
        return date.getTimeInMillis() >= 2;
    }

    public static void setHour (Calendar c, int hour)
    {
        c.set(Calendar.MILLISECOND, 1);

        // Milliseconds of 1 mark the hour as chosen; minutes and seconds are left as they were.
        c.set(Calendar.HOUR_OF_DAY, hour);
    }

    public static void unsetHour (Calendar c)
    {
        // Resetting milliseconds to 0 removes the chosen-hour marker; minutes and seconds are not
        // reset.
        c.set(Calendar.MILLISECOND, 0);

        c.set(Calendar.HOUR_OF_DAY, 0);
    }
    
    public static void addHours (Calendar c, int hour)
    {
        c.set(Calendar.MILLISECOND, 1);

        c.add(Calendar.HOUR_OF_DAY, hour);
    }

    public static void addDays (Calendar c, int days)
    {
        c.add(Calendar.DAY_OF_YEAR, days);
    }

    public static Calendar getHourCalendar (int hour)
    {
        Calendar c = Calendar.getInstance();
        // After clear, the date fields fall back to the calendar defaults, so only the hour and
        // the marker carry meaning.
        c.clear();

        setHour(c, hour);

        return c;
    }

    /**
     * Преобразовывает периуд из дат в формат "ч : мм до ч : мм, дд mmmmm гггг"
     */
    public static String periodToString (Calendar start, Calendar end)
    {
        SimpleDateFormat endFormat = new SimpleDateFormat ("H : mm, dd MMMMM yyyy");
        
        // The start is shown as a time only, and the end with both time and date.
        return timeToString(start) + " до " + endFormat.format(end.getTime());
    }

    public static String timeToString (Calendar c)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("H : mm");

        return formatter.format(c.getTime());
    }

    public static String dateToStringVeryShort (Calendar c)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMMM");

        return formatter.format(c.getTime());
    }

    public static String dateToStringShort (Calendar c)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("MMMMM dd, EEEE");

        return formatter.format(c.getTime());
    }

    public static String dateToStringShortWithTime (Calendar c)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM H часов");

        return formatter.format(c.getTime());
    }

    public static String dateToStringFull (Calendar c)
    {
        SimpleDateFormat withHour = new SimpleDateFormat("yyyy MMMM dd в HH часов");
        SimpleDateFormat withoutHour = new SimpleDateFormat("yyyy MMMM dd");
        
        // Chooses the pattern by the marker: calendars with a selected hour also print the hour.
        boolean hour = isHourSelected(c);

        if (hour)
        {
            return withHour.format(c.getTime());
        }
        else
        {
            return withoutHour.format(c.getTime());
        }
    }

    // Выбранный час помечается ненулевым значением миллисекунд
    public static boolean isHourSelected (Calendar date)
    {
        return date.get(Calendar.MILLISECOND) != 0;
    }

    public static boolean isOneDay (Calendar first, Calendar second)
    {
        Calendar d1 = useYearMonthDay(first);
        Calendar d2 = useYearMonthDay(second);

        return d1.equals(d2);
    }

    public static boolean isOneHour (Calendar first, Calendar second)
    {
        // Two values without selected hours on the same day count as the same hour. If only one
        // value has an hour, they do not.
        if (!isOneDay(first, second)) return false;

        if (!isHourSelected(first))
        {
            return !isHourSelected(second);
        }

        if(!isHourSelected(second))
        {
            return false;
        }

        return first.get(Calendar.HOUR_OF_DAY) == second.get(Calendar.HOUR_OF_DAY);
    }
    
    /**
     * Вернет true, если first before(second)
     */
    public static boolean before (Calendar first, Calendar second)
    {
        if (!isOneDay(first, second))
        {
            return first.before(second);
        }
        else
        {
            // On the same day, a value without an hour is never before anything. If first has an
            // hour and second does not, the result is also false.
            if (!isHourSelected(first))
            {
                return false;
            }
            else
            {
                if (isHourSelected(second))
                {
                    return first.before(second);
                }
                else
                {
                    return false;
                }
            }
        }
    }

    /**
     *
     * {@param first} - дата начала диапазона
     * {@param second} - дата окончания диапазона
     * @return количество милисекунд в диапазоне
     */
    public static long subDates (Calendar first, Calendar second)
    {
        long t = first.getTimeInMillis();

        // A first value without a chosen hour is taken to cover its whole day. For example, first
        // and second both at midnight of one day, with no hour on first, give 86,400,000.
        if (!isHourSelected(first))
        {
            t += 24L * 60 * 60 * 1000;
        }

        return t - second.getTimeInMillis();
    }

    /**
     * Добавляет к target разницу между startValue и finishValue
     */
    public static Calendar addOffset (Calendar startValue, Calendar finishValue, Calendar target)
    {
        // The offset is in milliseconds, so a span across a daylight-saving change moves target by
        // clock time, not by calendar days.
        long offset = finishValue.getTimeInMillis() - startValue.getTimeInMillis();

        Calendar result = (Calendar) target.clone();
        result.setTimeInMillis(result.getTimeInMillis() + offset);

        return result;
    }

    public static Calendar createFromLong (long date)
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        
        return c;
    }

    public static boolean isCorrectDate (Calendar c)
    {
        return c.getTimeInMillis() > 3;
    }

    /**
     * Выбирает из date год месяц день
     * час минуты сек берет из time
     */
    public static Calendar mergeDateAndTime (Calendar date, Calendar time)
    {
        Calendar result = Time.useYearMonthDay(date);
        // setHour also sets the chosen-hour marker, so the merged value always reads as having a
        // selected hour.
        Time.setHour(result, time.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, time.get(Calendar.SECOND));

        return result;
    }
}
