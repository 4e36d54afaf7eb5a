package com.daldabex.util;

import com.daldabex.exceptions.SheduleException;
import com.daldabex.model.Time;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Промежуток времени от start до finish.
 *
 * Концы следуют правилу model.Time: ненулевые миллисекунды - задан час (точное время),
 * нулевые - целый день. Конец без часа означает весь свой день, поэтому интервал
 * "сегодня - сегодня" без часов длится сутки, а неделя - это понедельник..воскресенье.
 * Интервал неизменяем: getStart и getFinish возвращают копии.
 */
public class Interval
{
	private static final long MILLIS_IN_SECOND = 1000L;
	private static final long MILLIS_IN_MINUTE = 60L * MILLIS_IN_SECOND;
	private static final long MILLIS_IN_HOUR = 60L * MILLIS_IN_MINUTE;
	private static final long MILLIS_IN_DAY = 24L * MILLIS_IN_HOUR;

	/**
	 * Часто используемые промежутки. Hour, Day, Week, Month - те, в которые попадает
	 * текущий момент. Manual задается пользователем в диалоге, сам интервала не дает.
	 */
	public enum PupularType
	{
		Hour("Текущий час"),
		Day("Сегодня"),
		Week("Текущая неделя"),
		Month("Текущий месяц"),
		Manual("Выбрать период...");

		private final String title;

		private PupularType(String title)
		{
			this.title = title;
		}

		/**
		 * Промежуток, содержащий текущий момент. Для Manual бросает
		 * UnsupportedOperationException: его период выбирается в диалоге SelectPeriodOfTime.
		 */
		public Interval toInterval()
		{
			Calendar now = Calendar.getInstance();
			switch (this)
			{
				case Hour:
				{
					// От начала текущего часа до его последней секунды, оба конца с часом
					Calendar start = Time.useYearMonthDay(now);
					Time.setHour(start, now.get(Calendar.HOUR_OF_DAY));
					Calendar finish = (Calendar) start.clone();
					finish.set(Calendar.MINUTE, 59);
					finish.set(Calendar.SECOND, 59);
					return new Interval(start, finish, true);
				}
				case Day:
					return new Interval(Time.getToday(), Time.getToday(), true);
				case Week:
					return getWeekIntervalFrom(now);
				case Month:
					return new Interval(Time.getFirstDayOfCurrentMonth(now), Time.getLastDayOfCurrentMonth(now), true);
				default:
					throw new UnsupportedOperationException("Период задается вручную");
			}
		}

		// Подпись в выпадающем списке
		@Override
		public String toString()
		{
			return title;
		}
	}

	private final Calendar start;
	private final Calendar finish;

	/**
	 * @throws SheduleException если finish раньше start (по Time.before)
	 */
	public Interval(Calendar start, Calendar finish) throws SheduleException
	{
		if (Time.before(finish, start))
		{
			throw new SheduleException("Финиш не может быть раньше старта");
		}
		this.start = (Calendar) start.clone();
		this.finish = (Calendar) finish.clone();
	}

	// Без проверки порядка концов; флаг только отличает от проверяющего конструктора
	private Interval(Calendar start, Calendar finish, boolean unchecked)
	{
		this.start = (Calendar) start.clone();
		this.finish = (Calendar) finish.clone();
	}

	/**
	 * Интервал без проверки порядка: годится и для расписания без ограничений
	 * (старт 1 мс, финиш 0 мс), и для одного и того же Calendar на обоих концах.
	 */
	public static Interval create(Calendar start, Calendar finish)
	{
		return new Interval(start, finish, true);
	}

	/**
	 * Пустой интервал-заглушка: сегодняшний день без часа на обоих концах.
	 */
	public static Interval emptyInterval()
	{
		return create(Time.getToday(), Time.getToday());
	}

	/**
	 * Неделя (понедельник - воскресенье, 7 дней), в которую попадает day.
	 */
	public static Interval getWeekIntervalFrom(Calendar day)
	{
		return create(Time.getFirstDayOfCurrentWeek(day), Time.getLastDayOfCurrentWeek(day));
	}

	/**
	 * Интервал средней продолжительности (с точностью до секунды), начинается там же,
	 * где интервал первого элемента. Для пустого списка - нулевой интервал в текущий момент.
	 */
	public static Interval averageInterval(List<? extends IntervalHolder> holders)
	{
		if (holders.isEmpty()) return durationFrom(Calendar.getInstance(), 0);

		long average = totalDuration(holders) / holders.size();
		return durationFrom(holders.get(0).getInterval().getStart(), average);
	}

