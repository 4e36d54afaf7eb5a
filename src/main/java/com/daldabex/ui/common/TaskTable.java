package com.daldabex.ui.common;

import com.daldabex.data.Mark;
import com.daldabex.data.Priority;
import com.daldabex.data.Task;
import com.daldabex.data.TaskGroup;
import com.daldabex.model.Program;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Таблица, отображающая список задач
 * в привязке к реальным задачам.
 */
public abstract class TaskTable
      extends JTable {
   
   protected Program program = Program.getInstance();
   //высота рядов таблицы списка задач
   private static final int tableRowHeight = 30;
   //количество кликов мыши, по которым начинается редактирование
   //ячейки таблицы списка задач
   protected static final int clickCount = 2;
   //предпочтительная ширина колонки таблицы
   protected static final int columnPreferdWidth = 50;
   //максимальная ширина колонки таблицы
   protected static final int columnMaxWidth = 100;
   
   
   /**
    * Fixed column order and row height. The selection listener is attached once here.
    */
   protected TaskTable() {

      super();
      getTableHeader().setReorderingAllowed(false);
      setRowHeight(tableRowHeight);
      initSelectionModel();
   }
   
   /**
    * Called after each completed selection change. Subclasses keep their selection rules here.
    */
   protected abstract void verifyInvariant();
   
   private void initSelectionModel()
   {
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      ListSelectionModel sm = this.getSelectionModel();
      // проверка инварианта после завершения изменения выделения
      sm.addListSelectionListener(new ListSelectionListener() {
         // Intermediate events during a drag are skipped, so the check runs once per finished
         // change.
         public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting())
               return;
            verifyInvariant();
         }
      });
   }
   
   /**
    * The model must be a TaskTableModel, or this cast throws.
    */
   private TaskTableModel getTaskModel() {
      return (TaskTableModel)super.getModel();
   }
   
   /**
    * Выбрать только указанный ряд таблицы задач,
    * отрицательный индекс снимает выделение.
    * @param row
    */
   protected void selectRow(int row) {
      // Clears first, so at most one row stays selected. A negative row leaves the selection
      // empty.
      getSelectionModel().clearSelection();
      addSelectedRow(row);
   }
   
   /**
    * Negative rows are ignored. Other rows are added to the current selection.
    */
   protected void addSelectedRow(int row) {
      if (row >= 0)
         getSelectionModel().addSelectionInterval(row, row);
   }
   
   
   protected void setEmptySelection() {
      selectRow(-1);
   }
   
   public boolean isEmptySelection() {
      return getSelectionModel().isSelectionEmpty();
   }
   
   /**
    * Compares the first and last selected row. An empty selection gives -1 for both and returns
    * false. Rows 2 and 5 give true even if only those two are selected.
    */
   public boolean isMultiSelection() {
      int min = getSelectionModel().getMinSelectionIndex();
      int max = getSelectionModel().getMaxSelectionIndex();
      return min != max;
   }
   
   /**
    *
    * @return задача выбранной строки или null
    */
   public Task getSelectedTask() {
      // With several rows selected, the task of the lowest selected row is returned. An empty line
      // yields null.
      if (isEmptySelection())
         return null;
      return getTaskModel().getTaskAt(getSelectionIndex());
   }
   
   /**
    * Empty lines (null tasks) are skipped. A task shown on several selected rows is listed once,
    * in row order.
    */
   public ArrayList<Task> getSelectedTasks() {
      ArrayList<Task> t = new ArrayList<>();
      for (int k : getSelectedIndices()) {
         Task task = getTaskModel().getTaskAt(k);
         if (task != null && !t.contains(task))
            t.add(task);
      }
      return t;
   }
   
   /**
    * The lowest selected row, or -1 when nothing is selected.
    */
   protected int getSelectionIndex() {
      return getSelectionModel().getMinSelectionIndex();
   }
   
   /**
    * Scans every row, so the result is in ascending row order.
    */
   protected ArrayList<Integer> getSelectedIndices() {
      ArrayList<Integer> a = new ArrayList<>();
      for (int i = 0; i < getModel().getRowCount(); i++)
         if (getSelectionModel().isSelectedIndex(i))
            a.add(i);
      return a;
   }
   
   /**
    *
    * @return true если выбранная строка таблицы - пустая
    */
   public boolean isSelectedEmptyLine() {
      // Returns false with no selection, so false does not imply a task line is selected.
      if (isEmptySelection())
         return false;
      return getSelectedTask() == null;
   }
   
   /**
    * @param row индекс строки
    * @return true если индекс строки таблицы - пустая строка
    */
   public boolean isEmptyLine(int row) {
      return getTaskModel().isEmtpyLine(row);
   }
   
   /**
    * @return true если выбранная строка таблицы непустая
    */
   public boolean isSelectedTaskLine() {
      if (isEmptySelection())
         return false;
      return getSelectedTask() != null;
   }
   
   /**
    * @return true если имеются выбранные задачи
    */
   public boolean isTaskInSelections() {
      ArrayList<Task> t = getSelectedTasks();
      return t.size() > 0;
   }
   
   /**
    * @param e событие
    */
   protected void selectionEmptyAction(ListSelectionEvent e) {
   }
   
   /**
    * @param e событие
    */
   protected void selectionTaskAction(ListSelectionEvent e) {
   }
   
   /**
    * A fresh combo box per value class. Editing starts after clickCount clicks, currently 2.
    */
   private void setComboBoxEditor(ComboBoxModel m,
                                 Class c) {
      JComboBox p = new JComboBox(m);
      DefaultCellEditor e = new DefaultCellEditor(p);
      e.setClickCountToStart(clickCount);
      setDefaultEditor(c, e);
   }
   
   /**
    * установить редактор приоритета строки - JComboBox
    * для Priority.class.
    */
   protected void setPrioritiesEditor() {
      // Cells whose column class is Priority are edited with a combo over the program's
      // priorities.
      final ComboBoxModel m = program.getComboBoxModelOfPriorities();
      setComboBoxEditor(m, Priority.class);
   }
   
   protected void setTaskGroupEditor() {
      ComboBoxModel m = program.getComboBoxModelOfTaskGroups();
      setComboBoxEditor(m, TaskGroup.class);
   }
   
   protected void setMarkEditor() {
      ComboBoxModel m = program.getComboBoxModelOfMarks();
      setComboBoxEditor(m, Mark.class);
   }
  
   /**
    * Row colour and icon come from the model. The renderer reads them for every cell.
    */
   public Color getColorOfRow(int i) {
      return getTaskModel().getColorOfRow(i);
   }
   
   public Icon getIconOfRow(int i) {
      return getTaskModel().getIconOfRow(i);
   }
}
