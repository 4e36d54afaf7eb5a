/*
 * Groups rows into 25 hour buckets: bucket 0 for all-day rows and buckets 1 to 24 for hours 0 to
 * 23, each starting with an empty placeholder so it is never empty. prepareToView reverses each
 * bucket, marks its first row as head and stores cumulative end indices, which get and size need.
 */
package com.daldabex.ui.dm;

import java.util.ArrayList;
import java.util.Collections;

class DateTableRowsCollection {
    private ArrayList[] rows = new ArrayList[25];
    private int[] indexBarriers = new int[25];
    
    public DateTableRowsCollection() {
        for (int i = 0; i < 25; i++)
            rows[i] = new ArrayList<DateTableRow>();
        
        add(new DateTableRow(DateTableRow.day));
        for (int i = 0; i < 24; i++)
            add(new DateTableRow(i));
    }

    public void add(DateTableRow r) {
        rows[r.getHourOrDay() + 1].add(r);
    }
    
    public void prepareToView() {
        for (ArrayList l : rows) {
            Collections.reverse(l);
            ((DateTableRow) l.get(0)).setHead();
        }
        indexBarriers[0] = rows[0].size();
        for (int i = 1; i < 25; i++)
            indexBarriers[i] = indexBarriers[i-1] + rows[i].size();
    }

    public DateTableRow get(int i) {
        int k;
        // Finds the first bucket whose end index exceeds i; with sizes 1, 2, 1 the ends are 1, 3,
        // 4, so i = 2 gives bucket 1, position 1.
        for (k = 0; k < 25 && indexBarriers[k] <= i; k++) {}
        int indexOfSublist = (k == 0) ? i : i - indexBarriers[k-1];

        return (DateTableRow) rows[k].get(indexOfSublist);
    }

    public int size() {
        return indexBarriers[24];
    }
}
