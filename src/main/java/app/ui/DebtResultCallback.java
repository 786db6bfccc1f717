/*
 * Handles a debt query response for PayBillsActivity. On result code 0 it hides the keyboard,
 * stores the debt as chosenSum and refreshes the sum panel with the voucher count. Other codes
 * show the result error, and an Exception result shows its message.
 */
package app.ui;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.PayBillsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_agreementDebtClass;

public class DebtResultCallback implements ResultCallback {
    public final PayBillsActivity activity;

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        if (result == null) {
            AppBaseActivity.reportNullResponse(activity);
            return;
        }
        else if (result.getClass() == Utils_agreementDebtClass.class) {
            Utils_agreementDebtClass res = (Utils_agreementDebtClass)result;

            // A null debt falls through to reportNullResponse at the end, just as a null result
            // does.
            if (res.debt != null) {
                if (res.debt.getResultCode() == 0) {
                    AppUtils.hideKeyboard(activity);

                    // debt.value must hold a Double; any other type makes this cast throw.
                    activity.chosenSum = (Double) res.debt.value;
                    activity.updateSumPanel(res.noOfVouchers, activity.chosenSum);
                }
                else activity.showResultError(res.debt);

                return;
            }
        }
        else if (result.getClass() == Exception.class) {
            Exception ex = (Exception)result;
            AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + ex.getMessage(), true);
            return;
        }
        else
            return;

        AppBaseActivity.reportNullResponse(activity);
    }

    public DebtResultCallback(PayBillsActivity activity) {
        this.activity = activity;
    }
}
