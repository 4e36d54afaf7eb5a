/*
 * Rebuilds a menu with one submenu per task list from Program, each holding one item per task
 * whose action the subclass supplies through getActionListener. reinit removes all items first, so
 * repeated calls do not duplicate entries.
 */
package com.daldabex.ui.common;

import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.model.Program;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public abstract class TasksInListMenu extends JMenu {
	public TasksInListMenu(String title) {
		super(title);
	}

	public void reinit() {
		this.removeAll();
		for(TaskList t:Program.getInstance().getTaskLists())
			this.add(fillTasksIntoList(t));
	}
	
	private JMenu fillTasksIntoList(TaskList taskList) {
		JMenu m = new JMenu(taskList.getName());
		for(Task task:taskList){
			JMenuItem item = new JMenuItem(task.getName());
			item.addActionListener(getActionListener(task));
			m.add(item);
		}
		return m;
	}

	protected abstract ActionListener getActionListener(Task task);
}
