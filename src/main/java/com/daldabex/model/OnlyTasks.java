/*
 * Filter that accepts only ideas that are Task instances; work is inherited from True.
 */
package com.daldabex.model;

import com.daldabex.data.Idea;
import com.daldabex.data.Task;

class OnlyTasks extends True 
{
	@Override
	public boolean value(Idea i) 
	{
		return i instanceof Task;
	}
}
