/*
 * Keeps the user's priorities in insertion order behind add, remove, indexed get, name lookup and
 * iteration; Priority.getStandard takes the one at index 0.
 */
package com.daldabex.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Приоритеты пользователя, первый из них стандартный
 */
public class PrioritiesCollection implements Iterable<Priority>
{
	private ArrayList<Priority> priorities = new ArrayList<Priority>();

	public void add(Priority p)
	{
		priorities.add(p);
	}
	public boolean remove(Priority p)
	{
		return priorities.remove(p);
	}
	public Priority get(int index)
	{
		return priorities.get(index);
	}
	/*Поиск по имени, null если такого нет*/
	public Priority find(String name)
	{
		for(Priority p : priorities)
		{
			// Compares with equals, so when names repeat the earliest added priority is returned.
			if(p.getName().equals(name)) return p;
		}
		return null;
	}
	public Iterator<Priority> iterator()
	{
		return priorities.iterator();
	}
}
