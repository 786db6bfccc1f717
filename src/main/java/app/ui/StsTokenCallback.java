package app.ui;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Handled the same way as AgreementCallback: the result goes unchanged to onMeterResponse.
 */
public class StsTokenCallback implements ResultCallback {

	public final AgreementActivity activity;

	public StsTokenCallback(AgreementActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public <T> void onResponse(HttpTask task, T result, Object[] args) {
		activity.onMeterResponse(result);
	}
}
