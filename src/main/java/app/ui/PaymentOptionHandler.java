/*
 * Reacts to the user's choice of payment route for a meter charge, using the quote result and
 * amount captured at construction. BOP posts a reserveKWForCreditRedirectMeterCharge request
 * carrying agreement, meter, amount, quantity, mobile number, user name and device fingerprint.
 * ISRAELI switches the activity to the visa_pay layout and adds a card list fragment. Its choices
 * decide in which mode the shared VisaPaymentFragment is added. Any other value does nothing.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_getKWQtyClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.billFinancialParamsStruct;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

public class PaymentOptionHandler implements GatewayChoiceListener {
  public final AppBaseActivity activity      ;
  public final double          chargeAmount  ;
  /**
   * Its billParameters supply the agreement number, meter number and quantity, so both it and
   * billParameters must be non-null for either branch.
   */
  public final Utils_getKWQtyClass kwQtyResult;


  public PaymentOptionHandler(AppBaseActivity activity
      , Utils_getKWQtyClass kwQtyResult, double amount) {

    this.activity   = activity;
    this.kwQtyResult= kwQtyResult;
    this.chargeAmount = amount;
  }

  @Override
  public void onChosen(NationalityType nationalityType) {
    if(nationalityType == NationalityType.BOP){
      billFinancialParamsStruct billParams = kwQtyResult.billParameters;
      RequestManager request = activity.newRequest();
      ArrayList<RequestParam> params = new ArrayList<>();

      String agreeNo;
      Long meterNo;

      agreeNo = billParams.agreeNo;
      meterNo = billParams.meterNo;

      AppBaseActivity.addCommonParams(true, true, params, activity);
      String frf = AppUtils.getDeviceFingerprint(activity);
      params.add(RequestManager.newParam("FRF", frf));

      params.add(RequestManager.newParam("agreeNo", agreeNo));
      params.add(RequestManager.newParam("meterNo", meterNo));
      params.add(RequestManager.newParam("chargeAMT", chargeAmount));
      // KWAMT carries the quantity from the quote, not a figure derived from chargeAmount.
      params.add(RequestManager.newParam("KWAMT", billParams.consQTY));

      params.add(RequestManager.newParam("mobileNo", AppBaseActivity.getStoredMobile(activity)));

      params.add(RequestManager.newParam("userAccount", activity.getUserName()));

      final boolean cancelable = false;

      // The timeout is set to 40000 ms, 40 seconds, before the request starts.
      request.timeoutMs = 40000;
      activity.showWaitDialog(true);
      // CreditReserveCallback handles the reply. The wait dialog is not cancelable.
      request.executeWithProgressDialog(Utils_ResultCodeWithValue.class
          , activity.serviceUrl, "reserveKWForCreditRedirectMeterCharge", params, "POST"
          , activity.progressDialog, cancelable, new CreditReserveCallback(activity), activity, null);
    }
    else if(nationalityType == NationalityType.ISRAELI){
      CardsFragment       fragment;
      fragment = new CardsFragment();
      final VisaPaymentFragment visaFragment = new VisaPaymentFragment();
      activity.currentView = activity.getLayoutInflater().inflate(R.layout.visa_pay, null);
      activity.currentLayoutId = R.layout.visa_pay;
      activity.setContentView(R.layout.visa_pay);
      FragmentManager fm = activity.getSupportFragmentManager();

      visaFragment.setAmount(chargeAmount);
      // The order is agreement number, meter number, then the fragment itself. This matches what
      // ChargeRemoteResultHandler reads from its threadData at indexes 0 and 2.
      visaFragment.extraArgs = new Object[] {
          kwQtyResult.billParameters.agreeNo
          , kwQtyResult.billParameters.meterNo
          , visaFragment
      };
      // Forwards every field unchanged, with this handler's activity, to
      // AppBaseActivity.chargeByCreditCard.
      visaFragment.paymentCallback = new PaymentCallback() {
        @Override
        public void onPayment(String holderName, String holderId
            , String mobileNo, String accredit, String cardNo, String expiry, String cvv
            , double amount, int noOfPayments, int firstPayment, String agreeOwnerIdNo, Object[] extraArgs
            , userCCDetailsStruct selectedCard, boolean addToMyCards, String cardDesc
            , String password, String contactTypeID, String email, String extras) {

          AppBaseActivity.chargeByCreditCard(PaymentOptionHandler.this.activity
              , holderName, holderId, mobileNo, accredit, cardNo, expiry, cvv
              , amount, noOfPayments, firstPayment, agreeOwnerIdNo, extraArgs, selectedCard, addToMyCards, cardDesc
              , password, contactTypeID, email, extras);
        }
      };

      // A picked card, a dismissed list and the add-card button all add the same fragment,
      // visaFragment, with the tag "visa_fragment". Only its payment mode differs.
      CardPickerCallback cardSelectAction = new CardPickerCallback() {
        @Override
        public void onSelected(userCCDetailsStruct cardInfo, String password) {
          visaFragment.setPaymentMode(PaymentMode.cardSelected, cardInfo, password);

          AppUtils.addFragment(activity, R.id.visaFragmentContainer_visa_pay_vouchers_layout, visaFragment, "visa_fragment", false);
        }

        @Override
        public void onDismissed() {
          visaFragment.setPaymentMode(PaymentMode.noCreditCardsAvailable);
          AppUtils.addFragment(activity, R.id.visaFragmentContainer_visa_pay_vouchers_layout, visaFragment, "visa_fragment", false);
        }
      };

      View.OnClickListener addCardAction = new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                        visaFragment.setPaymentMode(PaymentMode.addNewCreditAndPay);
                                        AppUtils.addFragment(activity, R.id.visaFragmentContainer_visa_pay_vouchers_layout, visaFragment, "visa_fragment", false);
                                      }
                                    };

      // resultListener receives the select and dismiss actions, and noTokenAction the add-card
      // action, before the transaction is committed.
      fragment.forPayments  = true;
      fragment.resultListener = cardSelectAction;
      fragment.noTokenAction = addCardAction;
      FragmentTransaction ft = fm.beginTransaction();

      // The card list goes into the same container that visaFragment is added to later, with an
      // empty tag.
      ft.add(R.id.visaFragmentContainer_visa_pay_vouchers_layout, fragment, "");

      // commit schedules the transaction. The fragment is attached later on the main thread, not
      // during this call.
      ft.commit();
    }
  }
}
