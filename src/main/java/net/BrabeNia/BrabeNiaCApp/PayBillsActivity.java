/*
 * Lets a user enter an agreement number, fetch either its full debt or its last voucher from the
 * server, and then pay the chosen sum. The two fetch handlers clear the current selection, check
 * the input and post a request. Each hands this activity to its result callback
 * (DebtResultCallback or LastVoucherResultCallback) and to onError. The public fields chosenSum,
 * selectedVoucher and getAllDebts hold the state that onPayButtonCLicked reads later. Paying needs
 * a positive chosenSum; a gateway chooser then sends the user either to reserveVouchersForCredit
 * or to a card-payment screen built in place of the current layout.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;

import app.ui.SubmitCardPayment;
import app.ui.CardSelectionHandler;
import app.ui.AddNewCardHandler;
import app.ui.HttpTask;
import app.ui.NationalityType;
import app.ui.RequestManager;
import app.ui.AppBaseActivity;
import app.ui.RequestParam;
import app.ui.ErrorCallback;
import app.ui.CardsFragment;
import app.ui.VisaPaymentFragment;
import app.ui.DebtResultCallback;
import app.ui.LastVoucherResultCallback;
import app.ui.GatewayChoiceListener;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_agreementDebtClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_payAPaymentClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_voucherClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;

import org.apache.http.conn.HttpHostConnectException;

public class PayBillsActivity extends AppBaseActivity implements
        ErrorCallback{

    /**
     * Holds -1 when nothing is selected; resetSelection is the only shown code that sets it.
     * onPayButtonCLicked tells -1 apart from other non-positive values, so a fetched sum of 0
     * gives a different message than no fetch at all.
     */
    public double chosenSum=-1;
    public VoucherClass selectedVoucher = null;
    /**
     * Set to true by the all-debts fetch and to false by the last-voucher fetch, then passed to
     * reserveVouchersForCredit. resetSelection leaves it unchanged.
     */
    public boolean getAllDebts = false;
    /**
     * Holds the CardsFragment that onPayButtonCLicked creates on the card-payment path.
     */
    public CardsFragment voucherListFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bills);
        setTitle(R.string.title_activity_pay_bills);
        // Attaches the agreement adapter to the agreement-number field before that field is filled
        // from the intent.
        attachAgreementAdapter(findViewById(R.id.agreeNoField_payAgreementVouchersWithoutQuery));
        String agreementNo = getIntent().getStringExtra("agreementToPAY");
        // The field is filled only when the "agreementToPAY" extra is present and non-empty;
        // otherwise it keeps its layout default.
        if (agreementNo != null && !agreementNo.isEmpty()) {
            setEditTextValue(R.id.agreeNoField_payAgreementVouchersWithoutQuery, getIntent().getStringExtra("agreementToPAY"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pay_bills, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onError(HttpTask task, Exception e, Object[] extraData) {
        String msg;
        // Connectivity is checked first, so while offline the user sees noInternetConnection
        // whatever exception arrived.
        if(!AppUtils.isNetworkAvailable(this))
            msg = getStringResource(R.string.noInternetConnection);
        else{
            // The exact class is compared, so a subclass of HttpHostConnectException falls through
            // to the generic message. A null exception produces the error text followed by ":
            // null".
            if(e != null && e.getClass() == HttpHostConnectException.class)
                msg = getStringResource(R.string.serverDown);
            else
                msg = getStringResource(R.string.error) + ": " + (e == null ? "null" : e.getMessage());
        }
        AppUtils.showErrorMessage(this, msg, true);
    }



    /**
     * The selection is reset before validation, so a stale sum can't be paid after a failed
     * lookup. getAllDebts is set before validation and so reflects the last button pressed, even
     * when the input is rejected.
     */
    public void onGetAllDebtsButtonCLicked(View v){
        resetSelection();
        getAllDebts = true;

        String agreementNoText = getInputText(R.id.agreeNoField_payAgreementVouchersWithoutQuery);
        // The empty check runs before the format check, so an empty field gets its own prompt
        // rather than invalidAgreeNo.
        if(agreementNoText.isEmpty()) {
            AppUtils.showMessage(this, getStringResource(R.string.enterAgreementNo), true);
            return;
        }
        if(!isValidAgreementNo(agreementNoText)) {
            AppUtils.showMessage(this, getStringResource(R.string.invalidAgreeNo), true);
            return;
        }
        agreementNoText = getInputText(R.id.agreeNoField_payAgreementVouchersWithoutQuery);
        {
            RequestManager request = newRequest();
            ArrayList<RequestParam> params = new ArrayList<>();
            // Adds the shared request parameters; the fingerprint and agreement number follow.
            addCommonParams(true, true, params, this);
            params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
            params.add(RequestManager.newParam("agreeNo", agreementNoText));
            // Allows the debt lookup 40 seconds before it times out.
            request.timeoutMs = 40000;
            showWaitDialog(true);
            // Posts getAgreeDebt, expecting a Utils_agreementDebtClass result. This activity is
            // passed as the error callback, so failures reach onError.
            request.executeWithProgressDialog(Utils_agreementDebtClass.class,
                    this.serviceUrl,
                    "getAgreeDebt",
                    params,
                    "POST",
                    this.progressDialog,
                    false,
                    new DebtResultCallback(this),
                    this, null);
        }
    }

    /**
     * Mirrors onGetAllDebtsButtonCLicked but clears getAllDebts and asks for only the agreement's
     * last voucher.
     */
    public void onGetLastVoucherDebtButtonCLicked(View v){
        resetSelection();
        getAllDebts = false;

        String agreementNoText = getInputText(R.id.agreeNoField_payAgreementVouchersWithoutQuery);
        if(agreementNoText.isEmpty()) {
            AppUtils.showMessage(this, getStringResource(R.string.enterAgreementNo), true);
            return;
        }
        if(!isValidAgreementNo(agreementNoText)) {
            AppUtils.showMessage(this, getStringResource(R.string.invalidAgreeNo), true);
            return;
        }
        agreementNoText = getInputText(R.id.agreeNoField_payAgreementVouchersWithoutQuery);
        {
            RequestManager request = newRequest();
            ArrayList<RequestParam> params = new ArrayList<>();
            addCommonParams(true, true, params, this);
            params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
            params.add(RequestManager.newParam("agreeNo", agreementNoText));
            request.timeoutMs = 40000;
            showWaitDialog(true);
            // Posts getAgreementLastVoucher, expecting a Utils_voucherClass result, which is
            // handed to LastVoucherResultCallback.
            request.executeWithProgressDialog(Utils_voucherClass.class,
                    this.serviceUrl,
                    "getAgreementLastVoucher",
                    params,
                    "POST",
                    this.progressDialog,
                    false,
                    new LastVoucherResultCallback(this),
                    this, null);
        }
    }

    public void onPayButtonCLicked(View v) {
        // Example: right after resetSelection, chosenSum is -1 and the message is pleaseSelect; if
        // a fetch sets it to 0, the message is noUnpaidVouchersByFilter.
        if(chosenSum<=0) {
            AppUtils.showMessage(this, getStringResource(chosenSum==-1?R.string.pleaseSelect:R.string.noUnpaidVouchersByFilter), true);
            return;
        }

        showPaymentGatewayChooser(new GatewayChoiceListener() {
            @Override
            public void onChosen(NationalityType ntype) {
                // On the BOP gateway the agreement number is read from the still-shown form,
                // together with the current sum, voucher and debt-mode flag.
                if (ntype == NationalityType.BOP) {
                    reserveVouchersForCredit(getInputText(R.id.agreeNoField_payAgreementVouchersWithoutQuery), chosenSum, selectedVoucher, getAllDebts);
                } else {
                    voucherListFragment = new CardsFragment();
                    // The agreement number is read before setContentView at 177 replaces the
                    // layout that holds this field.
                    String agreementNo = getInputText(R.id.agreeNoField_payAgreementVouchersWithoutQuery);
                    currentView = getLayoutInflater().inflate(R.layout.visa_pay, null);
                    // currentLayoutId is recorded so that onBackPressed can tell when the card
                    // screen is showing.
                    currentLayoutId = R.layout.visa_pay;
                    setContentView(R.layout.visa_pay);

                    FragmentManager fm = getSupportFragmentManager();
                    final VisaPaymentFragment pmtChooser = new VisaPaymentFragment();
                    pmtChooser.setAmount(chosenSum);
                    pmtChooser.addExtraArg(pmtChooser);
                    // The payment callback captures the agreement number read above, because the
                    // field is no longer on screen.
                    pmtChooser.paymentCallback = new SubmitCardPayment(PayBillsActivity.this, agreementNo);

                    // Both handlers wrap the same VisaPaymentFragment. The CardsFragment reports a
                    // picked card to cs and uses an as its noTokenAction.
                    final CardSelectionHandler cs = new CardSelectionHandler(PayBillsActivity.this, pmtChooser);
                    final AddNewCardHandler an = new AddNewCardHandler(PayBillsActivity.this, pmtChooser);

                    voucherListFragment.forPayments = true;
                    voucherListFragment.resultListener = cs;
                    voucherListFragment.noTokenAction = an;
                    FragmentTransaction action = fm.beginTransaction();
                    // The card list goes into the container of the newly set visa_pay layout, with
                    // an empty tag.
                    action.add(R.id.visaFragmentContainer_visa_pay_vouchers_layout, voucherListFragment, "");
                    action.commit();
                }
            }
        });
    }


    @Override
    public View buildPaymentResultView(Utils_payAPaymentClass[] paymentStatus){
        View vouchersPaymentResult = getLayoutInflater().inflate(R.layout.success_pay_vouchers_details, null);
        // A null status array shows an error message and returns the inflated layout without
        // filling any field.
        if(paymentStatus == null){
            showMessageById(R.string.error__987654);
            return vouchersPaymentResult;
        }
        // The agreement number is taken from the first status only, and only when the array, its
        // payment object and agreeNO all exist.
        if(paymentStatus.length > 0 && paymentStatus[0].paymentObj != null && paymentStatus[0].paymentObj.agreeNO != null)
            setTextById(vouchersPaymentResult, R.id.agreeNoField_successPayVouchersDetailsLayout, paymentStatus[0].paymentObj.agreeNO);
        setTextById(vouchersPaymentResult, R.id.allVouchersField_successPayVouchersDetailsLayout, String.valueOf(paymentStatus.length));
        int successfulVouchers = 0, failVouchers = 0;
        for(int i = 0; i < paymentStatus.length; i++){
            // A result code of 0 counts as success and any other code as failure. Example: codes
            // 0, 0 and 5 give a total of 3, 2 successful and 1 failed.
            if(paymentStatus[i].getResultCode() == 0)
                successfulVouchers ++;
            else
                failVouchers ++;
        }
        setTextById(vouchersPaymentResult, R.id.successVouchersField_successPayVouchersDetailsLayout, String.valueOf(successfulVouchers));
        setTextById(vouchersPaymentResult, R.id.failedVouchersField_successPayVouchersDetailsLayout, String.valueOf(failVouchers));
        return vouchersPaymentResult;
    }

    /**
     * Hides the sum panel, clears its text, restores chosenSum to -1 and drops the selected
     * voucher; getAllDebts is left unchanged.
     */
    public final void resetSelection(){
        findViewById(R.id.vouchersSumPanel_payAgreementVouchersWithoutQuery).setVisibility(View.GONE);
        setTextViewValue(R.id.sumOfWhatChoosen_payAgreementVouchersWithoutQuery, "");
        chosenSum = -1;
        selectedVoucher = null;
        AppUtils.hideKeyboard(this);
    }

    public final void updateSumPanel(int count, double sum){
        StringBuilder b = new StringBuilder();
        // The sum is rounded to a whole number. Example: sum 149.6 with count 3 shows the debtAMT
        // label, then 150 and the NIS label, and on the next line the count label followed by 3.
        b.append(getString(R.string.debtAMT) + " " + Math.round(sum) + " " + getString(R.string.NIS));
        b.append("\n" + getString(R.string.unpaidVouchersCountLBL) + " " + count);
        ((TextView)findViewById(R.id.sumOfWhatChoosen_payAgreementVouchersWithoutQuery)).setText(b.toString());
        findViewById(R.id.vouchersSumPanel_payAgreementVouchersWithoutQuery).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // Only on the card-payment screen can back be intercepted.
        if(currentLayoutId == R.layout.visa_pay) {

            VisaPaymentFragment visaFragment = (VisaPaymentFragment) getSupportFragmentManager().findFragmentByTag("visa_fragment");

            // When the card fragment is found and not yet done, it is asked to confirm the exit
            // and back is consumed; otherwise normal back handling runs.
            if(visaFragment != null && !visaFragment.done) {
                visaFragment.confirmExit();
                return;
            }
        }

        super.onBackPressed();
    }
}
