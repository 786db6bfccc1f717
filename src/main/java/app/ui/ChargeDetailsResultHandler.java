/*
 * Handles the reply to a Utils_getKWQtyClass request. On code 0 it inflates the charge details
 * layout into a cancelable dialog filled from the reply's billParameters. The OK button goes to a
 * PaymentClickListener and the cancel button to a CloseDialogClickListener. A nonzero code goes to
 * the shared error display, an Exception shows its message, and a null reply is reported.
 */
package app.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_getKWQtyClass;

public class ChargeDetailsResultHandler implements ResultCallback {
  public final AppBaseActivity activity;

  public ChargeDetailsResultHandler(AppBaseActivity activity) {
    this.activity = activity;
  }


  @Override
  public <T > void onResponse(HttpTask sender, T result
      , Object[] threadData) {
    if (result == null) {
      AppBaseActivity.reportNullResponse(activity);
    }
    else if (result.getClass() == Utils_getKWQtyClass.class) {
      Utils_getKWQtyClass res = (Utils_getKWQtyClass) result;

      if (res.getResultCode() == 0) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dlgView;

        dlgView = inflater.inflate(R.layout.chargement_details_layout, null);

        Button okButtonView = (Button) dlgView.findViewById(R.id.okBtn_chargementDetailsLayout)
                , cancelButtonView = (Button) dlgView.findViewById(R.id.cancelBtn_chargementDetailsLayout);

        activity.fillChargeDetails(dlgView, res.billParameters,true, null);

        final Dialog dlg = new Dialog(activity.getActivity());

        dlg.setTitle(activity.getStringResource(R.string.chargementData));
        dlg.setContentView(dlgView);
        dlg.setCancelable(true);

        // A quantity of zero or below shows a message and leaves OK disabled, so no payment can
        // start. The dialog still opens so the details can be read and cancelled.
        if (res.billParameters.consQTY <= 0) {
          AppUtils.showMessage(activity, activity.getStringResource(R.string.chargeAmountNotEnough), true);
          okButtonView.setEnabled(false);
        }
        else {
          // threadData[0] must hold the requested amount as a Double. It is read only on this
          // branch, where the cast or unboxing throws if it holds something else.
          double                     chargeAmt  = (Double) threadData[0];

          okButtonView.setOnClickListener(new PaymentClickListener(activity
              , dlgView, chargeAmt, res, dlg));
        }
        cancelButtonView.setOnClickListener(new CloseDialogClickListener(activity, dlg));

        dlg.show();
      }
      else {
        AppBaseActivity.showResultError(activity, res, true, null);
      }
    }
    else if (result.getClass() == Exception.class) {
      Exception e = (Exception) result;
      AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + e.getMessage(), true);
    }
  }
}
