package com.daldabex.ui.dm;

enum TaskRecordType {
    /**
     * These strings are prefixes shown before task names in the name column.
     */
    Start("начать: "), Finish("закончить: "), OneHour(""), Shedule("регулярно: ");

    private String recordType;
    TaskRecordType(String action) {
        this.recordType = action;
    }

    public String getRecordType() {
        return recordType;
    }
}
