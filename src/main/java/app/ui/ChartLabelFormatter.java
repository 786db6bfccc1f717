/*
 * Turns chart axis positions into text labels by indexing into a list of strings supplied at
 * construction; the activity argument is not kept.
 */
package app.ui;

import java.util.ArrayList;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

public class ChartLabelFormatter implements IAxisValueFormatter {
    private final ArrayList labels;

    public ChartLabelFormatter(AgreementActivity agreementActivity, ArrayList  xVals) {
        this.labels = xVals;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float is truncated to an index, so 2.7 reads labels[2]. Values outside 0 to size-1
        // throw from ArrayList.get, and a non-String element fails the cast.
        return (String) labels.get((int) value);
    }
}
