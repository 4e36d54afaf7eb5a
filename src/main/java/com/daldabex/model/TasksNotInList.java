/*
 * Tree filter that keeps only tasks and shows each task already in the given list as its name plus
 * a suffix, while other tasks map to themselves.
 */
package com.daldabex.model;

import com.daldabex.data.Idea;
import com.daldabex.data.Task;
import com.daldabex.data.TaskList;

class TasksNotInList extends OnlyTasks 
{
	private TaskList list;

	public TasksNotInList(TaskList list) 
	{
		this.list=list;
	}

	@Override
	public Object work(Idea i) 
	{
		// super.value is tested first, so the cast is reached only for Task instances.
		if(super.value(i) && ((Task)i).getTaskLists().contains(list))
			return i.getName()+" (Добавлена в список)";
		return i;
	}
}
