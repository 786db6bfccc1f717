/*
 * Builds and runs a card payment form. onCreateView inflates the form, restores the saved holder
 * details and hides or shows fields by paymentMode. It also hands this fragment to the listeners
 * for payment type, payment count, submit, email choice, the add-card checkbox and scanning.
 * onResume explains camera scanning once, and onActivityResult copies a scanned card into the
 * fields. validateForm names the first empty required field. showSuccess replaces the form with a
 * result view. rootView, inflater and container are shared: showSuccess reuses the last two and
 * points rootView at the success view.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.File;

import app.util.AppUtils;

import app.ui.cardform.util.MonthNames;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Base_settingsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_EPaymentsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;
import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.CardholderNameEditText;
import com.braintreepayments.cardform.view.CvvEditText;
import com.braintreepayments.cardform.view.ExpirationDateEditText;

/**
 * Card payment form. It either pays with a saved card (PaymentMode.cardSelected) or takes a new
 * card's details. paymentMode, selectedCard and amount are read in onCreateView, so the setters must
 * run before the view is built to decide which fields appear.
 */
public class VisaPaymentFragment extends BaseFragment {
    public LayoutInflater inflater;
    public ViewGroup container;
    public View rootView;
    /**
     * Set to true by showSuccess and by a confirmed confirmExit.
     */
    public boolean done = false;
    /**
     * Stays null unless the camera check in onCreateView passes. onResume and the scan listener
     * wiring both test it before use.
     */
    public ImageButton scanButton = null;
    public CreditCard scannedCard = null;

    public PaymentMode paymentMode;
    /**
     * Only setPaymentMode with cardSelected changes this. Other modes leave the earlier value in
     * place.
     */
    public String cardId="";
    public Button transferButton;
    /**
     * When non-null, the amount field is filled from it and disabled, in both onCreateView and
     * setAmount.
     */
    public Double amount;
    public EditText amountField;
    /**
     * Null until the first addExtraArg call, which grows it one slot at a time.
     */
    public Object[] extraArgs;
    public userCCDetailsStruct selectedCard=null;
    public PaymentCallback paymentCallback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;

        // inflater and container are kept above because showSuccess inflates its result layout
        // with them later.
        rootView = inflater.inflate(R.layout.visa_fragment2, container, false);
        transferButton = (Button) rootView.findViewById(R.id.transferBtn_VisaPaymentsLayout);

