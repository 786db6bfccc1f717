/*
 * Sends a credit-card payment for an agreement's vouchers once the card form is filled in. The
 * request carries common parameters, the device fingerprint and the card and holder fields. It
 * also carries the voucher choice taken from the pay-bills activity, either all debts or one
 * selected voucher, and optional saved-card and email data. The extra arguments gain the agreement
 * number and mobile in two added slots. The activity's wait dialog is shown, and the request runs
 * as a POST with a long timeout. PayBillsResultHandler receives the reply with those passed
 * values.
 */
package app.ui;

import java.util.ArrayList;

import app.util.AppUtils;

import net.BrabeNia.BrabeNiaCApp.PayBillsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_PayVouchersByCredit;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

public class SubmitCardPayment implements PaymentCallback{

    private final String agreeNo;
    private final PayBillsActivity activity;

    public SubmitCardPayment(PayBillsActivity activity, String agreeNo) {
        this.activity = activity;
        this.agreeNo = agreeNo;
    }

    @Override
    public void onPayment(String cardOwnerName, String cardOwnerId, String cardOwnerMobile, String accredit, String cardNo, String expiry,
                                  String cvv, double totalAmount, int noOfPayments, int firstPayment, String agreeOwnerIdNo,
                                  Object[] extraArgs, userCCDetailsStruct selectedCard, boolean addToMyCards, String cardDesc, String password, String contactTypeID,
                                  String email, String extras) {
        //Now we consume the provided info to start payment processing
        boolean isPayAllVouchers;
        // Which vouchers are paid comes from activity state at submit time, not from the
        // arguments.
        VoucherClass selectedVoucher = activity.selectedVoucher;
        isPayAllVouchers = activity.getAllDebts;

        RequestManager request = activity.newRequest();
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        AppBaseActivity.addCommonParams(true, true, params, activity);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
        params.add(RequestManager.newParam("agreeNo", agreeNo));

        params.add(RequestManager.newParam("visaHolderName", cardOwnerName));
        params.add(RequestManager.newParam("visaHolderID", cardOwnerId));
        params.add(RequestManager.newParam("visaACCREDIT", accredit));
        params.add(RequestManager.newParam("visaCardNo", cardNo));
        params.add(RequestManager.newParam("visaExpiry", expiry));
        params.add(RequestManager.newParam("visaCVV", cvv));
        params.add(RequestManager.newParam("visaNoOfPayments", noOfPayments));
        params.add(RequestManager.newParam("visaFirstPayment", firstPayment));
        params.add(RequestManager.newParam("payAllVouchers", isPayAllVouchers));
        // With no selected voucher a null voucherNo is sent, which goes together with paying all
        // debts.
        params.add(RequestManager.newParam("voucherNo", selectedVoucher == null ? null: selectedVoucher.voucherNo));
        params.add(RequestManager.newParam("totalAmount", totalAmount));
        params.add(RequestManager.newParam("mobileNo", cardOwnerMobile));
        params.add(RequestManager.newParam("agreeOwnerIDNo", agreeOwnerIdNo));


        params.add(RequestManager.newParam("username", activity.getUserName()));
        params.add(RequestManager.newParam("password", password));
        // paddedCardNo is added only when a saved card was picked; a new card sends only the typed
        // card fields.
        if(selectedCard!=null) params.add(RequestManager.newParam("paddedCardNo", selectedCard.paddedCC));

        // The add-to-my-cards choice and its card description are sent in either case.
        params.add(RequestManager.newParam("addCardToMyCards", addToMyCards));
        params.add(RequestManager.newParam("cardDesc", cardDesc));
        // Server keys differ from the argument names here ("contactTypeID" gets email,
        // "sendEmailTo" gets extras, "extras" gets contactTypeID). Keep this pairing if either
        // side is renamed.
        params.add(RequestManager.newParam("contactTypeID", email));
        params.add(RequestManager.newParam("appLanguage", AppBaseActivity.getLanguageCode(activity)));
        params.add(RequestManager.newParam("sendEmailTo", extras));
        params.add(RequestManager.newParam("extras", contactTypeID));


        // appendSlots is asked for two extra slots, and the last two entries are filled with the
        // agreement number and mobile so the result handler can read them at the end of the array.
        Object[] passVariables = AppUtils.appendSlots(extraArgs, 2);
        passVariables[passVariables.length - 2] = agreeNo;
        passVariables[passVariables.length - 1] = cardOwnerMobile;
        activity.showWaitDialog();
        request.progressTitle = activity.getString(R.string.progressingLongTime);
        // 300000 ms is 300 seconds.
        request.timeoutMs = 300000;// 5 min
        // The reply is parsed as Utils_PayVouchersByCredit and handed to PayBillsResultHandler
        // along with passVariables.
        request.executeWithProgressDialog(Utils_PayVouchersByCredit.class, activity.serviceUrl, "payAgreementVouchersByCreditCard", params, "POST", activity.progressDialog, false,
                new PayBillsResultHandler(activity), activity, passVariables);

    }


}
