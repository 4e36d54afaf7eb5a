/*
 * Extends Idea with a priority, group, schedule, task-wide mark, task lists and seances. With a
 * weekday schedule, marks are stored per day in the schedule's masks; otherwise the single task
 * mark is used. Per-day reads fall back to the task mark. Statistics walk each day of an Interval,
 * and subtasks come from the Idea's subideas.
 */
package com.daldabex.data;

import com.daldabex.data.seance.SeanceCollection;
import com.daldabex.util.Constants;
import com.daldabex.util.Interval;
import com.daldabex.util.ReplaceSymbols;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.Icon;

/**
 * Реализует все параметры задачи - рейтин, приоритет,
 * расписание, перечень сеансов, планов
 */

public class Task extends Idea
{
	/**
	 * Created on the first getDefault call and shared after that.
	 */
	private static Task defaultTask = null;
	private Priority priority = null;
	private TaskGroup taskGroup = null;
	private Shedule shedule = null;
	private Mark mark = new Mark();
	private TaskListsCollection taskLists = new TaskListsCollection(this);
	private SeanceCollection seances = new SeanceCollection();

	public Task(String name, String description, Priority priority, TaskGroup taskGroup,
			Shedule shedule, TaskListsCollection lst, SeanceCollection sc, Mark mark)
	{
		/*СУПЕРКЛАСС*/
		super(name,description);
        this.priority = priority;
        this.taskGroup = taskGroup;
        this.shedule = shedule;
        taskLists = lst;
		// setTask adds this task to every list already in the collection, so each list holds its
		// task.
		taskLists.setTask(this);
		this.mark = mark;
		seances = sc;
	}
	public Task()
	{
		// Empty name and description, standard priority and group, a Shedule with no time limit or
		// weekdays, and mark 0. The group is the program's first task group.
		this("","",Priority.getStandard(),TaskGroup.getStandard(),new Shedule(),new TaskListsCollection(),new SeanceCollection(), new Mark(0));
	}
	
	public static Task getDefault()
	{
		if(defaultTask == null) defaultTask = new Task();
		return defaultTask;
	}
	
	/*Освобождает все данные для сборщика мусора*/
	@Override
	public void close()
	{
		// Takes this task out of each of its lists, then closes the subideas recursively.
		taskLists.clear();
		for(Idea k : getSubideas())
		{
			k.close();
		}
	}
	private ArrayList<Task> getSubtasks()
	{
		return getSubideas().getTasks();
	}
	public void add(Idea i)
	{
		getSubideas().add(i);
	}
	public Priority getPriority()
	{
		return priority;
	}
	public TaskGroup getTaskGroup()
	{
		return taskGroup;
	}
	public Shedule getShedule()
	{
		return shedule;
	}
	public void setPriority(Priority priority)
	{
		this.priority = priority;
	}
	public void setTaskGroup(TaskGroup taskGroup)
	{
		this.taskGroup = taskGroup;
	}
	public void setShedule(Shedule shedule)
	{
		this.shedule = shedule;
	}
	public void setMark(Mark mark)
	{
		this.mark = mark;
	}
	public void setMark(Mark mark, Calendar date)
	{
		// With weekday bits set, the mark is copied into that day's mask; otherwise it replaces
		// the task-wide mark whatever the date.
		if(shedule.hasShedule())
		{
			shedule.markDay(date, mark);
		}
		else setMark(mark);
	}
	public Mark getMark()
	{
		return mark;
	}
	public Mark getMark(Calendar day)
	{
		Mark m = shedule.getMarkOfDay(day);
		return m != null ? m : mark;
	}
	/*Средняя оценка за период*/
	public double averageMark(Interval period)
	{
		double summ = 0;
		double days = 0;
		// Only days that have a set mark and are not deleted count. For example, marks 4 and 5 on
		// two days plus an unmarked third day give 4.5; no counted day gives 0.
		for(Calendar index:period.getAllDaysAsCollection())
		{
			Mark m = shedule.getMarkOfDay(index);
			if(isValidMark(index,m))
			{
				summ += m.getValue();
				days++;
			}
		}
		return days == 0 ? 0 : (summ / days);
	}
	private boolean isValidMark(Calendar index, Mark m)
	{
		// isDayDeleted is true for a day that has a mask but no seance.
		return m == null || shedule.isDayDeleted(index) || !m.isSet() ? false : true;
	}
	/*Процент отмеченных дней среди дней с сеансом*/
	public int percentOfSuccesses(Interval period)
	{
		double daysWithSuccess = 0;
		double days = 0;
		for(Calendar index:period.getAllDaysAsCollection())
		{
			if(shedule.isNextSeanceInDay(index))
			{
				days++;
				// Falls back to the task mark, so a set task-wide mark makes every seance day a
				// success. Three marked days out of four give 75, and two of three give 66 after
				// truncation.
				if(getMark(index).isSet())
				{
					daysWithSuccess++;
				}
			}
		}
		return days == 0 ? 0 : (int)((daysWithSuccess / days) * 100);
	}
	public TaskListsCollection getTaskLists()
	{
		return taskLists;
	}
	public SeanceCollection getSeances()
	{
		return seances;
	}

