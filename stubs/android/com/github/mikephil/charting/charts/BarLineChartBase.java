// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, published on JitPack only, not served
// here): a small working replacement with only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Bar and line charts: a plot area over the x labels (from the x axis formatter) and a legend
 * line naming each data set in its first colour.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected float left, top, right, bottom, minX, maxX, maxY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the flag; in MPAndroidChart it switches highlighting while dragging, but nothing is
     * ever highlighted in this stub.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    protected float xPos(float x) {
        return left + (x - minX + 0.5f) / (maxX - minX + 1) * (right - left);
    }

    protected float yPos(float y) {
        return bottom - y * phaseY / maxY * (bottom - top);
    }

    /**
     * No y axes, y labels or grid lines are drawn here, only a grey base line, the x labels and a
     * legend; MPAndroidChart draws left and right y axes with labels and grid lines by default.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float line = 14 * density;
        left = 8 * density;
        top = 2 * line;
        right = getWidth() - 8 * density;
        bottom = getHeight() - 3 * line;
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        maxY = 0;
        for (DataSet<? extends Entry> set : data.getDataSets())
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        if (maxY <= 0)
            maxY = 1;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        drawSets(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        DataSet<? extends Entry> first = data.getDataSets().get(0);
        int step = Math.max(1, (int) Math.ceil(first.getEntryCount() * 48 * density / (right - left)));
        for (int i = 0; i < first.getEntryCount(); i += step) {
            float x = first.getEntryForIndex(i).getX();
            String label = getXAxis().getValueFormatter() != null
                    ? getXAxis().getValueFormatter().getFormattedValue(x, getXAxis()) : "";
            canvas.drawText(label, xPos(x), bottom + line, paint);
        }
        float legendX = left;
        paint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            paint.setColor(set.getColor(0));
            canvas.drawRect(legendX, bottom + 1.6f * line, legendX + 0.6f * line, bottom + 2.2f * line, paint);
            paint.setColor(Color.BLACK);
            String label = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(label, legendX + line, bottom + 2.2f * line, paint);
            legendX += line + paint.measureText(label) + line;
        }
    }

    /** Draws the bars or lines of every data set in the plot area. */
    protected abstract void drawSets(Canvas canvas);
}
