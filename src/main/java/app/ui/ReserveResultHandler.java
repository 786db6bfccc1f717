/*
 * Handles the server reply to a voucher reservation on the agreement screen. A success code marks
 * the voucher selected and stores the reservation on it. It then adds the voucher to the selection
 * while keeping its row, refreshes the selection summary and shows the cart marker on that row. A
 * failure code undoes the row's selection and shows the server error. A plain Exception result is
 * shown as a message. Any other result type is ignored.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_reserveClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;

public class ReserveResultHandler implements ResultCallback{
    private final AgreementActivity activity;

    public ReserveResultHandler(AgreementActivity activity) {

        this.activity = activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] extraData) {
        if (result == null) AppBaseActivity.reportNullResponse(activity);
        else if (result.getClass() == Utils_reserveClass.class) {
            Utils_reserveClass reserveResult = (Utils_reserveClass) result;
            if(reserveResult.getResultCode()==0) {
                // extraData is expected as [0] voucher, [1] checkbox, [2] Integer position,
                // [3] row view.
                if (extraData != null && extraData.length > 1) {
                    final VoucherClass currentVC = (VoucherClass) extraData[0];
                    currentVC.selected=true;
                    currentVC.setReserveObj(reserveResult);
                    // True keeps the voucher's row in the list while it joins the selection.
                    final boolean doNotRemoveFromGUI=true;
                    activity.selectVoucher(currentVC,doNotRemoveFromGUI);

                    // The summary is refreshed only after selectVoucher, so it includes the
                    // voucher just reserved.
                    activity.updateSelectionSummary();

                    final ListView unpaidVouchersList = (ListView) activity.findViewById(R.id.list_unpaidVouchers);
                    final VoucherAdapter voucherAdapter = (VoucherAdapter) unpaidVouchersList.getAdapter();

                    // The list's adapter must be a VoucherAdapter or this cast throws.
                    voucherAdapter.setCartVisibility(View.VISIBLE, (View) extraData[3]);
                }

            }else{
                // The failure path reads extraData without a null or length check, so callers must
                // always pass all four entries.
                CheckBox checkbox =(CheckBox) extraData[1];
                int itemPosition =(int)extraData[2];
                View itemConvertView = (View) extraData[3];
                // Undoing the selection here keeps the checkbox and the selection in step when the
                // server refuses the reservation.
                activity.removeVoucherFromSelection(checkbox,itemPosition,itemConvertView);
                AppBaseActivity.showResultError(activity, reserveResult, true, null);
            }
        } else if (result.getClass() == Exception.class) {
            AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(), true);
        }
    }
}
