/*
 * Home screen activity. On creation it places its main layout as a fragment inside a container
 * layout, makes sure a push registration id exists, and may run device registration on older app
 * version codes. It then schedules two delayed UI tasks. Button handlers wired from the layout
 * open other screens. The payment buttons are gated by gateway availability and by whether the
 * device may pay today. Another dialog posts an agreement number and device wattage to the server.
 * Request failures come back through onError, which picks a message from connectivity and
 * exception type. Later layout changes go through the overridden setContentView, which swaps
 * fragments in the same container.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.util.AppUtils;

import app.ui.AppBaseActivity;
import app.ui.CardsFragment;
import app.ui.WeakPasswordCheckTask;
import app.ui.DeviceRegistrationTask;
import app.ui.DialogActionListener;
import app.ui.ErrorCallback;
import app.ui.FcmTokenTask;
import app.ui.HttpTask;
import app.ui.BarButtonsSlideTask;
import app.ui.DevicePriceResultHandler;
import app.ui.RateFeedbackFragment;
import app.ui.RequestManager;
import app.ui.RequestParam;
import app.ui.XorDecoder;
import app.ui.ContactDetails;
import app.ui.FeedbackSentCallback;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Implements ErrorCallback so failed requests report to onError, which turns them into a user
 * message.
 */
public class MainActivity extends AppBaseActivity implements ErrorCallback {

    /**
     * Found in the inflated main layout during onCreate and slid in and out by tog, so it is null
     * until onCreate has run.
     */
    public LinearLayout barButtonsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass setContentView is called explicitly because this class overrides
        // setContentView to replace the fragment inside layoutsAsFragmentContainer, and that
        // container only exists after this layout is set.
        super.setContentView(R.layout.fragment_containet_layout);
        // currentView is inflated once and later passed to replaceFragment on every layout change.
        // The first fragment gets an empty tag, while replacements are tagged with their layout id
        // as a string.
        currentView = getLayoutInflater().inflate(R.layout.activity_main_5, null);
        contentFragment = addFragment(R.id.layoutsAsFragmentContainer, R.layout.activity_main_5, currentView, "");
        barButtonsLayout = (LinearLayout) currentView.findViewById(R.id.barButtons_manActivity);
        getApplicationContext();
        setTitle(R.string.app_name);
        // When no id is stored yet, FcmTokenTask is started to obtain a token.
        registrationId = getRegistrationId();
        if (registrationId.isEmpty())
            new FcmTokenTask(this).execute(null, null, null);
        // Registration runs only for app version code 103 or lower and only when the server
        // settings hold no verified mobile digits; version code 104, for example, never reaches
        // the inner check. onCreate already runs on the UI thread, so runOnUiThread runs the task
        // right away.
        if (AppUtils.getAppVersionCode(getBaseContext()) <= 103) {
            if (getServerSettings(this).getServerLast4DigitsVerifiedCustomerMobile().isEmpty())
                runOnUiThread(new DeviceRegistrationTask(this,registrationId));
        }
        getIntent();
        applyLanguage(false);
        // Both tasks run on this thread's Handler: WeakPasswordCheckTask after 500 ms,
        // BarButtonsSlideTask after 2000 ms.
        new Handler().postDelayed(new BarButtonsSlideTask(this), 2000);

