package app.ui;

import android.widget.CheckBox;
import android.widget.ListView;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;

/**
 * Error of cancelReservation, whose extras are {voucher, checkBox, cartView}: the box is checked
 * again, since the reservation stands, and the error is shown.
 */
public class CancelReservationErrorHandler implements ErrorCallback {
    public final AgreementActivity activity;

    public CancelReservationErrorHandler(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(HttpTask httpTask, Exception error, Object[] extra) {
        CheckBox checkBox = (CheckBox) extra[1];
        VoucherAdapter adapter = (VoucherAdapter) ((ListView) activity.findViewById(R.id.list_unpaidVouchers)).getAdapter();
        int pos = adapter.getPosition((VoucherClass) extra[0]);
        // Re-checked with its listener detached, so no new reservation is sent.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(true);
        adapter.checkedStates.set(pos, true);
        checkBox.setOnCheckedChangeListener(new VoucherCheckListener(adapter, pos));
        activity.onError(httpTask, error, extra);
    }
}
