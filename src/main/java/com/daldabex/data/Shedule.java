package com.daldabex.data;

import com.daldabex.exceptions.SheduleException;
import com.daldabex.exceptions.TwoSeansesInOneDay;
import com.daldabex.model.Time;
import com.daldabex.util.Interval;

import java.util.Calendar;

/**
 * Расписание для задач. Может включать расписание по дням недели,
 * время начала и конец задачи
 */

public class Shedule
{
	/*00000001 - есть расписание*/
	/*00000010 - воскресенье*/
	/*00000100 - понедельник*/
	/*00001000 - вторник*/
	/*00010000 - среда*/
	/*00100000 - четверг*/
	/*01000000 - пятница*/
	/*10000000 - суббота*/
	private int code;
	private Calendar startDate = null;
	private Calendar finishDate = null;
	private MasksCollection masks = new MasksCollection();
	private Calendar seanseHour = null; //время начала работы

	public Shedule()
	{
		this(0);
	}
	/*Конструкторы и методы связанные с их инициализацией*/
	/*Создается расписание без начала и конца исполнения, старт и финиш становятся не важны*/
	/*Не создавать просто конструктором*/
	private Shedule(int code)
	{
		this.code = code;
		// This constructor stores start one millisecond after finish with no order check. A finish
		// of exactly 0 ms is what isTimeLimitationOn and timeToEnd treat as no time limit.
		startDate = Calendar.getInstance();
		startDate.setTimeInMillis(1); //Устанавливается до зари времен
		finishDate = Calendar.getInstance();
		finishDate.setTimeInMillis(0); //Устанавливается до зари времен
		seanseHour = Calendar.getInstance(); //время сеанса не определено
		seanseHour.clear();
	}
	/**
	 * Stores the given Calendars and masks collection themselves, so later changes by the caller
	 * show up here. When finish is before start it throws before any field is assigned.
	 */
	public Shedule(Calendar start, Calendar finish, Calendar seanseHour,  MasksCollection days)
		throws SheduleException
	{
		setStartAndFinishDate(start, finish);
		this.seanseHour = seanseHour;
		this.masks = days;
		this.code = 0; //не может быть расписания в такой конструкции
	}
	/**
	 * Same as the constructor above, but code is taken as given, bit 0 included.
	 */
	public Shedule(Calendar start, Calendar finish, Calendar seanseHour, int code, MasksCollection days)
			throws SheduleException
	{
		setStartAndFinishDate(start, finish);
		this.seanseHour = seanseHour;
		this.code = code;
		this.masks = days;
	}

	public MasksCollection getMasks()
	{
		return this.masks;
	}