        amountField = AppUtils.getEditText(rootView, R.id.paymentAmountField_VisaPaymentsLayout);
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView_visaPaymentsLayout);
        ((CardEditText)rootView.findViewById(R.id.visaCardNoField_visaPaymentsLayout)).setMask(true);
        ((CvvEditText)rootView.findViewById(R.id.visaCVVField_visaPaymentsLayout)).setMask(true);

        ExpirationDateEditText expDate=(ExpirationDateEditText)rootView.findViewById(R.id.bt_card_form_expiration);
        // The expiration date is entered through a dialog attached to the host activity.
        expDate.useDialogForExpirationDateEntry(getActivity(),true);

        RadioGroup rgType = (RadioGroup) rootView.findViewById(R.id.paymentTypeField_visaPaymentsLayout);
        rgType.setOnCheckedChangeListener(new PaymentTypeListener(this));

        final EditText visaPaymentCount = (EditText) rootView.findViewById(R.id.visaPaymentsNoField_visaPaymentsLayout);
        // The watcher gets both the fragment and the field it watches.
        visaPaymentCount.addTextChangedListener(new PaymentCountWatcher(this,visaPaymentCount));

        SharedPreferences prefs=AppBaseActivity.getAppPreferences(getActivity());
        // The stored mobile number is always filled in. The holder name, ID and email keys are
        // restored only when a holder name was saved.
        BaseActivity.setTextById(rootView, R.id.mobileNoField_VisaPaymentsLayout, AppBaseActivity.getStoredMobile(getActivity()));
        if (!prefs.getString("visaHName", "").isEmpty()) {
            BaseActivity.setTextById(rootView, R.id.visaHolderNameField_visaPaymentsLayout, prefs.getString("visaHName", ""));
            BaseActivity.setTextById(rootView, R.id.creditHolderIDField_VisaPaymentsLayout, prefs.getString("VHID", ""));
            BaseActivity.setTextById(rootView, R.id.emailField, prefs.getString("VER", ""));
            if (!prefs.getString("VHID", "").isEmpty()) { // mask the saved holder ID
                ((TextView)rootView.findViewById(R.id.creditHolderIDField_VisaPaymentsLayout)).setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD|InputType.TYPE_CLASS_NUMBER);
            }
        }
        // Paying with a saved card needs no new-card details. The description row is shown, and
        // the holder, number, expiry, mobile, payment type and add-to-my-cards rows are hidden.
        if (paymentMode == PaymentMode.cardSelected) {
            AppUtils.setViewHidden(rootView, R.id.cardDesLBL_VisaPaymentsLayout, false);
            AppUtils.setViewHidden(rootView, R.id.cardDescField_VisaPaymentsLayout, false);

            AppUtils.setViewHidden(rootView, R.id.visaHolderNameContainer_visaPaymentsLayout, true);
            AppUtils.setViewHidden(rootView, R.id.visaCardNoContainer_visaPaymentsLayout, true);

            AppUtils.setViewHidden(rootView, R.id.bt_card_form_expiration_TextInputLayout, true);
            AppUtils.setViewHidden(rootView, R.id.bt_card_form_expiration, true);

            AppUtils.setViewHidden(rootView, R.id.mobileNoContainer_VisaPaymentsLayout, true);
            AppUtils.setViewHidden(rootView, R.id.paymentTypesContainer_visaPaymentsLayout, true);
            AppUtils.setViewHidden(rootView, R.id.addCardToMyCardsContainer_visaPaymentsLayout, true);
            // setPaymentMode(PaymentMode) passes a null card, so in that case the description field
            // stays empty.
            if (selectedCard!=null) {
                setTextViewText(rootView, R.id.cardDescField_VisaPaymentsLayout, selectedCard.description + ", " + selectedCard.paddedCC);
            }
            ((CheckBox)rootView.findViewById(R.id.addCardToMyCards_visaPaymentsLayout)).setChecked(false);
        } else {
            Context context = getActivity();
            Utils_Base_settingsClass serverSettings;
            if (context instanceof AppBaseActivity) {
                AppBaseActivity activity = (AppBaseActivity) context;
                // The checkbox and description stay visible when the host is not an
                // AppBaseActivity, or when there are no server settings. They are hidden only when
                // settings exist and forbid adding cards.
                if ((serverSettings = AppBaseActivity.getServerSettings(activity)) != null && !serverSettings.getIsAllowedToAddCardsToMyCards()) {
                    //hide add to my cards checkbox as it is not allowed by the server settings
                    ((CheckBox)rootView.findViewById(R.id.addCardToMyCards_visaPaymentsLayout)).setChecked(false);
                    AppUtils.setViewHidden(rootView, R.id.addCardToMyCards_visaPaymentsLayout, true);
                    AppUtils.setViewHidden(rootView, R.id.visaDescField_visaPaymentsLayout, true);
                }
            }
            // If the camera check throws, scanButton stays null. No scan listener is then attached
            // and onResume skips the explanation and animation.
            try {
                if (CardIOActivity.canReadCardWithCamera()) {
                    scanButton = (ImageButton) rootView.findViewById(R.id.scanCCByCamBtn_VisaPaymentsLayout);
                    scanButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // scanning by camera is not available
            }


        }
        // The submit listener is attached in both modes.
        transferButton.setOnClickListener(new CardPaymentClickListener(this));
        // The email chooser button is wired only when this layout contains it and getActivity() is not null.
        if (rootView.findViewById(R.id.chooseEmailBtn_newUserLayout) != null) {
            if (getActivity() != null)//to prevent null reference
                rootView.findViewById(R.id.chooseEmailBtn_newUserLayout).setOnClickListener(new VisaEmailChooserClickListener(this));
        }
        EditText visaCVV = (EditText) rootView.findViewById(R.id.visaCVVField_visaPaymentsLayout);
        // The CVV field gets a help icon that uses the CVV help drawable.
        AppUtils.setHelpIcon(visaCVV, R.drawable.cvv_help, getContext());

        // The earlier branch only found the scan button. Its listener, and the checkbox listener,
        // are attached here for new-card entry only.
        if (paymentMode != PaymentMode.cardSelected) { // new card entry: activate the add-to-my-cards and scan events
            final CheckBox addCardToMyCards = (CheckBox) rootView.findViewById(R.id.addCardToMyCards_visaPaymentsLayout);
            addCardToMyCards.setOnCheckedChangeListener(new VisaDescriptionCheckListener(this));
            if (scanButton != null && scanButton.getVisibility() == View.VISIBLE) {
                scanButton.setOnClickListener(new VisaCardScanClickListener(this));
            }
        }

        //set amount (if any)
        if (this.amount != null) {
            // This covers an amount set before the view existed. setAmount covers one set
            // afterwards. For example, 12.5 shows as "12.5" in a locked field.
            amountField.setText(String.valueOf(this.amount));
            amountField.setEnabled(false);
        }
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume while the scan button is visible.
        if (scanButton != null && scanButton.getVisibility() == View.VISIBLE) {
            // The flag defaults to false, so the explanation appears the first time.
            boolean hasExpl = AppBaseActivity.getAppPreferences(getActivity()).getBoolean("SAI", false);
            if (!hasExpl) {
                // explain the camera scan only once
                AppBaseActivity.saveBooleanPreference(getActivity(), "SAI", true);

                LayoutInflater li = getLayoutInflater();

                View view = li.inflate(R.layout.rotate_notifier_layout, null);
                final Resources r=getResources();
                  ImageView iv = (ImageView) view.findViewById(R.id.infoToShow);
                iv.setImageDrawable(r.getDrawable(R.drawable.creditcard_step2_explained));

                final String infoText = getString(R.string.scanCreditCardByCamera);
                TextView infoLbl = (TextView) view.findViewById(R.id.rotateLBL_rotateNotifierLayout);
                    if (infoLbl != null) {
                        infoLbl.setText(infoText);
                    }

                final String buttonText = getString(R.string.ok);
                AlertDialog dialog = AppUtils.showViewDialog(getActivity(), view, "", buttonText);
                Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // The positive button's click is replaced with ScanExplanationClickListener, which
                // receives this fragment and the dialog.
                positiveBtn.setOnClickListener(new ScanExplanationClickListener(this, dialog));
                dialog.setCancelable(true);
            }
            // The scan button spins a full turn (0 to 360) with duration argument 500 on each
            // qualifying resume.
            AppUtils.rotateView(scanButton, 0.0f, 360.0f, 500);
        }
    }

    /**
     * Works before or after the view exists. A null amount stores null but leaves an existing
     * field's text and enabled state unchanged.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
        if (amountField != null && amount != null) {
            amountField.setText(String.valueOf(this.amount));
            amountField.setEnabled(false);
        }
    }
    public void setPaymentMode(PaymentMode action) {
        setPaymentMode(action, null, "");
    }
    /**
     * Only the three listed modes are taken. Any other value leaves paymentMode unchanged. Only
     * cardSelected stores the card and cardId. The one-argument overload passes null and "".
     */
    public void setPaymentMode(PaymentMode action, userCCDetailsStruct selectedCard,String cardId) {
        if (action == PaymentMode.noCreditCardsAvailable) {
            paymentMode = action;
        } else if (action == PaymentMode.cardSelected) {
            this.cardId = cardId;
            paymentMode = action;
            this.selectedCard = selectedCard;
        } else if (action == PaymentMode.addNewCreditAndPay) {
            paymentMode = action;
        }
    }
    public View showSuccess(Activity act, Utils_EPaymentsClass epc, View viewToAdd, String headerText) {
        // Returns the inflated success view and sets done. When getView() is null, it shows the help-call
        // dialog and returns null instead.
        ViewGroup successResult = (ViewGroup) getView();
        //if the view can't be located, show an error with a help phone number
        if (successResult == null) {
            // The help message's "{0}" placeholder is replaced by the same fixed number that is
            // passed to showCallHelpDialog as the number to call.
            String helpMessage= act.getString(R.string.forHelpCallThis);
            helpMessage=helpMessage.replace("{0}", "021234567");
            AppUtils.showCallHelpDialog(act, act.getString(R.string.payBills), act.getString(R.string.error__987654), act.getString(R.string.cancel), helpMessage,"021234567");
        } else {
            // Clears the fragment's own view so the success layout can take its place.
            successResult.removeAllViewsInLayout();

            // rootView now refers to the success view. Later rootView lookups, such as the
            // save-image button in onRequestPermissionsResult, search this layout.
            rootView = inflater.inflate(R.layout.success_return_data_layout, container, false);
            Context context = getActivity();
            BaseActivity.setTextById(rootView, R.id.headerLBL_visaSuccessLayout, headerText);
            // cashInAgoras is a numeric string divided by 100; for example "12345" gives 123.45.
            // Non-numeric text makes parseFloat throw NumberFormatException.
            float amount = Float.parseFloat(epc.cashInAgoras) / 100;
            String currency = AppUtils.getResourceString(context, R.string.NIS);
            // The float is joined to the currency text, giving for example "123.45" followed by
            // the NIS resource string.
            BaseActivity.setTextById(rootView, R.id.chargeAmountField_visaSuccessLayout, String.valueOf(amount + currency));
            BaseActivity.setTextById(rootView, R.id.visaTransactionNoField_visaSuccessLayout, epc.ETransNo);
            BaseActivity.setTextById(rootView, R.id.visaTransactionResultCodeField_visaSuccessLayout, epc.EResultCode);
            BaseActivity.setTextById(rootView, R.id.BrabeNiaTransactionNoField_visaSuccessLayout, String.valueOf(epc.getTrans().JRF));
            BaseActivity.setTextById(rootView, R.id.BrabeNiaTransactionResultCodeField_visaSuccessLayout, String.valueOf(epc.getResultCode()));

            FrameLayout objectContainer = (FrameLayout) rootView.findViewById(R.id.objectContainer_visaSuccessLayout);
            objectContainer.removeAllViews();
            // viewToAdd must not already have a parent, or addView throws IllegalStateException.
            objectContainer.addView(viewToAdd);
            View saveAsImageBtn = rootView.findViewById(R.id.saveAsImageBtn);
            saveAsImageBtn.setOnClickListener(new SaveImageClickListener(this));

            successResult.addView(rootView);
            // done is set only on this path. The null-view path leaves it unchanged.
            done = true;
            return rootView;
        }
        return null;
    }

    public final Integer getMaxDebits() {
        // Falls back to 3 debits when getActivity() is null or there are no server settings.
        Integer maxDebits=3;
        //make sure we can get value from attached activity
        Context context = getActivity();
        if (context != null && AppBaseActivity.getServerSettings(getActivity()) != null) {
            // getServerSettings is called a second time here instead of reusing the result from
            // the check above.
            Utils_Base_settingsClass serverSettings=AppBaseActivity.getServerSettings(getActivity());
            maxDebits = serverSettings.getMaxCCDebitCount();
        }
        return maxDebits;
    }

    public final int calculateInstallment() {
        // The amount text must parse as a double. Empty text makes Double.valueOf throw
        // NumberFormatException.
        double amount = Double.valueOf(getTextViewText(rootView, R.id.paymentAmountField_VisaPaymentsLayout));
        int visaPaymentCount = AppUtils.getFieldInt(rootView,R.id.visaPaymentsNoField_visaPaymentsLayout,0,0,0);
        if (visaPaymentCount == 0) {
            visaPaymentCount = 0;
        } else{
            // The amount is split evenly and rounded to the nearest whole number. For example, 100
            // over 3 payments gives 33.33, which becomes 33. A count of 0 returns 0 without
            // dividing.
            visaPaymentCount = (int) Math.round(amount / visaPaymentCount);
        }
        return  visaPaymentCount;
    }
    public void confirmExit() {
        showConfirmDialog(getString(R.string.areYouSure), getString(R.string.yes),getString(R.string.no) , new ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed, Object[] params) {
                if (confirmed) {
                    // done is set before onBackPressed so the back handling sees the form as
                    // finished.
                    done = true;
                    getActivity().onBackPressed();
                }
            }
        });

    }
    /**
     * Returns the label text of the first empty required field, or null when all are filled.
     * Checks run in this order: amount, holder ID, CVV, then for new cards only the description
     * (when the checkbox is checked), holder name and card number. The expiry date is not checked.
     * For example, amount "5" with an empty ID returns the VisaHolderIDLabel string.
     */
    public final String validateForm(){
        String error=null;
        String amount=getTextViewText(rootView,R.id.paymentAmountField_VisaPaymentsLayout);
        String holderID=getTextViewText(rootView,R.id.creditHolderIDField_VisaPaymentsLayout);
        String cvv=getTextViewText(rootView,R.id.visaCVVField_visaPaymentsLayout);

        if (amount.trim().isEmpty()) {
            TextView amountLbl=(TextView)rootView.findViewById(R.id.transferAmountLBL_VisaPaymentsLayout);
            error = amountLbl.getText().toString();
        } else if (holderID.trim().isEmpty()) {
            error=AppUtils.getResourceString(getContext(),R.string.VisaHolderIDLabel);
        } else if (cvv.trim().isEmpty()) {
            error=AppUtils.getResourceString(getContext(),R.string.VisaCVVLabel);
        } else {
            //if card is selected, don't check further
            if (paymentMode == PaymentMode.cardSelected) {
                // Saved cards stop after the amount, holder ID and CVV checks.
                return null;
            }

            CheckBox addToMyCards = ((CheckBox) rootView.findViewById(R.id.addCardToMyCards_visaPaymentsLayout));
            String visaCardDesc = getTextViewText(rootView, R.id.visaDescField_visaPaymentsLayout);
            // The description is required only while the checkbox is checked. Where server
            // settings hid the checkbox, onCreateView unchecked it, so the description is never
            // required.
            Boolean descVisibility= addToMyCards.isChecked();

            if (descVisibility && visaCardDesc.trim().isEmpty()) {
                // For a missing description, the checkbox's own caption is the returned label.
                error = addToMyCards.getText().toString();

            } else {
                String visaHolderName = getTextViewText(rootView, R.id.visaHolderNameField_visaPaymentsLayout);
                if (visaHolderName.trim().isEmpty()) {
                    error = AppUtils.getResourceString(getContext(), R.string.VisaHolderNameLabel);
                } else {
                    String visaNo = getTextViewText(rootView, R.id.visaCardNoField_visaPaymentsLayout);
                    if (visaNo.trim().isEmpty()) {
                        error = AppUtils.getResourceString(getContext(), R.string.VISANoLabel);
                    }
                }
            }
        }
        return error;
    }

    // handles the card scan result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 102 that carry a card.io scan result are handled. Anything
        // else is ignored.
        if (requestCode == 102 && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT) ) {

            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (scanResult != null) {
                scannedCard=scanResult;
                CardholderNameEditText holderNameField=(CardholderNameEditText)rootView.findViewById(R.id.visaHolderNameField_visaPaymentsLayout);
                // The holder name is filled only when the field is empty and the scan found a
                // name, so a typed name is kept.
                if (holderNameField!=null&&(holderNameField.getText() == null || holderNameField.getText().toString().isEmpty())) { //set name only if empty
                    if (scannedCard.cardholderName!=null&&!scannedCard.cardholderName.isEmpty())
                        holderNameField.setText(scannedCard.cardholderName);
                }
                setEditTextValue(rootView, R.id.visaCardNoField_visaPaymentsLayout, scannedCard.cardNumber);
                setEditTextValue(rootView, R.id.visaCVVField_visaPaymentsLayout, scannedCard.cvv);
                int expiryYear=scannedCard.expiryYear;
                // Two-digit years are widened; for example, 27 becomes 2027.
                if (expiryYear<2000)
                    expiryYear+=2000;
                // expiryMonth counts from 1, so month 1 reads index 0 of MonthNames.months. The
                // field receives that entry followed by the four-digit year.
                String expiryMonth=MonthNames.months.get(scannedCard.expiryMonth-1);
                setEditTextValue(rootView, R.id.bt_card_form_expiration, expiryMonth+String.valueOf(expiryYear));
            } else {
                showToast(R.string.pleaseRetry);

            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 1, and only when exactly one permission was requested and it
        // was granted.
        if (requestCode == 1) {
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                System.out.println("granted");

                // Creates a "PowerCo" folder under the DCIM directory from
                // AppUtils.getStoragePath. mkdir creates only the last path level.
                File photosFolder = new File(AppUtils.getStoragePath(true,"PowerCo",Environment.DIRECTORY_DCIM));
                if (!photosFolder.exists()) {
                    if (!photosFolder.mkdir()){
                        System.out.println("failed");
                    }
                }
                // Clicks the save-image button again so the save that asked for permission carries
                // on.
                rootView.findViewById(R.id.saveAsImageBtn).performClick();
            }
        }
    }

    /**
     * Each call makes a new array one slot longer and copies the old elements in, so the insertion
     * order is kept. A null argument is stored like any other.
     */
    public void addExtraArg(Object arg) {
        if (this.extraArgs == null) {
            this.extraArgs = new Object[]{};
        }
        Object[] oldArgs = this.extraArgs.clone();
        this.extraArgs = new Object[oldArgs.length + 1];
        System.arraycopy(oldArgs, 0, this.extraArgs, 0, oldArgs.length);
        this.extraArgs[this.extraArgs.length - 1] = arg;

    }
}
