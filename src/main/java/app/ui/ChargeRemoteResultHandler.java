/*
 * Handles the reply to a credit-card meter charge. On result code 0 or 1515 it fills a success
 * view with the agreement number, STS token, STS message and receipt number, and adds a PDF
 * receipt button. It then hands that view to the payment fragment, shows alerts and writes
 * preferences. Code 1050 shows the one-charge-per-day alert, and other codes go to the shared
 * error display. threadData must carry the agreement number as a String at index 0 and the
 * VisaPaymentFragment at index 2.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import java.util.Date;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ChargeRemoteByCredit;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_EPaymentsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_RemoteChargeMeter4PublicClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.billFinancialParamsStruct;

public class ChargeRemoteResultHandler   implements ResultCallback {
  public final AppBaseActivity activity;

  public ChargeRemoteResultHandler(AppBaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public <T> void onResponse(HttpTask sender, T result
      , Object[] threadData) {

    if (result == null) {
      AppBaseActivity.reportNullResponse(activity);
    }
    else if (result.getClass()
        == Utils_ChargeRemoteByCredit.class) {
      Utils_ChargeRemoteByCredit res;

      res = (Utils_ChargeRemoteByCredit) result;

      // 1515 is treated exactly like 0, so both take the success path.
      if (res.getResultCode() == 0 || res.getResultCode() == 1515) {
        VisaPaymentFragment paymentFragment = (VisaPaymentFragment) threadData[2];

        Utils_EPaymentsClass EPayment = res.EPayment;
        View  fixingBillSuccessContainer;

        fixingBillSuccessContainer = activity.getLayoutInflater().inflate(R.layout.success_chargement_details, null);
        Utils_RemoteChargeMeter4PublicClass chargeMeterDetails;
        chargeMeterDetails = res.chargeDetails;

        // chargeDetails, billFinancialParams and agreeNo may each be null. A missing agreement
        // number leaves that field as inflated, while the token, message and receipt fields are
        // set whenever chargeDetails exists.
        if (chargeMeterDetails != null) {
          billFinancialParamsStruct billFinancialParams = chargeMeterDetails.billFinancialParams;
          if (billFinancialParams != null) {

            String agreeNo = billFinancialParams.agreeNo;

            if (agreeNo != null) {
              BaseActivity.setTextById(fixingBillSuccessContainer, R.id.agreeNoField_successChargementDetailsLayout, agreeNo);
            }

          }

          BaseActivity.setTextById(fixingBillSuccessContainer, R.id.STSTokenField_successChargementDetailsLayout, res.chargeDetails.STSToken);
          BaseActivity.setTextById(fixingBillSuccessContainer, R.id.STSMSGField_successChargementDetailsLayout, res.chargeDetails.STSMsg);
          BaseActivity.setTextById(fixingBillSuccessContainer, R.id.receiptNoField_successChargementDetailsLayout, res.chargeDetails.receiptNo);
        }

        View downloadAsPdf = fixingBillSuccessContainer.findViewById(R.id.downloadAsPDFBtn);
        downloadAsPdf.setOnClickListener(new ChargeReceiptClickListener(activity, res));

        paymentFragment.showSuccess(this.activity
            , EPayment, fixingBillSuccessContainer, activity.getStringResource(R.string.chargeMeter));

        activity.showMessageById(R.string.doneSucessfully);

        // getLocalClassName gives the name relative to the app package, so the agreement number is
        // saved under meterChargeAgreeNo only when this activity is exactly
        // ChargeSmartMeterActivity.
        if (activity.getLocalClassName().compareTo("ChargeSmartMeterActivity") == 0) {
          AppBaseActivity.saveStringPreference(activity, "meterChargeAgreeNo", (String) threadData[0]);
        }

        String title = activity.getString(R.string.chargeMeterTitle)
            , message = activity.getString(R.string.meterBalanceTime)
            , positiveButton = activity.getString(R.string.ok);
        AppUtils.showAlert(activity, title, message, positiveButton);

        // The current time in milliseconds is stored under lastMobChargeDate. commit writes
        // synchronously and returns after the write.
        long lastMobileChargeDate = new Date().getTime();
        SharedPreferences.Editor editor = activity.getAppPreferences().edit();
        editor.putLong("lastMobChargeDate", lastMobileChargeDate);
        editor.commit();
      }
      else if (res.getResultCode() == 1050) {
          AppUtils.showAlert(this.activity, this.activity.getTitle().toString(), this.activity.getString(R.string.onlyOneChargePerDayIsAllowed), this.activity.getString(R.string.ok));
      }
      else {
        AppBaseActivity.showResultError(activity, res, true, null);
      }

      // Runs after every Utils_ChargeRemoteByCredit reply, whatever its code, but not for null or
      // Exception results.
      AppUtils.hideKeyboard(activity);
    }
    else if (result.getClass() == Exception.class) {
      Exception e = (Exception) result;
      AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + e.getMessage(), true);
    }
  }
}
