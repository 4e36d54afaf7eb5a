/*
 * Draws each list cell as a check box showing the entry's own check flag; the list's highlight is
 * ignored and the background stays white.
 */
package com.daldabex.ui.common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListCheckBoxRenderer
      extends JCheckBox
      implements ListCellRenderer {
   public ListCheckBoxRenderer() {
      super();
      this.setOpaque(true);
   }
   
   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index,
                                           boolean isSelected, boolean cellHasFocus) {
      // Every value must be a Data entry, or this cast fails.
      Data d = (Data) value;
      setSelected(d.isSelected());
      setText(value.toString());
      setBackground(Color.WHITE);
      return this;
   }
}
