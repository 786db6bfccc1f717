/*
 * Click listener that closes the explanation dialog and then triggers the fragment's scan button
 * as if it were tapped. Scanning therefore runs through that button's own handler.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

public class ScanExplanationClickListener implements View.OnClickListener {
    public final VisaPaymentFragment fragment;
    public final AlertDialog dialog;

    public ScanExplanationClickListener(VisaPaymentFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.scanButton.performClick();
    }
}
