// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, published on JitPack only, not served
// here): a small working replacement with only the members the app calls.
package com.github.mikephil.charting.components;

/** The x axis: its labels are drawn under the bars and points. */
public class XAxis extends AxisBase {
}
