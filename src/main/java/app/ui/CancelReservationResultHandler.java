/*
 * Handles the reply to cancelling a voucher reservation. A null reply is reported. Result code 0
 * deselects the voucher, refreshes the selection summary and hides that row's cart. A nonzero code
 * re-checks the row's box and shows the error, and an Exception reply shows its message. Here
 * extra[1] is the row's CheckBox and extra[2] its cart view.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class CancelReservationResultHandler implements ResultCallback {

    public final AgreementActivity activity;

    public CancelReservationResultHandler(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResponse(HttpTask httpTask, T response, Object[] extra) {
        if (response == null)
            AppBaseActivity.reportNullResponse(activity);
        else if (response.getClass() == Utils_ResultCodeClass.class) {
            Utils_ResultCodeClass res = (Utils_ResultCodeClass)response;
            if (res.getResultCode() != 0) {
                // Revert checked state & show error
                ((CheckBox)extra[1]).setChecked(true);
                AppBaseActivity.showResultError(activity, res, true, null);
                return;
            }

            // Update the selection and the list item
            activity.selectVoucher(activity.selectedVoucher, false);
            // Runs after selectVoucher with false, so the summary already leaves out the voucher
            // just cancelled.
            activity.updateSelectionSummary();
            // setCartVisibility is given the cart view from extra[2], so only the cancelled row's
            // cart becomes invisible.
            ListView myListView = (ListView)activity.findViewById(R.id.list_unpaidVouchers);
            ((VoucherAdapter) myListView.getAdapter()).setCartVisibility(
                    View.INVISIBLE,
                    (View)extra[2]
            );
        } else if (response.getClass() == Exception.class) {
            // Only a reply whose class is exactly Exception gets here; replies of any other class
            // are ignored without a message.
            AppUtils.showMessage(
                    activity,
                    activity.getString(R.string.error)+": "+((Exception)response).getMessage(),
                    true
            );
        }
    }
}
