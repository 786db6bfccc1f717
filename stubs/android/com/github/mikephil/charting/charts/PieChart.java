// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, published on JitPack only, not served
// here): a small working replacement with only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * One slice per entry, sized by its share of the total, with its value (a percentage when
 * percent values are on) and its label; a hole in the middle when enabled.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    /**
     * No hole is drawn by default here, and both radii stay 0 until set; MPAndroidChart draws a
     * hole by default, at 50 percent of the radius with a 55 percent translucent circle.
     */
    private boolean drawHole;
    private float holeRadius;
    private float transparentCircleRadius;
    /**
     * Starts at 0 here, so the first slice begins at 3 o'clock; MPAndroidChart starts at 270,
     * which is 12 o'clock.
     */
    private float rotationAngle;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** The chart does not turn by touch here. */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSets().get(0);
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++)
            total += Math.abs(set.getEntryForIndex(i).getValue());
        if (total == 0)
            return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f - 24 * density;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phaseY;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float share = Math.abs(e.getValue()) / total;
            float sweep = share * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float lr = drawHole ? r * (0.5f + holeRadius / 200f) : r * 0.65f;
            float x = cx + (float) (lr * Math.cos(mid)), y = cy + (float) (lr * Math.sin(mid));
            drawValue(canvas, set, usePercentValues ? share * 100f : e.getValue(), x, y);
            if (e.getLabel() != null)
                canvas.drawText(e.getLabel(), x, y + paint.getTextSize(), paint);
            angle += sweep;
        }
    }
}