	@Override
	public String getHtmlInfo()
	{
		StringBuilder b = new StringBuilder();
		/*Задаются шрифт редактора*/
		b.append("<div style=\"" + getUiSettings().getEditorFontForHtml() + "\">");
		/*Задача*/
		b.append(getHtmlWithoutStyle() + "</div>");
		return b.toString();
	}
	@Override
	public String getHtmlWithoutStyle()
	{
		StringBuilder result = new StringBuilder();
		String htmlName = ReplaceSymbols.forHtml(getName());
		result.append("<b>Задача: " + htmlName + "</b><br>");
		result.append(mark.getHtmlInfo() + "<br><br>");
		result.append("Приоритет: " + priority.getHtmlInfo() + "<br>");
		result.append("Группа задачи: " + taskGroup.getHtmlInfo() + "<br><br>");
		result.append(getShedule().getHtmlInfo() + "<br><br>");
		String htmlDesc = ReplaceSymbols.forHtml(getDescription());
		result.append("<b>Описание:</b> <br>" + htmlDesc + "<br><br>");
		result.append(getSeances().getHtmlInfo());
		return result.toString();
	}
    public String getHtmlLineInfo()
	{
		StringBuilder b = new StringBuilder();
		String htmlName = ReplaceSymbols.forHtml(getName());
		b.append(htmlName);
		b.append("    (" +priority.getHtmlInfo());
		b.append(",    " + taskGroup.getHtmlInfo() + ")");
		return b.toString();
	}
	public Color getColor()
	{
		return mark.isSet() ? Constants.markedTaskColor : priority.getColor();
	}
	public Color getColor(Calendar day)
	{
		Mark m = shedule.getMarkOfDay(day);
		// A day is drawn as marked if either its own mark or the task-wide mark is set.
		if((m != null && m.isSet()) || mark.isSet()) return Constants.markedTaskColor;
		else return priority.getColor();
	}
	public Icon getIcon()
	{
		return taskGroup.getIcon();
	}
	/*Процент завершения работы над задачей*/
	public int percentOfFinishing()
	{
		// A marked task is 100 and one with no subtasks is 0. Otherwise the subtasks' integer
		// average loses 10, with a floor of 0: subtasks at 100 and 40 give 70, then 60. Fully done
		// subtasks give 90 until this task is marked.
		if(getMark().isSet()) return 100;
		ArrayList<Task> tasksCollection = getSubtasks();
		if(tasksCollection.size() == 0) return 0;
		int summa = 0;
		for(Task subtask:tasksCollection)
		{
			summa += subtask.percentOfFinishing();
		}
		summa /= tasksCollection.size();
		if(summa > 10) summa = summa - 10;
		else summa = 0;
		return summa;
	}
	/*Возвращает иерархию задач с данной в начале в виде плоского массив*/
	public ArrayList<Task> flatSubtasks()
	{
		// Preorder, depth first: this task, then each subtask's own flattened list.
		ArrayList<Task> result = new ArrayList<Task>();
		result.add(this);
		for(Task k:getSubtasks())
		{
			result.addAll(k.flatSubtasks());
		}
		return result;
	}
}
