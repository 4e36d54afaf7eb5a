/*
 * Edits a time of day as three number spinners for hours, minutes and seconds, laid out in one row
 * with their labels. The spinners are created lazily by their private getters, which lets the
 * constructor call setTime before initialize places them. getCalendar turns the spinner values
 * back into a Calendar whose date comes from the moment of the call.
 */
package com.daldabex.ui.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Ввод времени
 */
public class JTimePanel
      extends JPanel {
   private static final long serialVersionUID = 1L;
   private JSpinner hours  = null;
   private JLabel jLabel  = null;
   private JLabel mins  = null;
   private JSpinner minutes  = null;
   private JLabel sec  = null;
   private JSpinner seconds  = null;
   
   public JTimePanel(Calendar time) {
      super();
      setTime(time);
      initialize();
   }
   
   public JTimePanel() {
      this(Calendar.getInstance());
   }
   
   /**
    * Copies only hour of day (0-23), minute and second; the date part of time is ignored, and a
    * null time throws NullPointerException.
    */
   public void setTime(Calendar time) {
      getHours().setValue(time.get(Calendar.HOUR_OF_DAY));
      getMinutes().setValue(time.get(Calendar.MINUTE));
      getSeconds().setValue(time.get(Calendar.SECOND));
   }
   
   /**
    * Places components in grid row 0 by column: 0 "Час", 1 hours, 2 "Мин", 3 minutes, 4 "Сек", 5
    * seconds. gridx fixes each position, so add order does not matter; the 3-pixel insets space
    * spinners from labels.
    */
   private void initialize() {
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 5;
      gridBagConstraints6.insets = new Insets(0, 3, 0, 0);
      gridBagConstraints6.gridy = 0;
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 4;
      gridBagConstraints5.gridy = 0;
      sec = new JLabel();
      sec.setText("Сек");
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 3;
      gridBagConstraints4.insets = new Insets(0, 3, 0, 3);
      gridBagConstraints4.gridy = 0;
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 2;
      gridBagConstraints3.gridy = 0;
      mins = new JLabel();
      mins.setText("Мин");
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 0;
      jLabel = new JLabel();
      jLabel.setText("Час");
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.insets = new Insets(0, 3, 0, 3);
      gridBagConstraints1.gridy = 0;
      // Initial size only; a parent's layout manager may resize the panel.
      this.setSize(195, 24);
      this.setLayout(new GridBagLayout());
      this.add(getHours(), gridBagConstraints1);
      this.add(jLabel, gridBagConstraints2);
      this.add(mins, gridBagConstraints3);
      this.add(getMinutes(), gridBagConstraints4);
      this.add(sec, gridBagConstraints5);
      this.add(getSeconds(), gridBagConstraints6);
   }
   
   /**
    * Built once on first call; the model starts at 0 and limits input to 0-23 in steps of 1.
    */
   private JSpinner getHours() {
      if (hours == null) {
         hours = new JSpinner();
         SpinnerNumberModel model = new SpinnerNumberModel();
         model.setMinimum(0);
         model.setMaximum(23);
         model.setStepSize(1);
         hours.setModel(model);
      }
      return hours;
   }
   
   /**
    * Same lazy pattern, limited to 0-59.
    */
   private JSpinner getMinutes() {
      if (minutes == null) {
         minutes = new JSpinner();
         SpinnerNumberModel model = new SpinnerNumberModel();
         model.setMinimum(0);
         model.setMaximum(59);
         model.setStepSize(1);
         minutes.setModel(model);
      }
      return minutes;
   }
   
   /**
    * Same lazy pattern, limited to 0-59.
    */
   private JSpinner getSeconds() {
      if (seconds == null) {
         seconds = new JSpinner();
         SpinnerNumberModel model = new SpinnerNumberModel();
         model.setMinimum(0);
         model.setMaximum(59);
         model.setStepSize(1);
         seconds.setModel(model);
      }
      return seconds;
   }
   
   /**
    * Starts from the current instant, so year, day and milliseconds come from now and only hour,
    * minute and second are replaced. For example, spinners 9, 5, 0 give today at 09:05:00. The
    * casts unbox the spinners' Integer values.
    */
   public Calendar getCalendar() {
      Calendar result = Calendar.getInstance();
      result.set(Calendar.HOUR_OF_DAY, (int) getHours().getValue());
      result.set(Calendar.MINUTE, (int) getMinutes().getValue());
      result.set(Calendar.SECOND, (int) getSeconds().getValue());
      return result;
   }
}
