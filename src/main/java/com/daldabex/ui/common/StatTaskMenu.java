/*
 * Menu of tasks under a fixed statistics title; choosing a task's item opens the timing statistics
 * for that task through QuickActions.
 */
package com.daldabex.ui.common;

import com.daldabex.data.Task;
import com.daldabex.model.QuickActions;
import com.daldabex.ui.icons.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StatTaskMenu
      extends TasksInListMenu {
   /**
    * Static holder binding one task to its item, so each item opens statistics for its own task.
    */
   private static class LookStatisticAction
         implements ActionListener {
      private Task task = null;
      
      public LookStatisticAction(Task task) {
         this.task = task;
      }
      
      public void actionPerformed(ActionEvent e) {
         QuickActions.openStatistic(task);
      }
   }
   
   public StatTaskMenu() {
      super("Статистика хронометража");
      setIcon();
   }
   
   private void setIcon() {
      setIcon(IconManager.getSystemIcon("seance"));
   }
   
   @Override
   protected ActionListener getActionListener(Task task) {
      return new LookStatisticAction(task);
   }
}
