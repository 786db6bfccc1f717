package app.ui;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Reply of sendSTSTokenToAMRMeter (a Utils__AMRChargeMeterClass, which is a meter reading): passed
 * unchanged to onMeterResponse, which shows the reading or the error.
 */
public class StsTokenCallback implements ResultCallback {
    public final AgreementActivity activity;

    public StsTokenCallback(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        activity.onMeterResponse(result);
    }
}
