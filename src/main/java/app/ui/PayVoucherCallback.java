/*
 * Builds one POST from the onPayment arguments, the shared fields from
 * AppBaseActivity.addCommonParams and one reserve object per voucher. It sends the request with
 * the activity's progress dialog and a long timeout. The reply is parsed on the UI thread as
 * Utils_PayVouchersByCredit and reaches AppBaseActivity.onPayDebtsResult together with the
 * untouched extraArgs.
 */
package app.ui;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_PayVouchersByCredit;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_reserveClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

import app.util.AppUtils;

/**
 * Pays the vouchers in extraArgs by card through payVouchersByCreditCard.
 */
public class PayVoucherCallback implements PaymentCallback {

    /**
     * Supplies the request manager, service URL, progress dialog, user name and strings, and the
     * context for the fingerprint and language lookups.
     */
    public final AppBaseActivity activity;

    /**
     * extraArgs[1] must be a non-empty ArrayList<VoucherClass>. agreeNo comes from the first
     * voucher only. extraArgs returns unchanged as extras to onPayDebtsResult.
     */
    @Override
    public void onPayment(String visaHolderName, String visaHolderID, String mobileNo, String accredit, String cardNo, String expiry, String cvv, double amount, int numberOfPayments, int firstPayment, String agreeOwnerIDNo, Object[] extraArgs, userCCDetailsStruct selectedCardObj, boolean saveCard, String cardDesc, String password, String contactTypeID, String emailTo, String extras) {

        // result is the parsed Utils_PayVouchersByCredit, or null when the reply was empty or
        // could not be mapped.
        ResultCallback completionHandler = new ResultCallback() {
            @Override
            public <T> void onResponse(HttpTask task, T result, Object[] extraData) {
                AppBaseActivity.onPayDebtsResult(activity, task, result, extraData);
            }
        };

        // The activity returned here must implement ErrorCallback, or the cast throws.
        ErrorCallback errorListener = (ErrorCallback) activity.getActivity();
        ArrayList<VoucherClass> vouchers = (ArrayList<VoucherClass>) extraArgs[1];
        RequestManager manager = activity.newRequest();

        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // The body keeps list order, so these common keys come before the card fields.
        AppBaseActivity.addCommonParams(true, true, params, activity);

        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
        params.add(RequestManager.newParam("agreeNo", vouchers.get(0).agreeNO));
        params.add(RequestManager.newParam("visaHolderName", visaHolderName));
        params.add(RequestManager.newParam("visaHolderID", visaHolderID));
        params.add(RequestManager.newParam("visaACCREDIT", accredit));
        params.add(RequestManager.newParam("visaCardNo", cardNo));
        params.add(RequestManager.newParam("visaExpiry", expiry));
        params.add(RequestManager.newParam("visaCVV", cvv));
        params.add(RequestManager.newParam("visaNoOfPayments", numberOfPayments));
        params.add(RequestManager.newParam("visaFirstPayment", firstPayment));
        params.add(RequestManager.newParam("mobileNo", mobileNo));
        params.add(RequestManager.newParam("agreeOwnerIDNo", agreeOwnerIDNo));
        params.add(RequestManager.newParam("username", activity.getUserName()));
        params.add(RequestManager.newParam("password", password));
        // For a newly typed card the key is left out entirely rather than sent as null.
        if (selectedCardObj != null)
            params.add(RequestManager.newParam("paddedCardNo", selectedCardObj.paddedCC));
        // Gson writes this as a JSON boolean, and the int payment counts above as JSON numbers.
        params.add(RequestManager.newParam("addCardToMyCards", saveCard));
        params.add(RequestManager.newParam("cardDesc", cardDesc));
        params.add(RequestManager.newParam("contactTypeID", contactTypeID));
        params.add(RequestManager.newParam("appLanguage", AppBaseActivity.getLanguageCode(activity)));
        params.add(RequestManager.newParam("sendEmailTo", emailTo));
        params.add(RequestManager.newParam("extras", extras));

        // Reserve objects follow voucher order; Gson writes the array as a JSON array.
        Utils_reserveClass[] reservedObjsList = new Utils_reserveClass[vouchers.size()];

        for (int i = 0; i < vouchers.size(); i++) {
            reservedObjsList[i] = vouchers.get(i).getReserveObj();
        }

        manager.progressTitle = activity.getString(R.string.progressingLongTime);
        // 300000 ms is five minutes, versus the 60000 default. RequestManager passes this value
        // into the task's timeoutMs.
        manager.timeoutMs = 300000;

        // Must be added before the execute call, which serializes params once.
        params.add(RequestManager.newParam("reservedObjsList", reservedObjsList));

        // The same dialog is passed on, and the task's onPreExecute shows it only if it is not
        // already showing.
        activity.showWaitDialog();

        // The body is never empty, so the task takes executePost and wraps the JSON through
        // buildEncryptedPayload. The dialog is dismissed in onPostExecute only after
        // onPayDebtsResult has run.
        manager.executeWithProgressDialog(Utils_PayVouchersByCredit.class, activity.serviceUrl, "payVouchersByCreditCard", params, "POST", activity.progressDialog, false, completionHandler, errorListener, extraArgs);

    }

    public PayVoucherCallback(AppBaseActivity activity) {
        this.activity = activity;
    }
}
