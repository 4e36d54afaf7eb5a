/*
 * Collects a schedule's start, finish, seance time, weekday bits and day masks through setters
 * that check nothing, then builds a Shedule in createShedule. The Shedule constructor is where a
 * finish before the start is rejected with SheduleException. A new builder starts with the same
 * defaults as an empty Shedule: start at millisecond 1, finish at 0 (which Shedule reads as no
 * time limit) and a cleared seance calendar.
 */
package com.daldabex.data;

import com.daldabex.exceptions.SheduleException;
import com.daldabex.model.Time;
import com.daldabex.util.Interval;

import java.util.Calendar;

public class SheduleBuilder
{
	/*00000001 - есть расписание*/
	/*00000010 - воскресенье*/
	/*00000100 - понедельник*/
	/*00001000 - вторник*/
	/*00010000 - среда*/
	/*00100000 - четверг*/
	/*01000000 - пятница*/
	/*10000000 - суббота*/
	private int code = 0;
	private Calendar startDate = null;
	private Calendar finishDate = null;
	private Calendar seanseHour = null; //время начала работы для сеанса
	private boolean shedule = false;
	private MasksCollection days = new MasksCollection();

	public SheduleBuilder()
	{
		startDate = Calendar.getInstance();
		startDate.setTimeInMillis(1); //Устанавливается до зари времен
		finishDate = Calendar.getInstance();
		finishDate.setTimeInMillis(0); //Устанавливается до зари времен
		seanseHour = Calendar.getInstance(); //время сеанса не определено
		seanseHour.clear();
	}
	/*Установка значения дня недели, для расписания*/
	public void setElement(int dayIndex, boolean include)
	{
		// dayIndex 1 (Sunday) gives 2 and 7 (Saturday) gives 128. Unlike Shedule.setDay, this
		// never touches bit 0; that flag is added only in createShedule.
		int mask = (int)Math.pow(2.0,dayIndex); //умножение на 1,10,100,1000 и так далее
		if(include == true)
		{
			code = code | mask;
		}
		else
		{
			// XOR with all ones inverts the mask, so 8 becomes ...11110111 and the AND clears only
			// that day's bit.
			mask = mask ^ 0xffffffff;
			code = code & mask;
		}
	}
    public void setStartDate(Calendar startDate)
    {
            this.startDate = startDate;
    }
    public void setStartAndFinishDate(Calendar start, Calendar finish)
    {
		startDate = start;
		finishDate = finish;
    }
    public void setInterval(Interval period)
    {
		startDate = period.getStart();
		finishDate = period.getFinish();
    }
    public void setSeanseHour(Calendar seanseHour)
    {
            this.seanseHour = seanseHour;
    }
    public void setDayCode(Integer code)
    {
            this.code = code;
    }
    /**
     * Only raises a flag; bit 0 is ORed into code at build time, so it survives a later setElement
     * or setDayCode.
     */
    public void setShedule()
    {
            shedule = true;
    }
	public void setStartDate(long date)
    {
		startDate = Time.createFromLong(date);
    }
    public void setFinishDate(long date)
    {
		finishDate = Time.createFromLong(date);
    }
    public void setSeanseHour(long date)
    {
		seanseHour = Time.createFromLong(date);
    }
    public void setMasks(MasksCollection c)
    {
		days = c;
    }
	/*Создание расписания*/
	public Shedule createShedule()
			throws SheduleException
	{
		if(shedule) code = code | 1;
		// The masks collection is handed over as the same object, so the builder and the new
		// Shedule share it.
		return new Shedule(startDate,finishDate,seanseHour,code,days);
	}
	/*Расписание, у которого старт и финиш совпадают*/
	public static Shedule createOneHour(Calendar c)
	{
		SheduleBuilder b = new SheduleBuilder();
		// Start and finish are one Calendar object, so a change to either moves both.
		b.setStartAndFinishDate(c, c);
		try
		{
			return b.createShedule();
		}
		catch(SheduleException e)
		{
			return null;
		}
	}
}
