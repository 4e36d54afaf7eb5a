/*
 * Lists tasks as menu items, each starting seance recording for its task, optionally followed by
 * an extra listener supplied by the caller. The title says whether recording starts afresh or
 * switches from another task, and is refreshed on every reinit.
 */
package com.daldabex.ui.common;

import com.daldabex.data.Task;
import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.ui.icons.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Меню, дающее возможность запустить запись сеанса
 */
public class StartSeanceMenu
      extends TasksInListMenu {
   /**
    * Binds one task to its item; every click starts recording for that task.
    */
   private class StartSeanceAction
         implements ActionListener {
      private Task task = null;
      
      public StartSeanceAction(Task task) {
         this.task = task;
      }
      
      public void actionPerformed(ActionEvent e) {
         SeanceRecorder.startSeanceForTask(task);
      }
   }
   
   ActionListener additionAction = null;
   
   public StartSeanceMenu() {
      // The empty title is replaced by setTitle during reinit.
      super("");
      reinit();
      setIcon();
   }
   
   /**
    * additionAction is assigned before reinit, so the items built there run it too.
    */
   public StartSeanceMenu(ActionListener additionAction) {
      super("");
      this.additionAction = additionAction;
      reinit();
      setIcon();
   }
   
   private void setIcon() {
      setIcon(IconManager.getSystemIcon("seance"));
   }
   
   /**
    * Проверить есть ли какая-нибудь задача и поставить
    * "Работать над" или "Переключиться на"
    */
   @Override
   public void reinit() {
      setTitle();
      super.reinit();
   }
   
   void setTitle() {
      if (SeanceRecorder.isTaskForCreatingSeanceEmpty())
         setText("Работать над");
      else
         setText("Переключиться на");
   }
   
   @Override
   protected ActionListener getActionListener(Task task) {
      StartSeanceAction start = new StartSeanceAction(task);
      if (additionAction != null)
         return new ComboActionListener(start, additionAction);
      else
         return start;
   }
}
