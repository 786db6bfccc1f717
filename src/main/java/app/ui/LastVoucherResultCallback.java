/*
 * Handles the last-voucher response for PayBillsActivity. On code 0 it selects the returned
 * voucher and shows its remaining amount. Code 1617 shows the last-bill-paid message, other codes
 * show the result error, and an Exception result shows its message.
 */
package app.ui;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.PayBillsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_voucherClass;

public class LastVoucherResultCallback implements ResultCallback {
    public final PayBillsActivity activity;

    public LastVoucherResultCallback(PayBillsActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        if (result == null)
            AppBaseActivity.reportNullResponse(activity);
        else if (result.getClass() == Utils_voucherClass.class) {
            Utils_voucherClass res = (Utils_voucherClass)result;

            if (res.getResultCode() == 0) {
                AppUtils.hideKeyboard(activity);

                activity.selectedVoucher = res.voucherObj;
                // voucherObj must be non-null on code 0, or reading remainAMT throws.
                activity.chosenSum = activity.selectedVoucher.remainAMT;

                // The first argument is 0 when nothing remains and 1 otherwise; remainAMT 0.0
                // gives (0, 0.0) and 35.5 gives (1, 35.5).
                activity.updateSumPanel(activity.chosenSum == 0.0 ? 0 : 1, activity.chosenSum);
            }
            else if (res.getResultCode() == 1617)
                activity.showMessageById(R.string.lastBillIsPaid);
            else
                activity.showResultError(res);
        }
        else if (result.getClass() == Exception.class) {
            Exception ex = (Exception)result;
            AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + ex.getMessage(), true);
        }
    }
}
