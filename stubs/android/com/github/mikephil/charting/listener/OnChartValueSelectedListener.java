// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, published on JitPack only, not served
// here): a small working replacement with only the members the app calls.
package com.github.mikephil.charting.listener;

/** Charts here select nothing, so nothing is ever reported to it. */
public interface OnChartValueSelectedListener {
}
