// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, published on JitPack only, not served
// here): a small working replacement with only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The entries of one series, its label, colours and value text style. */
public abstract class DataSet<T extends Entry> implements IDataSet {
    private final List<T> values;
    private final String label;
    /**
     * The list starts empty here, unlike MPAndroidChart, which gives each data set one default
     * colour; getColor needs at least one colour to be set.
     */
    private List<Integer> colors = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;

    protected DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    @Override
    public void setValueFormatter(IValueFormatter f) {
        valueFormatter = f;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
