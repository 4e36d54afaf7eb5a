/*
 * Shows a list whose entries carry their own check flag, instead of using the list's highlight as
 * the selection. Releasing the mouse toggles that flag. setModel(Object[]) wraps each object in an
 * unchecked Data entry, and ListCheckBoxRenderer draws the flag. The selection getters and setters
 * read or write the flag, so every model entry must be a Data.
 */
package com.daldabex.ui.common;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Список с чекбоксами.
 *
 * @param <T> вид элементов списка
 */
public class CheckBoxList<T>
      extends JList {
   
   public CheckBoxList() {
      super();
      setOpaque(true);
      setCellRenderer(new ListCheckBoxRenderer());
      addMouseListener(new MouseListener() {
         @Override
         public void mouseReleased(MouseEvent e) {
            checkSelected();
         }
         
         @Override
         public void mousePressed(MouseEvent e) {
         }
         
         @Override
         public void mouseExited(MouseEvent e) {
         }
         
         @Override
         public void mouseEntered(MouseEvent e) {
         }
         
         @Override
         public void mouseClicked(MouseEvent e) {
         }
      });
   }
   
   /**
    * Toggles the entry at the list's current selected index, then repaints because changing the
    * flag alone does not notify the list. With no selected index (-1) it does nothing.
    */
   private void checkSelected() {
      ListModel m = getModel();
      int index = getSelectedIndex();
      if (index < 0)
         return;
      Data d = (Data) m.getElementAt(index);
      d.invertSelect();
      repaint();
   }
   
   public void setModel(Object[] objects) {
      DefaultListModel m = new DefaultListModel();
      for (int i = 0; i < objects.length; i++) {
         m.addElement(new Data(objects[i], false));
      }
      setModel(m);
   }
   
   /**
    * Replaces the list's own selection: returns, in ascending order, the indices of checked
    * entries. For example, checks on rows 0 and 2 of four give {0, 2}; an empty list gives an
    * empty array.
    */
   @Override
   public int[] getSelectedIndices() {
      ArrayList<Integer> array = new ArrayList<>();
      ListModel m = getModel();
      for (int i = 0; i < m.getSize(); i++) {
         Data d = (Data) m.getElementAt(i);
         if (d.isSelected())
            array.add(i);
      }
      int[] indices = new int[array.size()];
      for (int i = 0; i < array.size(); i++) {
         indices[i] = array.get(i);
      }
      return indices;
   }
   
   /**
    * Only checks the given entries; all others keep their flags, and no repaint is requested.
    */
   @Override
   public void setSelectedIndices(int[] indices) {
      ListModel m = getModel();
      for (int i = 0; i < indices.length; i++) {
         Data d = (Data) m.getElementAt(indices[i]);
         d.setSelected(true);
      }
   }
   
   /**
    * Matches by identity (==), not equals, so only the very instances stored in the model get
    * checked; each match checks one row.
    */
   public void setSelectedValues(Iterable<T> values) {
      for (T value : values) {
         for (int i = 0; i < getModel().getSize(); i++) {
            if (value == getElementAt(i))
               setSelectedIndices(new int[] {
                  i
               });
         }
      }
   }
   
   @SuppressWarnings("unchecked")
   public T getElementAt(int index) {
      Data<T> d = (Data) getModel().getElementAt(index);
      return d.getObject();
   }
   
   /**
    * Returns the wrapped objects of checked entries, in list order.
    */
   public ArrayList<T> getSelectedElements() {
      int[] numbers = getSelectedIndices();
      ArrayList<T> res = new ArrayList<>();
      for (int i : numbers)
         res.add(getElementAt(i));
      return res;
   }
   
}
