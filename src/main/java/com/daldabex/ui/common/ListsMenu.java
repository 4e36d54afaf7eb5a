/*
 * Builds a submenu with one item per task list from the Program singleton. Choosing an item passes
 * the event to the given listener, with that list as its source. Items are built only in reinit,
 * so it must be called again whenever the task lists change.
 */
package com.daldabex.ui.common;

import com.daldabex.data.TaskList;
import com.daldabex.model.Program;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ListsMenu
      extends JMenu {
   private Program program = Program.getInstance();
   private ActionListener action;
   
   /**
    *
    * @param title
    * @param action - действие, вызываемое при выборе пункта подменю;
    * источником события становится выбранный список.
    */
   public ListsMenu(String title, ActionListener action) {
      super(title);
      this.action = action;
      reinit();
   }
   
   /**
    * Пересоздание пунктов подменю по спискам задач
    */
   public void reinit() {
      removeAll();
      for (TaskList t : program.getTaskLists()) {
         JMenuItem i = new JMenuItem(t.getName());
         // Each listener keeps its own TaskList, so every item reports the list it was built for.
         class TaskListActionListener
               implements ActionListener {
            private TaskList list;
            
            public TaskListActionListener(TaskList list) {
               this.list = list;
            }
            
            @Override
            public void actionPerformed(ActionEvent e) {
               e.setSource(list);
               action.actionPerformed(e);
            }
         }
         i.addActionListener(new TaskListActionListener(t));
         add(i);
      }
      // With no task lists the menu is left empty and disabled.
      setEnabled(this.getMenuComponents().length != 0);
   }
}
