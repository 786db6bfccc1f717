// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, published on JitPack only, not served
// here): a small working replacement with only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }
}
