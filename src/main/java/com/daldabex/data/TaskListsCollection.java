package com.daldabex.data;

import java.util.ArrayList;
import java.util.Iterator;

/*Коллекция списков задач*/
public class TaskListsCollection implements Iterable<TaskList>
{
	private ArrayList<TaskList> lists = new ArrayList<TaskList>();
	private Task task;

	public TaskListsCollection(Task task)
	{
		this.task = task;
	}
	public TaskListsCollection()
	{
		this(null);
	}

	/*Задать задачу и добавить ее во все списки*/
	public void setTask(Task task)
	{
		// Stores the task, then adds it to each list that does not yet hold it. A null task only
		// clears the field.
		this.task = task;
		if(task == null) return;
		for(TaskList t:lists)
		{
			if(!t.contains(task))
			{
				t.add(task);
			}
		}
	}
	/*Добавить элемент, возвращает удалось ли добавить или уже есть такой*/
	public boolean add(TaskList t)
	{
		// The task joins the list before the duplicate check, so a list already present still
		// receives it. TaskList.add keeps it from appearing twice.
		if(task != null) t.add(task);
		if(lists.contains(t)) return false;
		return lists.add(t);
	}
	/*Удаляет список, задача выходит из этого списка*/
	public boolean remove(TaskList t)
	{
		// The task leaves the list even when that list is not in this collection.
		if(task != null) t.remove(task);
		return lists.remove(t);
	}
	/*Задача выходит из всех списков*/
	public void clear()
	{
		// The task leaves each list before the references are dropped.
		if(task!=null) for(TaskList t: lists) t.remove(task);
		lists.clear();
	}
	/*Проверяет, есть ли этот список в коллекции*/
	public boolean contains(Object o)
	{
		return lists.contains(o);
	}
	public  Iterator<TaskList> iterator()
	{
		return lists.iterator();
	}
}
