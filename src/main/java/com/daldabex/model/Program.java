/*
 * Holds the single running program. initProgramClass creates the instance, stores it in the static
 * field and runs work, which asks UserManager for a user, loads that user's data-src/<name>.user
 * through XmlDataLoader into this object, then builds and shows MainForm. The priority, task-group
 * and task-list collections start empty and are filled by the loader, while the ideas arrive
 * through setGlobalIdeas. saveData writes everything back to the same file through XmlDataSaver,
 * and the other getters wrap these collections in new Swing list, combo, table and tree models.
 */
package com.daldabex.model;

import com.daldabex.data.GlobalIdeasCollection;
import com.daldabex.data.GlobalTaskListsCollection;
import com.daldabex.data.Idea;
import com.daldabex.data.Mark;
import com.daldabex.data.PrioritiesCollection;
import com.daldabex.data.TaskGroupsCollection;
import com.daldabex.data.TaskList;
import com.daldabex.data.User;
import com.daldabex.data.serialization.DataLoader;
import com.daldabex.data.serialization.DataSaver;
import com.daldabex.data.serialization.XmlDataLoader;
import com.daldabex.data.serialization.XmlDataSaver;
import com.daldabex.disc.DiscManager;
import com.daldabex.exceptions.InvalidDataSourceException;
import com.daldabex.exceptions.SheduleException;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dm.DateTableModel;
import com.daldabex.ui.icons.IconManager;
import com.daldabex.ui.lists.ListTableModel;
import com.daldabex.ui.main.MainForm;
import com.daldabex.users.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

public class Program
{		
	private Options options=new Options();
	private MainForm mainForm;
	/**
	 * Null until start creates it.
	 */
	private UISettings uiSettings=null;

	//we store here all data
	private GlobalIdeasCollection ideas=null;//set when the data is loaded
	private PrioritiesCollection priorities=new PrioritiesCollection();
	private TaskGroupsCollection taskGroups=new TaskGroupsCollection();
	private GlobalTaskListsCollection taskLists=new GlobalTaskListsCollection();

	/**
	 * Set in prepare; saveData writes back to this file.
	 */
	private File data;

	private boolean readFailed=false;

	/**
	 * The static field is assigned before work runs, so getInstance already returns the new
	 * instance while data loads and the form is built.
	 */
	public static void initProgramClass(){
		program=new Program();
		program.work();
	}

	private static Program program;

	public void work()
	{
		// On cancel no data is loaded and no form is shown; mainForm stays null.
		if(!selectUser()) return; //user canceled selection
		try
		{
			// start runs only after prepare completes, so the form is never built over unloaded
			// data; a failure in either only produces a dialog.
			prepare();
			start();
		}
		catch (InvalidDataSourceException e) 
		{
			DialogMessage.errorMessage(e.getMessage());
		}
		catch (IOException e) 
		{
			DialogMessage.errorMessage(e.getMessage());
		}
		catch (SheduleException e) 
		{
			DialogMessage.errorMessage(e.getMessage());
		}
	}


	boolean selectUser()
	{
		return UserManager.getUserManager().selectUser();
	}

	void start(){
		// Created before MainForm, so getUiSettings is non-null from here on.
		uiSettings = new UISettings();
		mainForm=new MainForm();
		mainForm.pack();
		mainForm.setVisible(true);	
	}	

	public void update(){
		// Needs start to have run; before that mainForm is null.
		mainForm.update();
	}

	//loads the selected user's data file
	protected void prepare() throws IOException, SheduleException
	{		
		// getFile shows a dialog and throws if the user has no data file, and work then shows the
		// exception's message as well.
		data=DiscManager.getFile("data-src/"+getUser().getName()+".user");
		// Installs the loader as the shared DataLoader instance, then load fills this object's
		// collections; resources are closed only when load returns normally.
		DataLoader.setDataLoader(new XmlDataLoader(data));
		DataLoader.getInstance().load(this);		
		DataLoader.closeAllResources();
	}

