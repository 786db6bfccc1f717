package app.ui;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Passes every response, including null and exceptions, unchanged to onMeterResponse.
 */
public class MeterResponseCallback implements ResultCallback {
	public final AgreementActivity activity;

	public MeterResponseCallback(AgreementActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public <T> void onResponse(HttpTask task, T result, Object[] args) {
		this.activity.onMeterResponse(result);
	}
}
