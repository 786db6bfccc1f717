package net.BrabeNia.BrabeNiaCApp;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;

import app.ui.AppBaseActivity;
import app.ui.ChargeSmartMeterCancelListener;
import app.ui.ChargeSmartMeterInputListener;
import app.ui.ChargeSmartMeterResultHandler;
import app.ui.ConfirmCallback;
import app.ui.DialogHelper;
import app.ui.RequestManager;
import app.ui.RequestParam;

import java.util.ArrayList;
import java.util.List;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Base_settingsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

/**
 * Looks up the meter and last charge date for an agreement, then takes a charge amount from the
 * user.
 */
public class ChargeSmartMeterActivity extends AppBaseActivity {
    ////////////////////////////////////// Subscriber Info //////////////////////////////
    /**
     * Subscriber agreement number.
     */
    public String agreeNo;

    /**
     * Subscriber meter number.
     */
    public String meterNo;
    ////////////////////////////////////// Subscriber Info //////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_charge_smart_meter);

        // An agreement number passed in the "agreementToCharge" extra takes priority over the one
        // saved under the "meterChargeAgreeNo" preference.
        Intent passedIntent = this.getIntent();

        View agreeNoFieldContainer = findViewById(R.id.agreeNoField_chargeSmartMeterLayout);
        attachAgreementAdapter(agreeNoFieldContainer);

        setTitle(R.string.chargeMeterTitle);

        // Get the agreement number to charge.
        String agreementNo;

        // First try from the intent.
        if (passedIntent != null && passedIntent.getStringExtra("agreementToCharge") != null && !passedIntent.getStringExtra("agreementToCharge").isEmpty()) {
            // Get from an intent.
            agreementNo = passedIntent.getStringExtra("agreementToCharge");

            // Put the agreement number in the view.
            setTextViewValue(R.id.agreeNoField_chargeSmartMeterLayout, agreementNo);
        } else {
            // Get latest selected an agreement form preferences.
            agreementNo = getSelectedAgreementNo("meterChargeAgreeNo", this);

            // Ask the user if its his smart meter or not.
            if (agreementNo.isEmpty())
                showConfirmWithTitle(getString(R.string.isYourMeterIsSmartMeter), getString(R.string.yes), getString(R.string.no), new ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed, Object[] extraData) {
                        if (!confirmed) {
                            // Answering no to the smart meter question closes the screen.
                            ChargeSmartMeterActivity.this.finish();
                        }
                    }
                });
            else {
                // Set the agreement no.
                setTextViewValue(R.id.agreeNoField_chargeSmartMeterLayout, agreementNo);
            }
        }

        // A non-empty daily charge message blocks charging: it is shown and the activity finishes,
        // even after the form was filled above.
        String msg = getDailyChargeMessage();
        if(msg!=null&&!msg.isEmpty()){
            AppUtils.showMessage(this,msg,true);
            finish();
        }

    }

    /**
     * Reset current dialog form.
     */
    public final void resetForm(boolean resetAgreeNoDialog) {
        // Clear private fields.
        agreeNo = "";
        meterNo = "";

        // Remove all inputs and hide unneeded controls.
        if (resetAgreeNoDialog)
            setTextViewValue(R.id.agreeNoField_chargeSmartMeterLayout, "");

        // The agreement field is cleared only when resetAgreeNoDialog is true. onCheckBtnClicked
        // passes false so the number it is about to read survives.
        setTextViewValue(R.id.customerNameField_chargeSmartMeterLayout, "");
        setTextViewValue(R.id.meterNoField_chargeSmartMeterLayout, "");
        setTextViewValue(R.id.lastChargeDateField_chargeSmartMeterLayout, "");


        View agreeNoFieldContainer = findViewById(R.id.agreeNoField_chargeSmartMeterLayout);
        View agreementMeterNoAndChargeDate = findViewById(R.id.agreementMeterNoAndChargeDateContainer_chargeSmartMeterLayout);
        // Hiding form information wrapper.
        agreementMeterNoAndChargeDate.setVisibility(View.GONE);


        agreeNoFieldContainer.requestFocus();
    }

    /**
     * Reset all form information.
     */
    public void onResetBtnClicked(View view) {
        this.resetForm(true);
    }

    /**
     * Handle the check button click events.
     */
    public void onCheckBtnClicked(View view) {
        // Reset form first.
        this.resetForm(false);

        // This is read after resetForm(false), which leaves the agreement field intact.
        String agreeNo = getInputText(R.id.agreeNoField_chargeSmartMeterLayout);

        // Validate entries.
        int errorId = 0;

        // The empty check comes first so a blank field gets its own message rather than the
        // invalid-number one.
        if (agreeNo.isEmpty())
            errorId = R.string.enterAgreementNo;
        else if (!isValidAgreementNo(agreeNo))
            errorId = R.string.invalidAgreeNo;

        // Zero means no error, since resource ids are never zero.
        if (errorId != 0) {
            // Show the error and exit.
            showMessageById(errorId);
            return;
        }

        // Basic params.
        RequestManager submitRequest = new RequestManager(this);

        List<RequestParam> params = new ArrayList<RequestParam>();


        // Add common and user credentials params.
        addCommonParams(true, true, params, this);

        // Add device fingerprint for advanced security.
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));

        // Add other required params.
        params.add(RequestManager.newParam("agreeNo", agreeNo));

        // Show the wait dialog to preview query errors.
        showWaitDialog(true);

        // Query checking result code.
        submitRequest.executeWithProgressDialog(Utils_ResultCodeWithValue.class,
                serviceUrl, "queryAgreementMeterAndCharge",
                params,
                "POST",
                progressDialog,
                false,
                new ChargeSmartMeterResultHandler(this),
                this,
                new Object[]{agreeNo});

    }

    /**
     * Requires a payment gateway and server settings. If the settings are null it returns without
     * any message.
     */
    public void onConfirmBtnClicked(View view) {
        if(!hasPaymentGateway()){
            showMessageById(R.string.serviceIsDisabledFromCompany);
            return;
        }

        // The current agreement and meter values are captured here, so later resets of the fields
        // do not change what the listeners receive.
        final String agreeNumber = agreeNo;
        final String meterNumber = meterNo;

        Utils_Base_settingsClass newServerSettings=getServerSettings(this);
        if(newServerSettings==null)return;
        // The maximum input length is the digit count of the maximum allowed amount, e.g. 500
        // gives (int)(2.69 + 1) = 3 and 1000 gives 4.
        new DialogHelper().createInputDialog(this, this.getString(R.string.enterChargeAmount),
                getString(R.string.ok),
                getString(R.string.cancel),
                this.getString(R.string.enterChargeAmount),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, (int) (Math.log10(newServerSettings.getMaxChargeAllowAmount()) + 1), null, null, false,
                new ChargeSmartMeterInputListener(this, agreeNumber, meterNumber), new ChargeSmartMeterCancelListener(this, agreeNumber, meterNumber));
    }

    /**
     * Answer of the charge-amount dialog: an accepted amount is checked and priced for this agreement and meter.
     */
    public void submitInput(EditText amountField, boolean accepted, String agreeNo, String meterNo) {
        validateAndChargeAmount(amountField, accepted, agreeNo, meterNo);
    }
}
