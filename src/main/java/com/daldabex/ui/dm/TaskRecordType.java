/*
 * Record kinds for day-table lines, each with the prefix shown before names.
 */
package com.daldabex.ui.dm;

enum TaskRecordType {
    Start("начать: "), Finish("закончить: "), OneHour(""), Shedule("регулярно: ");

    private String prefix;
    TaskRecordType(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
