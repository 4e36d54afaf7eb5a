/*
 * Filter contract for tree models: value tests an idea, as OnlyTasks does by type, and work maps
 * it to an object, as TasksNotInList does with its label.
 */
package com.daldabex.model;

import com.daldabex.data.Idea;

interface Functor 
{
	public boolean value(Idea i);
	public Object work(Idea i);
}
