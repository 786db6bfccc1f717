/*
 * Click listener that starts a meter charge for the stored amount and kW quantity through
 * AppBaseActivity.startMeterCharge, passing its stored view, and then dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_getKWQtyClass;

public class PaymentClickListener implements View.OnClickListener {
        public final double amount;
        public final AppBaseActivity activity;
        public final View view;
        public final Utils_getKWQtyClass kwQty;
        public final Dialog dialog;

        public PaymentClickListener(AppBaseActivity activity, View view,
                             final double amount, Utils_getKWQtyClass kwQty, Dialog dialog) {
            this.activity = activity;
            this.view = view;
            this.amount = amount;
            this.kwQty = kwQty;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The charge starts before the dialog is dismissed, using values fixed when the
            // listener was built.
            AppBaseActivity.startMeterCharge(activity, view, amount, kwQty);
            dialog.dismiss();
        }
    }
