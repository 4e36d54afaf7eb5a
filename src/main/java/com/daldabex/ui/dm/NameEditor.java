/*
 * A text cell editor for names: editing starts from the bare name without its prefix, and the
 * record type is put back when the value is returned.
 */
package com.daldabex.ui.dm;

import com.daldabex.ui.dialogs.DialogMessage;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

class NameEditor extends DefaultCellEditor
        implements TableCellEditor {

    private NameColumnValue before;

    public NameEditor() {
        super(new JTextField());
    }

    @Override
    public Object getCellEditorValue() {
        String text = (String) super.getCellEditorValue();
        // Empty text shows an error and returns the value from before the edit, so the name stays
        // as it was.
        if (text.length() == 0) {
            DialogMessage.errorMessage("Имя не должно быть пустым");
            return before;
        }
        
        return new NameColumnValue(text, before.getRecordType());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        NameColumnValue nameValue = (NameColumnValue) value;
        // Stored because getCellEditorValue needs the record type and the old value as a fallback.
        before = nameValue;
        return super.getTableCellEditorComponent(table, nameValue.getName(), isSelected, row, column);
    }
}
