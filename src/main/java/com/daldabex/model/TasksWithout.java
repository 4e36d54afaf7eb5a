/*
 * Tree filter that keeps tasks not found in the given collection.
 */
package com.daldabex.model;

import com.daldabex.data.Idea;

class TasksWithout extends OnlyTasks 
{
	private Iterable<Idea> ideas;

	public TasksWithout(Iterable<Idea> ideas) 
	{
		this.ideas=ideas;
	}
	
	@Override
	public boolean value(Idea i) 
	{
		boolean contain=false;
		// Compares by identity rather than equals and scans the whole collection for each idea
		// tested.
		for(Idea k:ideas) if(k==i) contain=true;
		return super.value(i) && !contain;
	}
}
