/*
 * Builds the side task pane for the ideas and tasks screen: six collapsible groups whose buttons
 * forward to the shared IdeaManager, which acts on whatever it currently has selected. The
 * constructor stores the manager and pane, then fills and adds every group in a fixed order.
 * Callers switch which selection group shows through the show methods: each first calls clear so
 * only one of the four selection groups is visible at a time. The global and help groups are never
 * hidden here.
 */
package com.daldabex.ui.im;

import com.daldabex.help.Help;
import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class IMTaskPaneModel
{	
	
	/**
	 * The groups are field initializers, so they already exist when init runs, even though they
	 * are declared at the end of the class. The manager is dereferenced only when a button is
	 * clicked, not during construction.
	 */
	public IMTaskPaneModel(IdeaManager manager, JTaskPane taskPane)
	{
		super();
		this.manager = manager;
		this.taskPane = taskPane;
		init();
	}
	
	/**
	 * The add order fixes the order on screen: global actions on top, the four selection groups in
	 * the middle, help at the bottom.
	 */
	private void init() 
	{
		initGlobalTasks();
		initTaskPanel();
		initIdeaPanel();		
		initManyIdeasPanel();		
		initManyTasksPanel();		
		initHelpTasks();
	}

	/**
	 * The title carries the selected item's name, so name "Plan" gives "Действия с Plan".
	 * Revalidate and repaint refresh the group after its title and visibility change.
	 */
	public void showTaskPanel(String name)
	{
		clear();
		taskPanel.setTitle("Действия с " + name);		
		taskPanel.setVisible(true);
		taskPanel.revalidate();
		taskPanel.repaint();						        
	}
	
	public void showIdeaPanel(String name)
	{
		clear();
		ideaPanel.setTitle("Действия с " + name);		
		ideaPanel.setVisible(true);
		ideaPanel.revalidate();
		ideaPanel.repaint();						        
	}

	/**
	 * This group's title is fixed in initManyIdeasPanel, so no name is taken here.
	 */
	public void showManyIdeasPanel()
	{
		clear();
		manyIdeasPanel.setVisible(true);
	}

	public void showManyTasksPanel()
	{
		clear();
		manyTasksPanel.setVisible(true);
	}
	
	/**
	 * Hides only the four selection-dependent groups; globalTasks and helpTasks stay as they are.
	 */
	public void clear()
	{
		taskPanel.setVisible(false);
		ideaPanel.setVisible(false);
		manyIdeasPanel.setVisible(false);
		manyTasksPanel.setVisible(false);
	}
	
	/**
	 * Each action opens help by a fixed key; setSpecial asks the task-pane library to draw this
	 * group in its highlighted style.
	 */
	private void initHelpTasks()
	{
		helpTasks.add(new AbstractAction("Идеи, задачи?"){
			public void actionPerformed(ActionEvent e) {					
				Help.open("IM1");
			}						
		});

		helpTasks.add(new AbstractAction("Как создавать задачи?"){
			public void actionPerformed(ActionEvent e) {					
				Help.open("IM2");
			}						
		});

		helpTasks.add(new AbstractAction("Выполнить и оценить"){
			public void actionPerformed(ActionEvent e) {					
				Help.open("IM3");
			}						
		});
				
		helpTasks.setSpecial(true);
		helpTasks.setTitle("Подсказки");
		taskPane.add(helpTasks);
	}
	
	/**
	 * Actions for a single selected task. No title is set here, because showTaskPanel sets it each
	 * time the group is shown.
	 */
	private void initTaskPanel()
	{
		taskPanel.add(new AbstractAction("Выполнить и оценить"){
			public void actionPerformed(ActionEvent e) {					
				manager.evaluateTasks();
			}						
		});

		taskPanel.add(new AbstractAction("Редактировать"){
			public void actionPerformed(ActionEvent e) {					
				manager.editIdeaOrTask();
			}						
		});
		
		taskPanel.add(new AbstractAction("Порядок подзадач"){
			public void actionPerformed(ActionEvent e) {					
				manager.editSubtaskOrder();
			}						
		});
		

		taskPanel.add(new AbstractAction("Переместить"){
			public void actionPerformed(ActionEvent e) {					
				manager.moveToAnotherParent();
			}						
		});

		taskPanel.add(new AbstractAction("Добавить в списки"){
			public void actionPerformed(ActionEvent e) {					
				manager.addTaskListsToSelectedTasks();
			}						
		});
				
		taskPanel.add(new AbstractAction("Удалить"){
			public void actionPerformed(ActionEvent e) {					
				manager.deleteSelected();
			}						
		});
		
		taskPanel.add(new AbstractAction("Создать идею"){
			public void actionPerformed(ActionEvent e) {					
				manager.createSubidea();
			}						
		});
		
		taskPanel.add(new AbstractAction("Создать подзадачу"){
			public void actionPerformed(ActionEvent e) {					
				manager.createSubtask();
			}									
		});
		
		taskPanel.add(new AbstractAction("Сохранить в файл"){
			public void actionPerformed(ActionEvent e) {					
				manager.saveSelectedToFile();
			}						
		});
		
				
		taskPane.add(taskPanel);
	}
	
	/**
	 * A single idea gets a subset of the task actions: it has no evaluate, subtask order, list or
	 * create entries.
	 */
	private void initIdeaPanel()
	{
		ideaPanel.add(new AbstractAction("Редактировать"){
			public void actionPerformed(ActionEvent e) {					
				manager.editIdeaOrTask();
			}						
		});
		
		ideaPanel.add(new AbstractAction("Переместить"){
			public void actionPerformed(ActionEvent e) {					
				manager.moveToAnotherParent();			
			}						
		});
		
		ideaPanel.add(new AbstractAction("Удалить"){
			public void actionPerformed(ActionEvent e) {					
				manager.deleteSelected();			
			}						
		});

		ideaPanel.add(new AbstractAction("Сохранить в файл"){
			public void actionPerformed(ActionEvent e) {					
				manager.saveSelectedToFile();			
			}						
		});
		
		taskPane.add(ideaPanel);
	}
	
	
	/**
	 * The multi-selection idea group drops edit and keeps only actions that can apply to several
	 * items at once.
	 */
	private void initManyIdeasPanel()
	{	
		manyIdeasPanel.add(new AbstractAction("Переместить"){
			public void actionPerformed(ActionEvent e) {					
				manager.moveToAnotherParent();			
			}						
		});
		
		manyIdeasPanel.add(new AbstractAction("Удалить"){
			public void actionPerformed(ActionEvent e) {					
				manager.deleteSelected();			
			}						
		});
		
		manyIdeasPanel.add(new AbstractAction("Сохранить в файл"){
			public void actionPerformed(ActionEvent e) {					
				manager.saveSelectedToFile();			
			}						
		});
		
		manyIdeasPanel.setTitle("Выделенные идеи, задачи");
		
		taskPane.add(manyIdeasPanel);
	}

	/**
	 * Editing several tasks goes to editManyTasks, not to editIdeaOrTask as in the single-task
	 * group.
	 */
	private void initManyTasksPanel()
	{	
		manyTasksPanel.add(new AbstractAction("Выполнить и оценить"){
			public void actionPerformed(ActionEvent e) {					
				manager.evaluateTasks();
			}						
		});
		
		manyTasksPanel.add(new AbstractAction("Редактировать"){
			public void actionPerformed(ActionEvent e) {					
				manager.editManyTasks();			
			}						
		});
				
		manyTasksPanel.add(new AbstractAction("Переместить"){
			public void actionPerformed(ActionEvent e) {					
				manager.moveToAnotherParent();			
			}						
		});
		
		manyTasksPanel.add(new AbstractAction("Удалить"){
			public void actionPerformed(ActionEvent e) {					
				manager.deleteSelected();			
			}						
		});
		
		manyTasksPanel.add(new AbstractAction("Добавить в списки"){
			public void actionPerformed(ActionEvent e) {					
				manager.addTaskListsToSelectedTasks();
			}						
		});
		
		manyTasksPanel.add(new AbstractAction("Сохранить в файл"){
			public void actionPerformed(ActionEvent e) {					
				manager.saveSelectedToFile();			
			}						
		});
		
		manyTasksPanel.setTitle("Выделенные задачи");
		
		taskPane.add(manyTasksPanel);
	}

	/**
	 * These actions create top-level items and do not depend on the selection, so clear never
	 * hides this group.
	 */
	private void initGlobalTasks()
	{
		globalTasks.add(new AbstractAction("Создать глобальную идею"){
			public void actionPerformed(ActionEvent e) {
				manager.createGlobalIdea();
			}						
		});
				
		globalTasks.add(new AbstractAction("Создать глобальную задачу"){
			public void actionPerformed(ActionEvent e) {
				manager.createGlobalTask();
			}						
		});
		
		globalTasks.setTitle("Глобальные");
		taskPane.add(globalTasks);
	}
	
	private JTaskPaneGroup globalTasks = new JTaskPaneGroup();
	private JTaskPaneGroup taskPanel = new JTaskPaneGroup();
	private JTaskPaneGroup helpTasks = new JTaskPaneGroup();
	private JTaskPaneGroup ideaPanel = new JTaskPaneGroup();
	private JTaskPaneGroup manyIdeasPanel = new JTaskPaneGroup();
	private JTaskPaneGroup manyTasksPanel = new JTaskPaneGroup();
	private IdeaManager manager;
	private JTaskPane taskPane;
	

}
