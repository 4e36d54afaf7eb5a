package com.daldabex.data;

import com.daldabex.data.seance.SeanceCollection;
import com.daldabex.model.Program;

/**
 * Builder для Idea и Task.
 * Результат- всегда новый элемент.
 * Хранит внутри все, что необходимо для ее построения.
 * Поэтому в нем в любом состоянии можно производить
 * сохранение, просмотр или построение как новой, так
 * и исходной идеи.
 *
 */
public class IdeaBuilder {
	private String name = "";
	private String description = "";
	private Priority priority = Priority.getStandard();
	private TaskGroup taskGroup = TaskGroup.getStandard();
	
	private IdeasCollection ideas = null; 
	
	private TaskListsCollection taskLists = new TaskListsCollection(); 
	private SeanceCollection seanses = new SeanceCollection();
	
	private Task parent = null;
	private Shedule shedule = new Shedule();
	private Mark mark = new Mark();
	private boolean isTask = false;
	
	private Idea resource = null;
	
	/**
	 * The task's subideas, shedule and mark are taken by reference, not copied. taskLists and
	 * seanses are not read from the source and keep the builder's values.
	 */
	public void from(Idea i) {
		resource = i;
		
		name = i.getName();
		description = i.getDescription();
		
		// For a plain idea, priority, group, subideas, shedule and mark keep whatever the builder
		// already held.
		if (i instanceof Task) {
			isTask = true;
			Task t = (Task)i;
			priority = t.getPriority();
			taskGroup = t.getTaskGroup();
			ideas = t.getSubideas();
			shedule = t.getShedule();
			mark = t.getMark();			
		}		
	}
	
	/**
	 * Пересохранить исходную задачу (из которой
	 * строился билдер) с новыми свойствами
	 */
	public void saveTo() {
		// Without an earlier from() there is no source, so nothing is saved.
		if (resource == null) return;
		resource.setName(name);
		resource.setDescription(description);
		
		if (resource instanceof Task) {
			Task t = (Task)resource;
			// taskLists and seanses are never written back. Only the fields below change on the
			// task.
			t.setSubideas(ideas);
			t.setPriority(priority);
			t.setTaskGroup(taskGroup);
			t.setShedule(shedule);			
			t.setMark(mark);
		}
	}
	
	public boolean isTask() {
		return isTask;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setPriority(String priorityName) {
		PrioritiesCollection p = Program.getInstance().getPriorities();
		// Whatever find returns is stored as is, including its result for an unknown name.
		priority = p.find(priorityName);
	}
	
	public void setTaskGroup(String taskGroupName) {
		TaskGroupsCollection p = Program.getInstance().getTaskGroups();
		taskGroup = p.find(taskGroupName);
	}	
	
	public void setIdeas(IdeasCollection ideas) {
		this.ideas = ideas;
	}
	
	/**
	 * Установка родительской задачи, к которой
	 * будет привязана новая идея
	 * @param parentTask родительская задача
	 */
	public void setParent(Object parentTask) {
		// A non-Task object throws ClassCastException. null is accepted and means the root level.
		parent = (Task)parentTask;
	}
	
	public Task getParent() {
		return parent;
	}
	
	public void setShedule(Shedule s) {
		shedule = s;
	}
	
	public void setMark(int m) {
		mark = new Mark(m);
	}
	
	public void setIdea() {
		isTask = false;
	}
	
	public void setTask() {
		isTask = true;
	}
	
	public void setTaskLists(TaskListsCollection c) {
		taskLists = c;
	}
	
	public void setSeanses(SeanceCollection seanses) {
		this.seanses = seanses;
	}

	private void linkIdeaToParent(Idea idea) {
		// With no parent, the new element goes into the program's global idea collection.
		if (parent != null) parent.add(idea);
		else Program.getInstance().getIdeas().add(idea);
	}
	
	/**
	 * Создание идеи. Пока не влинкована в общий контейнер.
	 */
	public Idea createIdea() {
		return new Idea(name, description);
	}
	
	/**
	 * Аналогично
	 */
	public Task createTask() {
		// The builder's ideas field is not passed, so a new task does not get it.
		return new Task(name, description, priority, taskGroup, shedule, taskLists, seanses, mark);
	}	
	
	/**
	 * Создать и подключить к родительскому
	 * элементу
	 */
	public Idea createAndLinkToParent() {
		// The type comes from the isTask flag, which setIdea/setTask can change after from().
		Idea res = isTask ? createTask() : createIdea();
		linkIdeaToParent(res);
		return res;
	}
}