        new Handler().postDelayed(new WeakPasswordCheckTask(this, this), 500);
    }

    @Override
    public void setContentView(int layoutId) {
        // Once the activity is destroyed, no fragment transaction is attempted and currentLayoutId
        // keeps its previous value.
        if (isDestroyed()) {
            return;
        }
        currentLayoutId = layoutId;
        contentFragment = replaceFragment(R.id.layoutsAsFragmentContainer, layoutId, currentView, String.valueOf(layoutId));
    }

    /**
     * Three-way gate: with no payment gateway only a message is shown, if canPayToday allows it
     * the payment screen opens, and otherwise an alert says the device is blocked from card
     * payments. onChargeMeterBtnClick uses the same gate for the meter charging screen.
     */
    public void onPayBillsBtnClick(View view) {
        if (!hasPaymentGateway()) {
            showMessageById(R.string.serviceIsDisabledFromCompany);
        } else if (canPayToday(this)) {
            startActivity(new Intent(this, PayBillsActivity.class));
        } else {
            AppUtils.showAlert(this, getString(R.string.payBills), getString(R.string.deviceBlockedFromUsingCreditCard), getString(R.string.ok));
        }
    }

    public void onChargeMeterBtnClick(View view) {
        if (!hasPaymentGateway()) {
            showMessageById(R.string.serviceIsDisabledFromCompany);
        } else if (canPayToday(this)) {
            startActivity(new Intent(this, ChargeSmartMeterActivity.class));
        } else {
            AppUtils.showAlert(this, getString(R.string.payBills), getString(R.string.deviceBlockedFromUsingCreditCard), getString(R.string.ok));
        }
    }

    /**
     * Builds a two-field dialog. The agreement number field is prefilled with the saved selection
     * and gets the autocomplete adapter, and the second field takes the device wattage. The
     * listener validates both fields before any request is sent.
     */
    public void onCalcDeviceConsPriceBtnClicked(View view) {
        View twoFieldsInputView = getLayoutInflater().inflate(R.layout.two_fields_input_layout, null);
        final String currentAgreementNo = AppBaseActivity.getSelectedAgreementNo("", this);
        final AutoCompleteTextView agreeNoTextView = (AutoCompleteTextView) twoFieldsInputView.findViewById(R.id.firstInput_twoFieldsInputLayout);
        attachAgreementAdapter(twoFieldsInputView.findViewById(R.id.firstInput_twoFieldsInputLayout));
        final EditText deviceWattTextView = (EditText) twoFieldsInputView.findViewById(R.id.secondInput_twoFieldsInputLayout);
        agreeNoTextView.setHint(getString(R.string.agreementNoHint));
        agreeNoTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        agreeNoTextView.setText(currentAgreementNo);
        deviceWattTextView.setHint(getString(R.string.enterWattForElectricDev));
        deviceWattTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        showInputDialog(this, getString(R.string.enterAgreementNo), getString(R.string.calculate), getString(R.string.cancel), getString(R.string.agreementNoHint), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                new DialogActionListener() {
                    @Override
                    public void onAction(View view, boolean isOK, final AlertDialog alertDialog) {
                        // Both fields are checked in this order: wattage must be in 1..9999999,
                        // then the agreement number must pass isValidAgreementNo. For example,
                        // "2500" with a valid number sends deviceWatt 2500, while "0" or an empty
                        // field gives the greater-than-zero message.
                        final long value = AppUtils.getLongValue(deviceWattTextView, 0L, 0L, 0L);
                        if (value <= 0) {
                            AppUtils.showMessage(MainActivity.this, MainActivity.this.getString(R.string.numberMustBeGreaterThanZero), true);
                        } else if (value > 9999999) {
                            MainActivity.this.showMessageById(R.string.numberIsTooBig);
                        } else if (!AppBaseActivity.isValidAgreementNo(agreeNoTextView.getText().toString())) {
                            AppUtils.showMessage(MainActivity.this, MainActivity.this.getString(R.string.invalidAgreeNo), true);
                        } else {
                            // The dialog is dismissed only on this branch, so any validation
                            // message leaves the entered values in place.
                            alertDialog.dismiss();
                            // Ask the server for the consumption price of the device
                            String agreeNo = agreeNoTextView.getText().toString();
                            RequestManager requestManager = MainActivity.this.newRequest();
                            ArrayList<RequestParam> params = new ArrayList<>();
                            AppBaseActivity.addCommonParams(true, true, params, MainActivity.this);
                            params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(MainActivity.this)));
                            params.add(RequestManager.newParam("agreeNo", agreeNo));
                            // The upper bound checked above keeps the long within int range, so
                            // this cast cannot overflow.
                            params.add(RequestManager.newParam("deviceWatt", Integer.valueOf((int) value)));
                            // Allows 40 seconds for the request. The wait dialog is shown first,
                            // and progressDialog is handed to the request. The result goes to
                            // DevicePriceResultHandler with agreeNo passed along as extra data.
                            requestManager.timeoutMs = 40000;
                            MainActivity.this.showWaitDialog();
                            requestManager.executeWithProgressDialog(Utils_ResultCodeWithValue.class, XorDecoder.decodeEmptyFallback(), "calcDeviceConsPrice", params, "POST", MainActivity.this.progressDialog, false,
                                    new DevicePriceResultHandler(MainActivity.this), MainActivity.this, new Object[]{agreeNo});
                            // The entered number is stored only when nothing was selected before,
                            // so an existing saved selection is never overwritten by this lookup.
                            if (currentAgreementNo.isEmpty()) {
                                AppBaseActivity.saveSelectedAgreementNo(agreeNoTextView.getText().toString(), MainActivity.this, false);
                            }
                        }
                    }
                }

                , null, twoFieldsInputView);
    }

    @Override
    public void onError(HttpTask httpTask, Exception exception, Object[] extraData) {
        String msg;
        if (!AppUtils.isNetworkAvailable(this)) {
            msg = getStringResource(R.string.noInternetConnection);
        } else if (exception == null || exception.getClass() != HttpHostConnectException.class) {
            msg = getStringResource(R.string.error) + ": " + (exception == null ? "null" : exception.getMessage());
        } else {
            msg = getStringResource(R.string.serverDown);
        }
        AppUtils.showErrorMessage(this, msg, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The My Cards item adds CardsFragment to the same container, and the superclass result is
        // still returned for every item.
        if (menuItem.getItemId() == R.id.action_myCardsBtn) {
            AppUtils.addFragment(this, R.id.layoutsAsFragmentContainer, new CardsFragment(), "", true);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Current angle of the toggle button; tog keeps it at either 0 or -180.
     */
    public int buttonRotation = 0;

    /**
     * Slides the bar layout over 300 ms and rotates the button from buttonRotation to -180 -
     * buttonRotation over 500 ms. From 0 that is a turn to -180, and from -180 a turn back to 0.
     * The field is then flipped to match the new angle.
     */
    public void tog(View view) {
        ImageButton imageButton = (ImageButton) view;
        barButtonsLayout.getVisibility();
        slideView(barButtonsLayout, 300, false);
        AppUtils.rotateView(view, buttonRotation, -180 - buttonRotation, 500);
        if (buttonRotation == 0) {
            buttonRotation = -180;
        } else {
            buttonRotation = 0;
        }
    }

    public void test(View view) {
        AppUtils.showMessage(this, "test", true);
    }

    public void testBtn(View view) {
    }

    public void onViewBRABENIAAnnouncementsBtnClicked(View view) {
        startActivity(new Intent(this, AnnouncementActivity.class));
    }

    public void onMyAgreementsBtnClick(View view) {
        startActivity(new Intent(this, AgreementActivity.class));
    }

    public void onOpenWebsiteBtnClicked(View view) {
        openUrl("https://www.power-company.example/");
    }

    public void officesAndLocationsBtnClicked(View view) {
        startActivity(new Intent(this, LocationsActivity.class));
    }

    /**
     * If the Facebook app is installed with a version code at or above the checked value, the page
     * opens through its web modal deep link; older installs use the page deep link. getPackageInfo
     * throws NameNotFoundException when the app is absent, and the page then opens in a browser.
     */
    public void onFacebookBtnClicked(View view) {
        Intent intent;
        try {
            if (getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/powercompanypage"));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/powercompanypage"));
            }
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/powercompanypage")));
        }
    }

    public void onAboutBtnClicked(View view) {
        openUrl("https://www.power-company.example/ar_page.aspx?id=zeERj9a19986813azeERj9");
    }

    public void onViewAndSelectUnpaidVouchersBtnClick(View view) {
    }

    /**
     * The same ProblemsActivity serves two entry points that differ only by extra: this one marks
     * the report as not private, and the quick report below asks for the no-electricity shortcut.
     */
    public void onReportPublicProblemBtn(View view) {
        Intent intent = new Intent(this, ProblemsActivity.class);
        intent.putExtra("isPrivateProblem", false);
        startActivity(intent);
    }

    public void onReportQuickProblemBtn(View view) {
        Intent intent = new Intent(this, ProblemsActivity.class);
        intent.putExtra("showQuickNoElectricity", true);
        startActivity(intent);
    }

    /**
     * The feedback fragment is filled from the contact details built by buildCommonParams and the
     * device fingerprint. After feedback is sent the app is restarted, and a rating of exactly 5
     * also schedules the store rating page one second later.
     */
    public void onFeedbackBtnClicked(View view){
        RateFeedbackFragment feedbackFrag = new RateFeedbackFragment();
        ContactDetails holder = buildCommonParams("",this);
        feedbackFrag.setFeedbackDetails(holder.userName, holder.customerName,holder.mobile,"","appGeneralFeedback",
                AppUtils.getDeviceFingerprint(this),getString(R.string.yourOpinionIsImportantToUs), new FeedbackSentCallback() {
                    @Override
                    public void onFeedbackSent(int selectedNum) {
                        AppUtils.restartApp(MainActivity.this);
                        if (selectedNum == 5)
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.openStoreForRating(MainActivity.this);
                                }
                            }, 1000);

                    }
                });

        AppUtils.addFragment(this, R.id.layoutsAsFragmentContainer,feedbackFrag,
                "",true);
    }
}
