package app.ui;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_PayVouchersByCredit;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_reserveClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

import app.util.AppUtils;

/**
 * Pays the vouchers in params by card through payVouchersByCreditCard.
 */
public class PayVoucherCallback implements PaymentCallback {

    public final AppBaseActivity activity;

    /**
     * params[1] must be a non-empty ArrayList<VoucherClass>. agreeNo comes from the first voucher
     * only. params returns unchanged as extras to onPayDebtsResult.
     */
    @Override
    public void onPayment(String visaHolderName, String visaHolderID, String mobileNo, String accredit, String cardNo, String expiry, String cvv, double discountAmount, int numberOfPayments, int firstPayment, String agreeOwnerIDNo, Object[] params, userCCDetailsStruct selectedCardObj, boolean saveCard, String cardDesc, String password, String contactTypeID, String emailTo, String lang) {

        AppBaseActivity activity = this.activity;

        ResultCallback completionHandler = new ResultCallback() {
            @Override
            public <T> void onResponse(HttpTask task, T obj, Object[] params) {
                AppBaseActivity.onPayDebtsResult(PayVoucherCallback.this.activity, task, obj, params);
            }
        };

        // The activity returned here must implement ErrorCallback, or the cast throws.
        ErrorCallback errorListener = (ErrorCallback) this.activity.getActivity();
        ArrayList<VoucherClass> vouchers = (ArrayList<VoucherClass>) params[1];
        RequestManager manager = activity.newRequest();

        ArrayList<RequestParam> params1 = new ArrayList<RequestParam>();
        AppBaseActivity.addCommonParams(true, true, params1, activity);

        params1.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
        params1.add(RequestManager.newParam("agreeNo", vouchers.get(0).agreeNO));
        params1.add(RequestManager.newParam("visaHolderName", visaHolderName));
        params1.add(RequestManager.newParam("visaHolderID", visaHolderID));
        params1.add(RequestManager.newParam("visaACCREDIT", accredit));
        params1.add(RequestManager.newParam("visaCardNo", cardNo));
        params1.add(RequestManager.newParam("visaExpiry", expiry));
        params1.add(RequestManager.newParam("visaCVV", cvv));
        params1.add(RequestManager.newParam("visaNoOfPayments", numberOfPayments));
        params1.add(RequestManager.newParam("visaFirstPayment", firstPayment));
        params1.add(RequestManager.newParam("mobileNo", mobileNo));
        params1.add(RequestManager.newParam("agreeOwnerIDNo", agreeOwnerIDNo));
        params1.add(RequestManager.newParam("username", activity.getUserName()));
        params1.add(RequestManager.newParam("password", password));
        // Sent only when a stored card is chosen. Otherwise the key is left out of the body.
        if (selectedCardObj != null)
            params1.add(RequestManager.newParam("paddedCardNo", selectedCardObj.paddedCC));
        params1.add(RequestManager.newParam("addCardToMyCards", saveCard));
        params1.add(RequestManager.newParam("cardDesc", cardDesc));
        params1.add(RequestManager.newParam("contactTypeID", contactTypeID));
        params1.add(RequestManager.newParam("appLanguage", AppBaseActivity.getLanguageCode(activity)));
        params1.add(RequestManager.newParam("sendEmailTo", emailTo));
        params1.add(RequestManager.newParam("extras", lang));

        // Reserve objects keep voucher order. Index i matches vouchers.get(i).
        Utils_reserveClass[] reservedObjsList = new Utils_reserveClass[vouchers.size()];

        for (int i = 0; i < vouchers.size(); i++) {
            reservedObjsList[i] = vouchers.get(i).getReserveObj();
        }

        manager.progressTitle = activity.getString(R.string.progressingLongTime);
        // 300000 ms is five minutes, versus the 60000 default. RequestManager passes this value
        // into the task's timeoutMs.
        manager.timeoutMs = 300000;

        // Must be added before the execute call, which serializes params1 once.
        params1.add(RequestManager.newParam("reservedObjsList", reservedObjsList));

        activity.showWaitDialog();

        // The dialog is not cancelable, so the payment request can't be abandoned from the dialog.
        manager.executeWithProgressDialog(Utils_PayVouchersByCredit.class, activity.serviceUrl, "payVouchersByCreditCard", params1, "POST", activity.progressDialog, false, completionHandler, errorListener, params);

    }

    public PayVoucherCallback(AppBaseActivity activity) {
        this.activity = activity;
    }
}