	public void setGlobalIdeas(GlobalIdeasCollection c)
	{
		ideas=c;
	} 

	public void close(boolean withSave) //parameter says whether the data should be saved
	{
		// With false nothing is done at all.
		if(withSave) saveData();
	}

	//saves the data to the file it was loaded from
	public void saveData()
	{
		saveDataToFile(data);
	}

	/**
	 * Replaces the shared DataSaver with one for the given file; write failures only show a dialog
	 * and are not passed to the caller.
	 */
	public void saveDataToFile(File file)
	{
		try 
		{
			DataSaver.setDataSaver(new XmlDataSaver(file));			
			DataSaver.getInstance().save(this);
			DataSaver.closeAllResources();
		} 
		catch (IOException e) 
		{
			DialogMessage.errorMessage(e.getMessage());
		}
	}

	public static Program getInstance()
	{
		return program;
	}

	public User getUser()
	{
		return UserManager.getUserManager().getSelectedUser();
	}	

	public Options getOptions()
	{
		return options;
	}

	public TreeModel getTreeModelOfIdeas()
	{
		return TreeModelCreator.getMainModel();
	}

	public TreeModel getTreeModelOfTasks()
	{
		// Tree rooted at Idea.getDefault() over all ideas and filtered to tasks; the next two
		// variants also label tasks already in a list or drop the given ideas.
		return TreeModelCreator.createTreeModel(Idea.getDefault(),ideas,new OnlyTasks());
	}

	public TreeModel getTreeModelOfTasksNotIn(TaskList tl)
	{
		return TreeModelCreator.createTreeModel(Idea.getDefault(),ideas,new TasksNotInList(tl));
	}

	public TreeModel getTreeModelOfTasksWithout(Iterable<Idea> i)
	{
		return TreeModelCreator.createTreeModel(Idea.getDefault(),ideas,new TasksWithout(i));
	}

	/**
	 * Each call builds a new model from a copy of the collection, so later changes to the
	 * collection do not appear in it.
	 */
	public ComboBoxModel getComboBoxModelOfPriorities()
	{
		return ComboBoxModelCreator.createComboBoxModel(priorities);
	}

	public ComboBoxModel getComboBoxModelOfTaskGroups()
	{
		return ComboBoxModelCreator.createComboBoxModel(taskGroups);
	}

	public ComboBoxModel getComboBoxModelOfMarks()
	{	
		return ComboBoxModelCreator.createComboBoxModel(Mark.getAllMarks());
	}

	public TableModel getDateTableModel(Calendar date)
	{
		return new DateTableModel(ideas,date);
	}

	public TableModel getListTableModel(String name,boolean showFinished)
	{
		// The list is looked up by name in taskLists.
		return new ListTableModel(taskLists.getByName(name),showFinished);
	}

	public TableModel getListTableModel(TaskList t,boolean showFinished)
	{
		return new ListTableModel(t,showFinished);
	}

	public ListModel getListModelOfIcons()
	{
		return ListModelCreator.createListModel(IconManager.getAllGroupsIcons());
	}

	public DefaultListModel getListModelOfTaskLists()
	{
		return ListModelCreator.createListModel(taskLists);
	}

	public DefaultListModel getListModelOfPriorities()
	{
		return ListModelCreator.createListModel(priorities);
	}

	public DefaultListModel getListModelOfTaskGroups()
	{
		return ListModelCreator.createListModel(taskGroups);
	}

	public GlobalIdeasCollection getIdeas()
	{
		return ideas;
	}

	public PrioritiesCollection getPriorities()
	{
		return priorities;
	}

	public TaskGroupsCollection getTaskGroups() 
	{
		return taskGroups;
	}

	public GlobalTaskListsCollection getTaskLists()
	{
		return taskLists;
	}

	public boolean isReadFailed()
	{
		return readFailed;
	}

	public UISettings getUiSettings() 
	{
		return uiSettings;
	}
}
