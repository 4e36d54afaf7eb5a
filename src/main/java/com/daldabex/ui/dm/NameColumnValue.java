/*
 * Pairs a task name with its record type, and toString puts the type's prefix before the name.
 */
package com.daldabex.ui.dm;

class NameColumnValue {
    private String name;
    private TaskRecordType recordType;

    public NameColumnValue(String name, TaskRecordType recordType) {
        this.name = name;
        this.recordType = recordType;
    }

    public String getName() {
        return name;
    }

    public TaskRecordType getRecordType() {
        return recordType;
    }

    @Override
    public String toString() {
        return recordType.getPrefix() + name;
    }
}
