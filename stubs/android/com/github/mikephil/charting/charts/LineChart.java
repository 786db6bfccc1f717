// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, published on JitPack only, not served
// here): a small working replacement with only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** A straight line through the entries, filled below it when the data set asks for it. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void drawSets(Canvas canvas) {
        for (int s = 0; s < data.getDataSets().size(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            if (set.getEntryCount() == 0)
                continue;
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0)
                    path.moveTo(xPos(e.getX()), yPos(e.getY()));
                else
                    path.lineTo(xPos(e.getX()), yPos(e.getY()));
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(xPos(set.getEntryForIndex(set.getEntryCount() - 1).getX()), yPos(0));
                fill.lineTo(xPos(set.getEntryForIndex(0).getX()), yPos(0));
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                paint.setStyle(Paint.Style.FILL);
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor(i));
                    // The circle radius is fixed at 4 dp and the hole at 2 dp here; MPAndroidChart
                    // takes both from the data set's circle radius and hole radius settings.
                    canvas.drawCircle(xPos(e.getX()), yPos(e.getY()), 4 * density, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(xPos(e.getX()), yPos(e.getY()), 2 * density, paint);
                    }
                }
                drawValue(canvas, set, e.getY(), xPos(e.getX()), yPos(e.getY()) - 6 * density);
            }
        }
    }
}
