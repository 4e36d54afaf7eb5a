/*
 * Menu item that starts, stops or switches seance recording for the task given through reinit.
 */
package com.daldabex.ui.common;

import com.daldabex.data.Task;
import com.daldabex.data.seance.SeanceRecorder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

public class RecordSeanceMenuItem
      extends JMenuItem {
   private Task task = null;
   
   public RecordSeanceMenuItem() {
      super();
      setAction();
   }
   
   /**
    * Call before use and whenever recording state changes, since the label is refreshed only here.
    */
   public void reinit(Task task) {
      this.task = task;
      setText();
   }
   
   private void setAction() {
      Action action = new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // If this task is the one being recorded, the click stops recording; otherwise it
            // starts recording for this task.
            if (SeanceRecorder.isTaskForCreatingSeanse(task))
               SeanceRecorder.finishStartedSeance();
            else
               SeanceRecorder.startSeanceForTask(task);
         }
      };
      setAction(action);
   }
   
   /**
    * Picks start, stop or switch wording from whether anything is recorded and whether it is this
    * task.
    */
   private void setText() {
      if (SeanceRecorder.isTaskForCreatingSeanceEmpty())
         setText("Работать над");
      else if (SeanceRecorder.isTaskForCreatingSeanse(task))
         setText("Остановить работу");
      else
         setText("Переключиться на");
   }
}
