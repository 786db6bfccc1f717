// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, published on JitPack only, not served
// here): a small working replacement with only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The data sets a chart draws. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();

    protected ChartData(T dataSet) {
        dataSets.add(dataSet);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets)
            count += set.getEntryCount();
        return count;
    }
}
