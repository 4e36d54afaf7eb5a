package com.daldabex.data;

import com.daldabex.model.TreeModelCreator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Коллекция идей. Хранит идеи и задачи раздельно.
 * Для конструктора нужен parent- идея, в контексте
 * которой работает коллекция.
 *
 */
public class IdeasCollection implements Iterable<Idea>{
	
	// Идеи (не задачи)
	private ArrayList<Idea> ideas = new ArrayList<Idea>();
	
	// Задачи
	private ArrayList<Task> tasks = new ArrayList<Task>();	
	
	// Родитель в контексте которого работает данный объект
	private Idea parent = null; 
		
	/**
	 * parent is what TreeModelCreator.addChild receives as the tree parent of every added element.
	 */
	public IdeasCollection(Idea parent) {
		this.parent = parent;
	}
	
	private class IdeaCollectionIterator implements Iterator<Idea> {
		/**
		 * Текущий элемент, еще не возвращенный
		 */
		private int current = 0; 
		public boolean hasNext() {
			// The size is read live on each call, so adding or removing during iteration shifts
			// the positions.
			return current < size();
		}
		public Idea next() {			
			return get(current++);
		}
		/**
		 * Steps back to the last returned element and removes it, so the next call to next() reads
		 * the element that moved into that index. Example: after next() returned index 2, current
		 * is 3; remove drops index 2 and sets current to 2.
		 */
		public void remove() {
			// удаляется последний возвращенный элемент
			if (current > 0) current--;
			IdeasCollection.this.remove(IdeasCollection.this.get(current));
		}		
	}
	
	public Iterator<Idea> iterator(){
		return new IdeaCollectionIterator();
	}
	
	/**
	 * Добавление идеи. Идея добавляется также и в дерево.
	 * @param i
	 */
	public void add(Idea i) {
		// The tree is updated first. Tasks and plain ideas are then kept in separate lists.
		TreeModelCreator.addChild(parent, i, true);
		if (i instanceof Task) tasks.add((Task)i);
		else ideas.add(i);
	}
		
	/**
	 * Удаление идеи (в том числе из подчиненных коллекций)
	 * и ее узла в дереве.
	 * @param i
	 * @return true, если идея была найдена и удалена
	 */
	public boolean remove(Idea i) {
		// Removal is tried at this level and in every child's subideas. The tree node is removed
		// once, only if the idea was found somewhere.
		boolean result = false;
				
		if (ideas.remove(i)) result = true;
		if (tasks.remove(i)) result = true;
		for(Idea p: ideas) 
			if(p.getSubideas().remove(i)) result = true;
		for(Task p: tasks)
			if(p.getSubideas().remove(i)) result = true;
		
		if (result) TreeModelCreator.remove(i);
		
		return result;		
	}
	
	/**
	 * Получить итый объект из всего массива данных
	 * (сначала идеи, затем задачи)
	 */
	private Idea get(int index) throws IndexOutOfBoundsException{
		// Ideas come first, then tasks. With 3 ideas and 2 tasks, index 3 gives tasks.get(0) and
		// index 5 throws.
		if (index < ideas.size()) return ideas.get(index);
		if ((index-ideas.size()) < tasks.size()) return tasks.get(index-ideas.size());		
		throw new IndexOutOfBoundsException("IdeasCollection. index > size");
	}
		
	public int size() {
		return ideas.size() + tasks.size();
	}
	
	/**
	 * изменение позиции идеи среди элементов
	 * своего типа, а также в дереве
	 */	
	public void moveToAnotherIndex(Idea i, int newIndex) {
				
		if (i instanceof Task) {
			Task t = (Task)i;
			// newIndex is a position in the list before removal, so moving forward inserts at
			// newIndex-1. Example: [A,B,C] with A moved to 2 gives [B,A,C]. An element not in the
			// list makes indexOf return -1, and remove(-1) throws.
			int index = tasks.indexOf(t);
			tasks.remove(index);
			if (newIndex <= index) tasks.add(newIndex, t);
			else tasks.add(newIndex-1, t);
		} else {
			int index = ideas.indexOf(i);
			ideas.remove(index);
			if (newIndex <= index) ideas.add(newIndex, i);
			else ideas.add(newIndex-1, i);
		}
		
		// The tree node gets the unadjusted newIndex.
		i.moveToAnotherIndex(newIndex);
	}
		
	/**
	 * Есть ли идеи или задачи этого уровня
	 */
	public boolean isEmtpy() {
		return size() == 0;
	}
	
	/**
	 * @return Список задач этого уровня
	 */
	public ArrayList<Task> getTasks(){
		// This is the internal list, so changes made through it skip the tree updates done by add
		// and remove.
		return tasks;
	}
	
	public Iterable<Idea> getIdeas() {
		return ideas;
	}
	
	/**
	 * Изменить всюду приоритет (рекурсия)
	 * @param oldP старый приоритет
	 * @param newP новый
	 */
	public void changePriority(Priority oldP, Priority newP) {
		
		// Priorities are compared by reference. The recursion descends only through tasks, not
		// through plain ideas.
		for(Task t: getTasks()) {
			if (t.getPriority() == oldP) t.setPriority(newP);
			t.getSubideas().changePriority(oldP, newP); // рекурсивно всюду все изменить 
		}		 
	}
	
	/**
	 * Изменить всюду тематический набор (рекурсия)
	 * @param oldT старый набор
	 * @param newT новый
	 */
	public void changeTaskGroup(TaskGroup oldT, TaskGroup newT) {
		
		for(Task t: getTasks()) {
			if (t.getTaskGroup() == oldT) t.setTaskGroup(newT);
			t.getSubideas().changeTaskGroup(oldT, newT); // рекурсивно всюду все изменить 
		}		 
	}
	
	/**
	 * Выбор всех регулярных заданий (как уровня
	 * этой коллекции так и ее потомков)
	 */
	public ArrayList<Task> getRegularTasks() {
		ArrayList<Task> regularTasks = new ArrayList<Task>();
		// Each task is listed before its own regular descendants, in depth-first order.
		for(Task t: getTasks()) {
			if (t.getShedule().hasShedule()) regularTasks.add(t);
			regularTasks.addAll(t.getSubideas().getRegularTasks());
		}
		return regularTasks;
	}	
}
