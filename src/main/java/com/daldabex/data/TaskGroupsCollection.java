package com.daldabex.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Группы задач пользователя, первая из них стандартная
 */
public class TaskGroupsCollection implements Iterable<TaskGroup>
{
	private ArrayList<TaskGroup> groups = new ArrayList<TaskGroup>();

	public void add(TaskGroup g)
	{
		groups.add(g);
	}
	public boolean remove(TaskGroup g)
	{
		return groups.remove(g);
	}
	public TaskGroup get(int index)
	{
		return groups.get(index);
	}
	/*Поиск по имени, null если такой нет*/
	public TaskGroup find(String name)
	{
		for(TaskGroup g : groups)
		{
			if(g.getName().equals(name)) return g;
		}
		return null;
	}
	public Iterator<TaskGroup> iterator()
	{
		return groups.iterator();
	}
}
