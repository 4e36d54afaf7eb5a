/*
 * Keeps the program-wide list of task lists; removing a list also detaches it from each task it
 * holds, and lookup goes by exact name.
 */
package com.daldabex.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * TaskLists из Program
 *
 */
public class GlobalTaskListsCollection implements Iterable<TaskList>{
    
    private ArrayList<TaskList> lists = new ArrayList<TaskList>();
    
    public void add(TaskList t) {
        lists.add(t);
    }
    
    /**
     * удаление листа из всех задач
     */
    public boolean remove(TaskList t) {
        // Walks a snapshot of the list's tasks, so the loop does not depend on the list staying
        // unchanged while each task drops it.
        Task[] tasks = new Task[t.size()];
        tasks = t.toArray(tasks);
        
        for(Task task: tasks) {
            task.getTaskLists().remove(t);
        }
        
        return lists.remove(t);
    }
    
    public Iterator<TaskList> iterator() {
        return lists.iterator();
    }

    public TaskList getByName(String name) {
        // A null name matches nothing.
        if (name == null) return null;
        for(TaskList t: lists) {
            if (name.equals(t.getName())) return t;
        }
        return null;
    }
}
