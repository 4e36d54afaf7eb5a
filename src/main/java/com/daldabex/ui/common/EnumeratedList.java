package com.daldabex.ui.common;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Нумерованный список, в котором выбранный элемент можно перемещать 
 * вверх и вниз.
 */
public class EnumeratedList
      extends JList {
   /**
    * The renderer prefixes each element with its 1-based position.
    */
   public EnumeratedList() {
      super();
      setOpaque(true);
      setCellRenderer(new EnumeratedListRenderer());
   }
   
   /**
    * Переместить выбранный на одну позицию выше.
    * <br><b>Действие сохраняет размеры списка и каждого его элемента</b>
    * @return true если действие было успешно,
    * false если нет выбранной задачи или
    * если задача первая в списке.
    */
   public boolean moveSelectedUp() {
      int i = getSelectedIndex();
      // The model must be a DefaultListModel. The cast runs before the selection check, so another
      // model throws even with nothing selected.
      DefaultListModel m = (DefaultListModel) getModel();
      if (i <= 0)
         return false;
      // Remove then reinsert keeps the size. The selection then follows the moved element.
      Object o = m.elementAt(i);
      m.remove(i);
      m.add(i - 1, o);
      setSelectedIndex(i - 1);
      return true;
   }
   
   /**
    * Переместить выбранный на одну позицию ниже.
    * <br><b>Действие сохраняет размеры списка и каждого его элемента</b>
    * @return true если действие было успешно,
    * false если нет выбранной задачи 
    * или если задача последняя.
    */
   public boolean moveSelectedDown() {
      int i = getSelectedIndex();
      DefaultListModel m = (DefaultListModel) getModel();
      // Index -1 means no selection. Size - 1 is the last row, which cannot move down.
      if (i < 0 || i == m.getSize() - 1)
         return false;
      Object o = m.elementAt(i);
      m.remove(i);
      m.add(i + 1, o);
      setSelectedIndex(i + 1);
      return true;
   }
}
