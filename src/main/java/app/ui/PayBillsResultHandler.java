/*
 * Handles the bill payment reply. On result code 0 it shows the per-payment result view in the
 * calling VisaPaymentFragment and a full or partial success message; otherwise it reports the
 * error.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.PayBillsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_PayVouchersByCredit;

import app.util.AppUtils;

public class PayBillsResultHandler implements ResultCallback {

	public final PayBillsActivity activity;

	public PayBillsResultHandler(PayBillsActivity activity) {
		this.activity = activity;
	}

	@Override
	public <ResultType> void onResponse(HttpTask task, ResultType result, Object[] params) {
		if (result == null) {
			// no response from WCF service
			AppBaseActivity.reportNullResponse(activity);
		} else if (result.getClass() == Utils_PayVouchersByCredit.class) {
			final Utils_PayVouchersByCredit payResult = (Utils_PayVouchersByCredit) result;
			// params[0] must be the VisaPaymentFragment that started the request, since it is cast
			// without a check on this path.
			if (payResult.getResultCode() == 0) {
				// display response
				int allSucceeded = 1;
				// allSucceeded stays 1 only if every payment has code 0; for example, codes 0 and
				// 3 give 0 and the partial-success message. An empty payments array counts as full
				// success.
				for (int i = 0; i < payResult.payments.length; i++) {
					if (payResult.payments[i].getResultCode() != 0)
						allSucceeded = 0;
				}
				((VisaPaymentFragment) params[0]).showSuccess(activity, payResult.EPayment,
						activity.buildPaymentResultView(payResult.payments),
						activity.getStringResource(R.string.payDebts));
				AppUtils.showMessage(activity,
						activity.getStringResource(allSucceeded != 0 ? R.string.doneSucessfully :
								R.string.somePaidSucessfully),
						true);

				AppUtils.hideKeyboard(activity);
			} else {
				AppBaseActivity.showResultError(activity, payResult, true, null);
			}
		} else if (result.getClass() == Exception.class) {
			AppUtils.showMessage(activity,
					activity.getStringResource(R.string.error) + ": " +
							((Exception) result).getMessage(),
					true);
		}
	}

}
