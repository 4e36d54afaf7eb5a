/*
 * Static shortcuts for the UI: each loads the needed manager panel on the MainForm singleton and
 * then performs one action on it, such as creating an idea, selecting a task list or showing
 * today's date. swithUser instead rebuilds the program for a newly chosen user.
 */
package com.daldabex.model;

import com.daldabex.data.Idea;
import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dm.DateManager;
import com.daldabex.ui.im.IdeaManager;
import com.daldabex.ui.lists.ListManager;
import com.daldabex.ui.main.MainForm;
import com.daldabex.ui.stat.StatManager;
import com.daldabex.users.UserManager;

import java.io.IOException;

public class QuickActions
{
	public static void swithUser()
	{
		try {
			// A disk error here only shows a dialog; initProgramClass still runs and asks for a
			// user.
			UserManager.getUserManager().initUsers();
		} catch (IOException e) {
			DialogMessage.errorMessage("Ошибка при работе с диском");		
		}
		Program.initProgramClass();
	}

	public static void createGlobalIdea()
	{
		IdeaManager i=getMainForm().loadIdeaManager();
		i.createIdea();
	}

	private static MainForm getMainForm()
	{
		return MainForm.getInstance();
	}
	
	public static void createGlobalTask()
	{
		IdeaManager i=getMainForm().loadIdeaManager();
		i.createTask();
	}

	public static void openTaskList(TaskList t)
	{
		ListManager i=getMainForm().loadListManager();
		i.selectTaskList(t);
	}

	public static void addTaskToList(TaskList t)
	{
		ListManager i=getMainForm().loadListManager();
		// Same as openTaskList, followed by creating a task through the same ListManager.
		i.selectTaskList(t);
		i.createTaskInList();
	}

	public static void todayCalendar()
	{
		DateManager d=getMainForm().loadDateManager();
		d.setToday();
	}

	public static void gotoTree(Idea i)
	{
		IdeaManager im=getMainForm().loadIdeaManager();
		im.openAndShowIdea(i);
	}

	public static void openStatistic(Task t) 
	{
		StatManager sm =  getMainForm().loadStatManager();		
		sm.showStatManager(t);
	}
}
