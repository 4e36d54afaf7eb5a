package com.daldabex.data;

import java.util.ArrayList;

/**
 * Представляет список задач, расширение от ArrayList
 */
public class TaskList extends ArrayList<Task>
{
    private String name;

    public TaskList(String name)
    {
        this.name = name;
    }
    public String getName()
    {
        return name;
    }
	public void setName(String name)
	{
		this.name = name;
	}
	/*Переопределение add, чтобы не было двоек*/
	@Override
	public boolean add(Task o)
	{
		// Only this add(Task) skips duplicates. addAll and add(int, Task) come from ArrayList
		// without the check.
		if(contains(o))
			return false;
		else
			return super.add(o);
	}
	@Override
	public String toString()
	{
		return getName();
	}
	public String getHtmlOutput()
	{
		StringBuffer out = new StringBuffer();
		out.append("<h2>List: <b>"+getName()+"</b></h2>");
		for(Task t:this)
		{
			out.append(t.getHtmlLineInfo() + "<br><br>");
		}
		return out.toString();
	}
	/*Переопределение чтобы случаем
	 не получить о равенстве одноименных списков*/
	@Override
	public boolean equals(Object o)
	{
		// Identity only, so TaskListsCollection.contains and remove match the same list object,
		// never a list with an equal name or equal contents.
		return this == o;
	}
}