	/*Скрыть выбранную дату*/
	public void hideDay(Calendar day)
	{
		// A day without a mask gets a new hidden mask with mark 0, so the weekday rule no longer
		// applies to that day.
		SheduleMask m = masks.getMaskWithDay(day);
		if(m != null)
		{
			m.setShow(false);
		}
		else
		{
			masks.add(new SheduleMask(day,false,0));
		}
	}
	/*Отметить день*/
	public void markDay(Calendar day, Mark m)
	{
		// A day without a mask gets a new shown mask that holds a copy of m, at the usual seance
		// hour, so marking the day never moves its seance (several tasks are marked with one date).
		SheduleMask d = masks.getMaskWithDay(day);
		if(d != null)
		{
			d.setMark(m);
		}
		else
		{
			Calendar c = Time.useYearMonthDay(day);
			if(!isSeanseOnlyDayLimitation()) Time.setHour(c, getSeanseHour());
			masks.add(new SheduleMask(c,true,m));
		}
	}
	/*Перенести один час сеанса с одного дня на другой*/
	public void moveToAnotherDate(Calendar oldDate, Calendar newDate, Mark mark)
		throws TwoSeansesInOneDay
	{
		SheduleMask old = masks.getMaskWithDay(oldDate);
		// Keeps the old day's mark when that day has a mask; otherwise the passed mark is used.
		Mark m = old == null ? mark : old.getMark();
		if(Time.isOneDay(oldDate,newDate)) //В одном дне
		{
			// Within one day only the hour changes: the existing mask moves to newDate, or a new
			// shown mask is added.
			if(old != null) old.setDate(newDate);
			else masks.add(new SheduleMask(newDate, true, m));
		}
		else //В разных днях
		{
			/*Проверка на два сенса в одном дне*/
			if(isNextSeanceInDay(newDate)) //Если со старой даты сеанс переносится на день,
											//в котором он уже должен быть
			{
				throw new TwoSeansesInOneDay("Невозможно перенести задачу");
			}
			else //На другой дне сеанса нет
			{
				/*Отменить сеанс в старой дате*/
				if(old != null)
				{
					// The old day keeps a hidden mask, because without any mask the weekday rule
					// would show the session there again.
					old.setShow(false);
				}
				else
				{
					masks.add(new SheduleMask(oldDate,false,m));
				}
				/*Новую дату сделать активной*/
				masks.remove(newDate);
				masks.add(new SheduleMask(newDate,true,m));
			}
		}
	}
	/*Получить оценку дня(одну)*/
	public Mark getMarkOfDay(Calendar day)
	{
		SheduleMask d = masks.getMaskWithDay(day);
		return d != null ? d.getMark() : null;
	}
	/*Был ли день удален*/
	public boolean isDayDeleted(Calendar day)
	{
		SheduleMask maskOfThisDay = masks.getMaskWithDay(day);
		// With a mask, isNextSeanceInDay returns that mask's show flag. So this is true only for a
		// day whose mask is hidden, and a day with no mask is never deleted.
		return isNextSeanceInDay(day) ? false : maskOfThisDay != null ? true : false;
	}
	public void setMasks(MasksCollection masks)
	{
		this.masks = masks;
	}
	/*Установить день недели*/
	public void setDay(int dayIndex, boolean include)
	{
		// dayIndex uses Calendar.DAY_OF_WEEK numbering, Sunday 1 to Saturday 7, which matches bits
		// 1 to 7. Monday (2) gives mask 4, and index 0 would touch the has-schedule bit itself.
		int mask = (int)Math.pow(2.0,dayIndex); //умножение на 1,10,100,1000 и так далее
		if(include == true)
		{
			code = code | mask;
		}
		else
		{
			// XOR with all ones inverts the mask, so the AND clears only this day's bit.
			mask = mask ^ 0xffffffff;
			code = code & mask;
		}
		// Bit 0 is set while any day's bit is; with no day left the whole code is cleared.
		setShedule(code > 1);
	}
	/*Установить или убрать расписание*/
	private void setShedule(boolean value)
	{
		// false clears the whole code, day bits included, not only bit 0.
		code =  value == true ? code | 1 : 0;
	}
	/*Получить начальную дату*/
	public Calendar getStartDate()
	{
		// Returns the held Calendar, not a copy, so changing it moves the start without the order
		// check.
		return startDate;
	}
	/*Получить конечную дату*/
	public Calendar getFinishDate()
	{
		return finishDate;
	}
	/*Получить интервал создания задачи-окончание*/
	public Interval getInterval()
	{
		return Interval.create(getStartDate(),getFinishDate());
	}

	
	public int getStartHour()
	{
		return startDate.get(Calendar.HOUR_OF_DAY);
	}
	public int getFinishHour()
	{
		return finishDate.get(Calendar.HOUR_OF_DAY);
	}
	/*Получить время сеанса для выбранного дня*/
	public int getSeanseHour(Calendar day)
	{
		SheduleMask d = masks.getMaskWithDay(day);
		// A masked day gives the mask's own hour, or -1 when that mask has no hour selected. It
		// does not fall back to the default hour.
		return d != null ? d.getDateHour() : getSeanseHour();
	}
	/*Получить дефолтное время сеанса*/
	public int getSeanseHour()
	{
		return seanseHour.get(Calendar.HOUR_OF_DAY);
	}
	/*Установка стартовой даты, проверяется, чтобы старт был раньше чем финиш*/
	public void setStartDate(Calendar startDate) throws SheduleException
	{
		//Если финиш перед стартом
		if(Time.before(finishDate, startDate))
		{
			// Only the new start is checked against the finish already held. To move both ends
			// past each other, use setStartAndFinishDate.
			throw new SheduleException("Старт задачи не может быть позже финиша");
		}
		else this.startDate = startDate;
	}
	/*Установка конечной даты, проверяется, чтобы старт был раньше чем финиш*/
	public void setFinishDate(Calendar finishDate) throws SheduleException
	{
		if(Time.before(finishDate, startDate))
		{
			throw new SheduleException("Старт задачи не может быть позже финиша");
		}
		else this.finishDate = finishDate;
	}
	/*Одновременная установка стартовой и финишной даты*/
	public void setStartAndFinishDate(Calendar start, Calendar finish)
		throws SheduleException
	{
		// The pair is checked together, so both ends can move at once; nothing is assigned when
		// the check fails.
		if(Time.before(finish,start))
		{
			throw new SheduleException("Старт задачи не может быть позже финиша");
		}
		startDate = start;
		finishDate = finish;
	}
	/*Установка времени сеанса*/
	public void setSeanseHour(Calendar seanseHour)
	{
		this.seanseHour = seanseHour;
	}
	/*Получить полную дату для времени сеанса*/
	public Calendar getSeanseDate()
	{
		return seanseHour;
	}
	/*Если true, стоит ограничение на время*/
	public boolean isTimeLimitationOn()
	{
		// A finish of exactly 0 ms marks no time limit.
		return finishDate.getTimeInMillis() == 0 ? false : true;
	}
	/*Указано ли только даты, вермя для старта не задано*/
	public boolean isStartOnlyDayLimitation()
	{
		return Time.isHourSelected(startDate) ? false : true;
	}
	/*Указано ли только даты, вермя для финиша не задано*/
	public boolean isFinishOnlyDayLimitation()
	{
		return Time.isHourSelected(finishDate) ? false : true;
	}
	/*Указан только день для сеанса*/
	public boolean isSeanseOnlyDayLimitation(Calendar day)
	{
		SheduleMask d = masks.getMaskWithDay(day);
		if(d != null)
		{
			return Time.isHourSelected(d.getDate()) ? false : true;
		}
		else return isSeanseOnlyDayLimitation();
	}
	public boolean isSeanseOnlyDayLimitation()
	{
		return Time.isHourSelected(seanseHour) ? false : true;
	}
	/*Включен или исключем расписанием день недели*/
	public boolean isDayInclude(int dayIndex)
	{
		// Example: code 37 (bits 0, 2 and 5) includes days 2 and 5. dayIndex 0 tests the
		// has-schedule bit.
		int v = (int)Math.pow(2.0,dayIndex); //умножение на 1,10,100,1000 и так далее
		int b = code & v;
		return b != 0 ? true : false;
	}
	/*Возвращает тру если расписание не пустое*/
	public boolean hasShedule()
	{
		return code == 0 ? false : true;
	}
	public int getDayCode()
	{
		return code;
	}
	public void setDayCode(int code)
	{
		this.code = code;
	}
	/*Номера дней недели, включенных в расписание*/
	public int[] getDayNumbers()
	{
		// Two passes, count then fill, give an exact-size array in ascending order from 1 to 7,
		// and bit 0 is never reported. Code 37 gives {2, 5}; code 0 or 1 gives an empty array.
		int size = 0;
		for(int i = 1; i <= 7; ++i)
		{
			if(isDayInclude(i)) size++;
		}
		int[] r = new int[size];
		int c = 0;
		for(int i = 1; i <= 7; ++i)
		{
			if(isDayInclude(i))
			{
				r[c++] = i;
			}
		}
		return r;
	}
	/*Находится ли дата старта в выбраной дате дне*/
	public boolean isStartDateInDay(Calendar d)
	{
		return Time.isOneDay(startDate,d);
	}
	/*Находится ли дата финиша в выбраной дате дне*/
	public boolean isFinishDateInDay(Calendar d)
	{
		return Time.isOneDay(finishDate,d);
	}
	/*Есть ли действие в определенный день этого расписания, с учетом расписания по дням,
	установленных дат старта и конца*/
	public boolean isNextSeanceInDay(Calendar date)
	{
		/*Убрать время*/
		Calendar day = Time.useYearMonthDay(date);
		/*Проверить на маски*/
		SheduleMask mask = masks.getMaskWithDay(day);
		// A mask for the day wins over both the weekday rule and the start and finish limits.
		if(mask != null) return mask.isShow(); //Если маска не на этот день, он берется как обычно
		
		
		int weekDay = startDate.get(Calendar.DAY_OF_WEEK);
		int[] dayNumbers = getDayNumbers();
		for(int i = 0; i < dayNumbers.length; ++i) //Если день на неделе меньше стартового, то он больше на 7
		{
			// Each weekday becomes its offset from the start's weekday, 0 to 6. With start on
			// Thursday (5), Monday (2) becomes 2 + 7 - 5 = 4.
			if(weekDay > dayNumbers[i]) dayNumbers[i] = dayNumbers[i] + 7;
			dayNumbers[i] = dayNumbers[i] - weekDay; //получаем дни недели в диапазоне 0 - 6 дней от начала
		}
		//Если позже финиша или раньше старта
		Calendar startDay = Time.useYearMonthDay(startDate);
		if(day.after(finishDate) || day.before(startDay)) return false;
		//Разница в днях между начальным и искомым днем
		long dayAfterStart = Math.round((day.getTimeInMillis() - startDay.getTimeInMillis())/86400000.0);
		// dayAfterStart is whole days since the start's day, rounded over a daylight-saving change,
		// and is not negative here. A negative difference
		// with i still gives 0 only on a multiple of 7, so offset 4 matches days 4, 11 and 18.
		// With no included days the loop is empty and the result is false.
		for(int i:dayNumbers)
		{
			if((dayAfterStart - i) % 7 == 0) return true;
		}
		return false;
	}
	/*Действие на один час*/
	public boolean isOneHourAction()
	{
		return Time.isOneHour(startDate,finishDate);
	}
	/*Вид респисания*/
	public String getHtmlInfo()
	{
		if(!isTimeLimitationOn())
			return "нет временных ограничений";
		StringBuilder b = new StringBuilder();
		b.append("начало: " + Time.dateToStringFull(startDate) + "<br>");
		b.append("конец: " + Time.dateToStringFull(finishDate) + "<br>");
		if(!hasShedule()) return b.toString();
		b.append("расписание: ");
		// Indexed by DAY_OF_WEEK; entry 0 is never used.
		String[] name = {"","вос","пон","вт","ср","чет","пят","суб"};
		for(int n:getDayNumbers())
		{
			b.append(name[n]+" ");
		}
		return b.toString();
	}
	/*Вид респисания*/
	public String getInfo()
	{
		if(!isTimeLimitationOn())
			return "нет временных ограничений";
		StringBuilder b = new StringBuilder();
		b.append("начало: " + Time.dateToStringFull(startDate) + "   ||   ");
		b.append("конец: " + Time.dateToStringFull(finishDate) + "\n");
		if(!hasShedule()) return b.toString();
		b.append("   ||   расписание: ");
		String[] name = {"","вос","пон","вт","ср","чет","пят","суб"};
		for(int n:getDayNumbers())
		{
			b.append(name[n]+" ");
		}
		return b.toString();
	}
	/*Время до окончания задачи*/
	public String timeToEnd()
	{
		// A zero finish means no limit and shows "-"; a finish already passed shows "0".
		if(finishDate.getTimeInMillis() == 0) return "-";
		
		Calendar c = Calendar.getInstance();
		if(Time.before(finishDate, c)) return "0";
		
		long time = Time.subDates(finishDate, c);
		// Whole days are truncated, so 50 hours gives "2 д". Exactly 24 hours is not above the day
		// limit and shows "24 ч". One hour or less gives "< 1ч".
		if(time > 24*3600*1000) //Больше суток
		{
			Long days = time / (24*3600*1000);
			return days.toString() + " д";
		}
		else if(time > 3600*1000) //больше часа
		{
			Long hours = time / (3600*1000);
			return hours.toString() + " ч";
		}
		return "< 1ч";
	}
}
