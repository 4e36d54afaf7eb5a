/*
 * Draws each list cell as a label with a one-based number before the value's text, so index 0 with
 * value "Read" shows "1 Read".
 */
package com.daldabex.ui.common;

import com.daldabex.util.Constants;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class EnumeratedListRenderer
      extends JLabel
      implements ListCellRenderer {
   public EnumeratedListRenderer() {
      setOpaque(true);
   }
   
   public Component getListCellRendererComponent(JList list, Object value, int index,
                                           boolean isSelected, boolean cellHasFocus) {
      String number = Integer.toString(index + 1);
      setText(number + " " + value.toString());
      // One label paints every cell, so the background must be set on each call.
      if (isSelected)
         setBackground(Constants.listSelectColor);
      else
         setBackground(Color.white);
      return this;
   }
}
