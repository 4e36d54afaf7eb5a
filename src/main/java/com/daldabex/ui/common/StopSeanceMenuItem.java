/*
 * Menu item that stops the current seance recording and names the recorded task in its label; it
 * is hidden while nothing is recorded.
 */
package com.daldabex.ui.common;

import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.ui.icons.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class StopSeanceMenuItem
      extends JMenuItem {
   public StopSeanceMenuItem() {
      super();
      reinit();
      this.addActionListener(mainListener());
      setIcon();
   }
   
   /**
    * The stop runs first, then the given listener; a null listener leaves only the stop.
    */
   public StopSeanceMenuItem(ActionListener listener) {
      super();
      reinit();
      setIcon();
      if (listener != null)
         addActionListener(new ComboActionListener(mainListener(), listener));
      else
         addActionListener(mainListener());
   }
   
   private void setIcon() {
      setIcon(IconManager.getSystemIcon("seance"));
   }
   
   private ActionListener mainListener() {
      return new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            SeanceRecorder.finishStartedSeance();
         }
      };
   }
   
   /**
    * Call again after recording starts or stops: label and visibility are updated only here. The
    * task name is read only when a recording exists.
    */
   public void reinit() {
      if (SeanceRecorder.isTaskForCreatingSeanceEmpty())
         setVisible(false);
      else {
         setText("Остановить работу над " + getTaskDesc());
         setVisible(true);
      }
   }
   
   /**
    * Names under 10 characters are quoted whole; longer ones keep their first 9, so
    * "Documentation" becomes "Documenta..." in quotes.
    */
   private String getTaskDesc() {
      if (getTaskName().length() < 10)
         return '"' + getTaskName() + '"';
      else
         return '"' + getTaskName().substring(0, 9) + "...\"";
   }
   
   private String getTaskName() {
      return SeanceRecorder.getTaskForCreatingSeance().getName();
   }
}
