/*
 * Draws each node of the ideas and tasks tree, choosing its icon and font from the node's user
 * object. A Task gets one of four icons, chosen by whether its subideas are empty and whether its
 * mark is set. Completed tasks are also drawn light gray in the hide font. Any other user object
 * is drawn as an idea.
 */
package com.daldabex.ui.im;

import com.daldabex.data.Task;
import com.daldabex.model.Program;
import com.daldabex.model.UISettings;
import com.daldabex.ui.icons.IconManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class TaskTreeCellRenderer extends DefaultTreeCellRenderer
{	
	public TaskTreeCellRenderer()
	{
		super();
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The superclass call sets the default text, colors and selection look; everything below
		// only overrides the icon, font and color.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if(isTask(value))
		{		  			  
			// Icon choice: empty and not completed gives emptyTask, empty and completed gives
			// emptyTaskComplited, completed with subideas gives filledTaskComplited, and otherwise
			// filledTask.
			if(isEmptyTask(value) && !isTaskCompleted(value))
				setIcon(emptyTask);
			else
			if(isEmptyTask(value) && isTaskCompleted(value))
				setIcon(emptyTaskComplited);			
			else
			if(isTaskCompleted(value))
				setIcon(filledTaskComplited);
			else
				setIcon(filledTask);

			UISettings s = Program.getInstance().getUiSettings();
			if(isTaskCompleted(value))
			{
				// Only completed tasks change the foreground; every other node keeps the color set
				// by the superclass call.
				setForeground(Color.lightGray);
				setFont(s.getHideControlFont());				
			}
			else
			{
				setFont(s.getControlFont());
			}			
			
		}
		else
		{
			setIcon(idea);
			setFont(Program.getInstance().getUiSettings().getControlFont());
		}	
		return this;	  
	}
	
	private boolean isTask(Object i)
	{
		return getUserObject(i) instanceof Task;		
	}
	
	/**
	 * Call only after isTask is true; any other user object makes the cast throw
	 * ClassCastException.
	 */
	private boolean isTaskCompleted(Object i)
	{
		Task t = (Task)getUserObject(i);
		return t.getMark().isSet();
	}
	
	
	/**
	 * Assumes every tree value is a DefaultMutableTreeNode.
	 */
	private Object getUserObject(Object i)
	{
		DefaultMutableTreeNode n = (DefaultMutableTreeNode)i;
		return n.getUserObject();
	}
	
	private boolean isEmptyTask(Object i)
	{
		DefaultMutableTreeNode n = (DefaultMutableTreeNode)i;
		Task t = (Task)n.getUserObject();
		return t.getSubideas().isEmtpy();
	}
	
	/**
	 * Icons are loaded once for each renderer instance and reused for every cell.
	 */
	private Icon emptyTask = IconManager.getSystemIcon("treeEmptyTask");
	private Icon filledTask = IconManager.getSystemIcon("treeFilledTask");
	private Icon emptyTaskComplited = IconManager.getSystemIcon("treeEmptyTaskComplited");
	private Icon filledTaskComplited = IconManager.getSystemIcon("treeFilledTaskComplited");
	private Icon idea = IconManager.getSystemIcon("treeIdea");
}
