package com.daldabex.ui.dm;

/**
 * The time of one table row: an hour from 0 to 23, or -1 for the whole-day row.
 */
public class TimeColumnValue {
    private int hourOrDay;

    public TimeColumnValue(int hourOrDay) {
        this.hourOrDay = hourOrDay;
    }

    public boolean isDay() {
        return hourOrDay == DateTableRow.day;
    }

    /**
     * Meaningful only for hour rows; a day row gives -1.
     */
    public int getHour() {
        return hourOrDay;
    }

    @Override
    public String toString() {
        return isDay() ? "день" : Integer.toString(hourOrDay);
    }
}
