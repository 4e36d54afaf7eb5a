package com.daldabex.data.seance;

import com.daldabex.data.Task;
import com.daldabex.model.Program;
import com.daldabex.util.Interval;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Записывает сеанс работы над одной задачей: от начала до остановки
 */
public class SeanceRecorder
{
	private static Task task = null; //задача текущего сеанса
	private static Task lastTask = null; //задача последнего сеанса
	private static Calendar start = null;
	private static SeanceListener listener = null;
	private static Timer timer = new Timer(1000, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			if(task != null) notifyListener(task, getCurrentInterval(), false);
		}
	});

	/*Вызывается окном пользователя, задача прежнего пользователя забывается*/
	public static void setSeanceListener(SeanceListener l)
	{
		listener = l;
		lastTask = null;
	}
	/*Начать сеанс, уже идущий сеанс при этом заканчивается*/
	public static void startSeanceForTask(Task t)
	{
		if(task != null) finishStartedSeance();
		task = t;
		lastTask = t;
		start = now();
		timer.start();
		notifyListener(task, getCurrentInterval(), false);
	}
	/*Продолжить работу над последней задачей, если она была*/
	public static void startSeanceForLastTask()
	{
		if(lastTask != null) startSeanceForTask(lastTask);
	}
	/*Закончить сеанс, слишком короткий сеанс не сохраняется*/
	public static void finishStartedSeance()
	{
		if(task == null) return;
		timer.stop();
		Task finished = task;
		Interval per = getCurrentInterval();
		task = null;
		long minutes = (per.getFinish().getTimeInMillis() - per.getStart().getTimeInMillis()) / 60000;
		if(minutes >= Program.getInstance().getOptions().getIntValue("minSeanceTime"))
		{
			finished.getSeances().add(new Seance(per));
		}
		notifyListener(finished, per, true);
	}
	public static boolean isTaskForCreatingSeanceEmpty()
	{
		return task == null;
	}
	public static boolean isTaskForCreatingSeanse(Task t)
	{
		return task != null && task == t;
	}
	public static Task getTaskForCreatingSeance()
	{
		return task;
	}
	private static Interval getCurrentInterval()
	{
		return Interval.create(start, now());
	}
	private static Calendar now()
	{
		// A non-zero millisecond marks the time as one with a chosen hour (see Time.isHourSelected).
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 1);
		return c;
	}
	private static void notifyListener(final Task t, final Interval per, final boolean stop)
	{
		if(listener == null) return;
		Runnable r = new Runnable()
		{
			public void run()
			{
				if(stop) listener.stopSeance(t, per);
				else listener.workSeance(t, per);
			}
		};
		if(SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}
}
