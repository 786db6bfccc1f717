/*
 * Turns the reply of a voucher slice price query into text in a result label. The text has three
 * lines: consumed quantity, consumption cost and fixed amount, the last two followed by the
 * currency label. A null reply is reported, a nonzero code goes to showResultError and an
 * Exception reply shows its message.
 */
package app.ui;

import android.view.View;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_voucherSlicePricesClass;

/**
 * Shows the voucher slice price breakdown in the calculation layout.
 */
public class ConsumptionPriceResultCallback implements ResultCallback {
	public final AgreementActivity activity;

	public ConsumptionPriceResultCallback(AgreementActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public <T> void onResponse(HttpTask task, T result, Object[] args) {
		if (result == null) {
			AppBaseActivity.reportNullResponse(this.activity);
		} else if (result.getClass() == Utils_Public_voucherSlicePricesClass.class) {
			Utils_Public_voucherSlicePricesClass qtyCls = (Utils_Public_voucherSlicePricesClass) result;
	
			// On code 0 the slices field is read with no null check, so a success reply must carry
			// it.
			if (qtyCls.getResultCode() == 0) {
				// Labels come from resources, for example
				// "<consQTY>:[120]\n<consCost>:\t[35.5<NIS>]\n<fixedAMT>:\t[10<NIS>]".
				StringBuilder sb = new StringBuilder(this.activity.getStringResource(R.string.consQTY)).append(":[")
						.append(String.valueOf(qtyCls.slices.consQTY)).append("]\n")
						.append(this.activity.getStringResource(R.string.consCost)).append(":\t[")
						.append(String.valueOf(qtyCls.slices.consCost)).append(this.activity.getStringResource(R.string.NIS)).append("]\n")
						.append(this.activity.getStringResource(R.string.fixedAMT)).append(":\t[")
						.append(String.valueOf(qtyCls.slices.fixedAMT)).append(this.activity.getStringResource(R.string.NIS)).append("]");
	
				// args[0] must be the view holding the result label. A missing label is skipped
				// silently.
				BaseActivity.setTextById((View) args[0], R.id.resultLBL__calculateKWPriceLayout, sb.toString());
			} else
				this.activity.showResultError(qtyCls);
	
		} else if (result.getClass() == Exception.class) {
			// Only the exact Exception class matches here; any other reply type, subclasses
			// included, is dropped silently.
			AppUtils.showMessage(this.activity,
					this.activity.getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(), true);
		}
	}
}
