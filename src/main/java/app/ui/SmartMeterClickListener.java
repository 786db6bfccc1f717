/*
 * Shows the smart meter reading of the agreement given at construction when its view is tapped,
 * through the activity's static showReadingResult.
 */
package app.ui;

import android.view.View;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CustomerAgreement;

public class SmartMeterClickListener implements View.OnClickListener {
	public final AgreementActivity activity;
	public final Utils_Public_CustomerAgreement agreement;

	public SmartMeterClickListener(AgreementActivity activity, Utils_Public_CustomerAgreement agreement) {
		this.activity = activity;
		this.agreement = agreement;
	}

	@Override
	public void onClick(View v) {
		// The reading is taken from the agreement object at click time, so it reflects that
		// object's current state.
		AgreementActivity.showReadingResult(activity, agreement.agreement.smartMeterReading);
	}
}