	/**
	 * Интервал суммарной продолжительности (с точностью до секунды), начинается там же,
	 * где интервал первого элемента. Для пустого списка - нулевой интервал в текущий момент.
	 */
	public static Interval summInterval(List<? extends IntervalHolder> holders)
	{
		if (holders.isEmpty()) return durationFrom(Calendar.getInstance(), 0);

		return durationFrom(holders.get(0).getInterval().getStart(), totalDuration(holders));
	}

	private static long totalDuration(List<? extends IntervalHolder> holders)
	{
		long summ = 0;
		for (IntervalHolder holder : holders)
		{
			summ += holder.getInterval().getDuration();
		}
		return summ;
	}

	/**
	 * Интервал длиной duration от момента start. Оба конца получают отметку часа
	 * (1 мс), поэтому длина округляется до секунды: иначе у финиша могли бы
	 * оказаться нулевые миллисекунды и он стал бы "целым днем".
	 */
	private static Interval durationFrom(Calendar start, long duration)
	{
		Calendar begin = (Calendar) start.clone();
		begin.set(Calendar.MILLISECOND, 1);

		long seconds = Math.round((double) duration / MILLIS_IN_SECOND);
		Calendar end = (Calendar) begin.clone();
		end.setTimeInMillis(begin.getTimeInMillis() + seconds * MILLIS_IN_SECOND);

		return create(begin, end);
	}

	public Calendar getStart()
	{
		return (Calendar) start.clone();
	}

	public Calendar getFinish()
	{
		return (Calendar) finish.clone();
	}

	/**
	 * Продолжительность в миллисекундах. Финиш без часа считается до конца своего дня
	 * (Time.subDates). Отрицательна, если финиш раньше старта.
	 */
	private long getDuration()
	{
		return Time.subDates(finish, start);
	}

	/**
	 * Число дней, которых касается интервал, включая первый и последний (7 для недели).
	 * 0, если день финиша раньше дня старта.
	 */
	public int getDays()
	{
		Calendar first = Time.useYearMonthDay(start);
		Calendar last = Time.useYearMonthDay(finish);
		// Округление гасит час перехода на летнее/зимнее время
		long days = Math.round((double) (last.getTimeInMillis() - first.getTimeInMillis()) / MILLIS_IN_DAY) + 1;
		return days < 0 ? 0 : (int) days;
	}

	/**
	 * Каждый день интервала (полночь, без часа) от дня старта до дня финиша включительно.
	 */
	public List<Calendar> getAllDaysAsCollection()
	{
		int days = getDays();
		List<Calendar> result = new ArrayList<Calendar>(days);
		for (int i = 0; i < days; i++)
		{
			result.add(getCloneOfDay(i));
		}
		return result;
	}

	/**
	 * День старта (полночь, без часа), сдвинутый на n дней: 0 - сам день старта.
	 */
	public Calendar getCloneOfDay(int n)
	{
		Calendar day = Time.useYearMonthDay(start);
		Time.addDays(day, n);
		return day;
	}

	/**
	 * Продолжительность в виде "2 ч 05 мин"; меньше минуты - "0 ч 00 мин".
	 */
	public String toStringAsDuration()
	{
		long duration = getDuration();
		String sign = duration < 0 ? "-" : "";
		long minutes = Math.abs(duration) / MILLIS_IN_MINUTE;

		long hours = minutes / 60;
		minutes = minutes % 60;

		return sign + hours + " ч " + (minutes < 10 ? "0" : "") + minutes + " мин";
	}

	/**
	 * Подпись периода: для целых дней - "05 марта 2024" или "с 04 марта по 10 марта 2024",
	 * в пределах одного дня с часами - Time.periodToString, иначе полные даты обоих концов.
	 */
	@Override
	public String toString()
	{
		boolean startHour = Time.isHourSelected(start);
		boolean finishHour = Time.isHourSelected(finish);

		if (!startHour && !finishHour)
		{
			SimpleDateFormat full = new SimpleDateFormat("dd MMMMM yyyy");
			if (Time.isOneDay(start, finish))
			{
				return full.format(start.getTime());
			}
			boolean oneYear = start.get(Calendar.YEAR) == finish.get(Calendar.YEAR);
			String first = oneYear ? Time.dateToStringVeryShort(start) : full.format(start.getTime());
			return "с " + first + " по " + full.format(finish.getTime());
		}

		if (startHour && finishHour && Time.isOneDay(start, finish))
		{
			return Time.periodToString(start, finish);
		}

		return "с " + Time.dateToStringFull(start) + " по " + Time.dateToStringFull(finish);
	}
}
