package app.ui;

import java.util.ArrayList;

import app.util.AppUtils;

import net.BrabeNia.BrabeNiaCApp.PayBillsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_PayVouchersByCredit;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

/**
 * Callback that turns the card form into one POST to "payAgreementVouchersByCreditCard" for the
 * agreement number fixed at construction.
 */
public class SubmitCardPayment implements PaymentCallback{

    private final String agreeNo;
    private final PayBillsActivity activity;

    public SubmitCardPayment(PayBillsActivity activity, String agreeNo) {
        this.activity = activity;
        this.agreeNo = agreeNo;
    }

    @Override
    public void onPayment(String cardOwnerName, String cardOwnerId, String cardOwnerMobile, String ACCREDIT, String crediteCcNo, String expiry,
                                  String cvv, double totalAmount, int noOfPayments, int firstPayment, String agreeOwnerIdNo,
                                  Object[] selectedVouchers, userCCDetailsStruct userCC, boolean addCCtoMyCCs, String crediteCCName, String password, String selectionMode,
                                  String fileHolderID, String fileType) {
        PayBillsActivity payBillsActivity = activity;
        String agreeNo = this.agreeNo;

        //Now we consume the provided info to start payment processing
        boolean isPayAllVouchers;
        VoucherClass voucherNo = payBillsActivity.selectedVoucher;
        // The selected voucher and the pay-all flag are read from the activity at submit time. The
        // caller does not pass them.
        isPayAllVouchers = payBillsActivity.getAllDebts;

        RequestManager vqManager = payBillsActivity.newRequest();
        ArrayList<RequestParam> vqParamList = new ArrayList<RequestParam>();
        AppBaseActivity.addCommonParams(true, true, vqParamList, payBillsActivity);
        vqParamList.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(payBillsActivity)));
        vqParamList.add(RequestManager.newParam("agreeNo", agreeNo));

        vqParamList.add(RequestManager.newParam("visaHolderName", cardOwnerName));
        vqParamList.add(RequestManager.newParam("visaHolderID", cardOwnerId));
        vqParamList.add(RequestManager.newParam("visaACCREDIT", ACCREDIT));
        vqParamList.add(RequestManager.newParam("visaCardNo", crediteCcNo));
        vqParamList.add(RequestManager.newParam("visaExpiry", expiry));
        vqParamList.add(RequestManager.newParam("visaCVV", cvv));
        vqParamList.add(RequestManager.newParam("visaNoOfPayments", noOfPayments));
        vqParamList.add(RequestManager.newParam("visaFirstPayment", firstPayment));
        vqParamList.add(RequestManager.newParam("payAllVouchers", isPayAllVouchers));
        // With no selected voucher the key is still sent, with a null value.
        vqParamList.add(RequestManager.newParam("voucherNo", voucherNo == null ? null: voucherNo.voucherNo));
        vqParamList.add(RequestManager.newParam("totalAmount", totalAmount));
        vqParamList.add(RequestManager.newParam("mobileNo", cardOwnerMobile));
        vqParamList.add(RequestManager.newParam("agreeOwnerIDNo", agreeOwnerIdNo));


        vqParamList.add(RequestManager.newParam("username", payBillsActivity.getUserName()));
        vqParamList.add(RequestManager.newParam("password", password));
        // The padded card number is sent only for a stored card. With a new card the key is left
        // out.
        if(userCC!=null) vqParamList.add(RequestManager.newParam("paddedCardNo", userCC.paddedCC));

        vqParamList.add(RequestManager.newParam("addCardToMyCards", addCCtoMyCCs));
        vqParamList.add(RequestManager.newParam("cardDesc", crediteCCName));
        // Server keys differ from the argument names here ("contactTypeID" gets fileHolderID,
        // "sendEmailTo" gets fileType, "extras" gets selectionMode). Keep this pairing if either
        // side is renamed.
        vqParamList.add(RequestManager.newParam("contactTypeID", fileHolderID));
        vqParamList.add(RequestManager.newParam("appLanguage", AppBaseActivity.getLanguageCode(payBillsActivity)));
        vqParamList.add(RequestManager.newParam("sendEmailTo", fileType));
        vqParamList.add(RequestManager.newParam("extras", selectionMode));


        // The next two lines write the last two slots, so this array needs at least two elements
        // or an ArrayIndexOutOfBoundsException follows.
        Object[] passVariables = AppUtils.appendSlots(selectedVouchers, 2);
        // The agreement number and mobile sit at fixed offsets from the end of the pass-through
        // values the result handler receives.
        passVariables[passVariables.length - 2] = agreeNo;
        passVariables[passVariables.length - 1] = cardOwnerMobile;
        // The wait dialog is shown before the request starts. The activity's progress dialog is
        // handed to the request below.
        payBillsActivity.showWaitDialog();
        vqManager.progressTitle = payBillsActivity.getString(R.string.progressingLongTime);
        vqManager.timeoutMs = 300000;// 5 min
        vqManager.executeWithProgressDialog(Utils_PayVouchersByCredit.class, payBillsActivity.serviceUrl, "payAgreementVouchersByCreditCard", vqParamList, "POST", payBillsActivity.progressDialog, false,
                new PayBillsResultHandler(payBillsActivity), payBillsActivity, passVariables);

    }


}
