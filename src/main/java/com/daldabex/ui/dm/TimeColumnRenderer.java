/*
 * Paints each time cell of a DateTable green or red style by comparing the row's moment with the
 * current clock. The moment is the table's date plus the row's hour offset, or plus 24 hours for
 * the whole-day row, so past rows get one colour and future rows another. Selection colouring
 * overrides the time check.
 */
package com.daldabex.ui.dm;

import com.daldabex.util.Constants;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TimeColumnRenderer extends JLabel implements TableCellRenderer {
    private final Color beforeColor = Constants.beforeTimeColor;
    private final Color afterColor = Constants.afterTimeColor;
    private Color selectColor = Constants.cellSelectColor;

    public TimeColumnRenderer() {
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // The value must be non-null, since its text is taken before any other check.
        setText(value.toString());
        setHorizontalAlignment(CENTER);
        // Selected cells skip the time comparison entirely and keep the selection colour.
        if (isSelected) {
            setBackground(selectColor);
            return this;
        }

        // Only works inside a DateTable; any other table causes a ClassCastException.
        DateTable dateTable = (DateTable) table;

        // Cloned so that adding hours below does not shift the table's own date.
        Calendar tableCalendar = (Calendar) dateTable.getDate().clone();
        TimeColumnValue timeValue = dateTable.getTimeColumnValue(row);
        // A day row is compared at date plus 24 hours, so it counts as past only once that whole
        // span has gone by.
        if (timeValue.isDay()) {
            tableCalendar.add(Calendar.HOUR_OF_DAY, 24);
        } else {
            tableCalendar.add(Calendar.HOUR_OF_DAY, timeValue.getHour());
        }
        Calendar now = Calendar.getInstance();

        // Compared with the clock at paint time, so colours change only when the table is
        // repainted.
        if (tableCalendar.before(now)) {
          setBackground(beforeColor);
        } else {
          setBackground(afterColor);
        }
        return this;
    }
}
