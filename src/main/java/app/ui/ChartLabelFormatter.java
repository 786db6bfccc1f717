package app.ui;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

public class ChartLabelFormatter implements d.b.a.a.f.d_2 {
    private final ArrayList labels;

    public ChartLabelFormatter(AgreementActivity agreementActivity, ArrayList  xVals) {
        this.labels = xVals;
    }

    /**
     * The axis value is truncated to an index, so 2.7 picks labels[2]. Indexes outside the list
     * throw.
     */
    @Override
    public String a(float value, d.b.a.a.d.a axis) {
        return (String) labels.get((int) value);
    }
}
