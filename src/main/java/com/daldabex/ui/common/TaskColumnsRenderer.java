/*
 * Renders cells of a TaskTable, taking each row's background colour and icon from the table. The
 * name column, at a position fixed at construction, is left-aligned with the row icon; other
 * columns are centred without an icon. Selection overrides the row colour.
 */
package com.daldabex.ui.common;

import com.daldabex.util.Constants;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Класс для отображения различных 
 * столбцов списка, имеющих разное число колонок и
 * структуру, кроме колонки наименования, позиция
 * коей может быть так же различной.
 *
 */
public class TaskColumnsRenderer
      extends JLabel
      implements javax.swing.table.TableCellRenderer {
   
   private static final Color selectedColor = Constants.cellSelectColor;
   
   private int nameColumnPosition;
  
   /**
    * @param nameColumnPosition позиция колонки наименования
    */
   public TaskColumnsRenderer(int nameColumnPosition) {
      super();
      setOpaque(true);
      this.nameColumnPosition = nameColumnPosition;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column) {
      // Works only in a TaskTable; any other table makes this cast fail.
      TaskTable taskTable = (TaskTable) table;
      Color rowColor = taskTable.getColorOfRow(row);
      setText(value.toString());
      Icon rowIcon = taskTable.getIconOfRow(row);
      
      if (column == nameColumnPosition) {
         setHorizontalAlignment(SwingConstants.LEFT);
         setIcon(rowIcon);
      } else {
         // One label paints every cell, so the icon must be cleared here or it would carry over
         // from the last name cell.
         setIcon(null);
         setHorizontalAlignment(SwingConstants.CENTER);
      }
      if (isSelected)
         setBackground(selectedColor);
      else
         setBackground(rowColor);
      return this;
   }
}
