/*
 * Lets the user report problems, list their tickets and act on them through a remote service. The
 * full report form is a fragment swapped into one container, and the quick form is shown as a
 * dialog. Both forms are prefilled from saved preferences and intent extras, checked field by
 * field, and sent by sendNewTicket. Every request gets the common parameters and a device
 * fingerprint before RequestManager posts it, and the replies come back through handler objects or
 * anonymous callbacks. Ticket rows keep their ticket as a view tag, which the close,
 * electricity-back and feedback handlers read back. GPS coordinates from LocationService are
 * stored in latitude and longitude and go out with each new ticket.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.AppUtils;

import app.ui.AppBaseActivity;
import app.ui.BaseFragment;
import app.ui.CallCenterListsHandler;
import app.ui.CancelDialogClickListener;
import app.ui.ConfirmCallback;
import app.ui.ErrorCallback;
import app.ui.HttpTask;
import app.ui.LocationFailureCallback;
import app.ui.LocationFoundCallback;
import app.ui.LocationService;
import app.ui.LocationSettingsClickListener;
import app.ui.ProblemDialogListener;
import app.ui.ResubmitProblemCallback;
import app.ui.ProblemsResponseHandler;
import app.ui.CloseTicketResultCallback;
import app.ui.RateFeedbackFragment;
import app.ui.RequestManager;
import app.ui.RequestParam;
import app.ui.ResultCallback;
import app.ui.StartAnimationTask;
import app.ui.TicketConfirmCallback;
import app.ui.FeedbackSentCallback;

import java.util.ArrayList;
import java.util.Date;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CallCenter_Lists_Class;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CallCenter_Ticket;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CallCenter_Tickets;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.branchDetails;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.categoryStruct;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.publicCallCenterTicket;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.realtyStruct;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.sBranchDetails;

import org.apache.http.conn.HttpHostConnectException;

/**
 * The activity is also the error handler for its own requests and both the success and failure
 * listener for GPS lookups, so LocationService calls straight back into it.
 */
public class ProblemsActivity extends AppBaseActivity implements ErrorCallback, LocationFoundCallback, LocationFailureCallback {
    /**
     * Holds the quick-form dialog. The success path and the cancel handler dismiss it.
     */
    public Dialog reportDialog;
    public LinearLayout containerLayout;
    public TextView messageText;
    public Animation notiAnimation;
    /**
     * Coordinates as text, sent with every new ticket. They stay empty strings until
     * onLocationFound stores a position.
     */
    public String latitude = "";
    public String longitude = "";
    /**
     * Makes getIssueType return PRIVATE instead of PUBLIC, and makes submitProblem take the area
     * codes from the agreement number. showQuickNoElectricity sets it to true and nothing in this
     * class sets it back.
     */
    public boolean privateProblem;
    /**
     * True while the quick form is in use. submitProblem then hands off to submitQuickProblem, and
     * a successful send dismisses reportDialog instead of removing the content fragment.
     */
    public boolean quickNoElectricity;
    /**
     * Decides whether a confirmed cancel also leaves the screen. When it is false, cancel only
     * closes the quick dialog and then sets it back to true.
     */
    public boolean navigateBack = true;
    public View quickView;
    public AlertDialog feedbackDialog;
    public PullRefreshContainerView pullRefreshContainer;
    /**
     * Stays null until the user confirms GPS use. onActivityResult and onDestroy reach the
     * location manager through it.
     */
    public LocationService gpsLocator = null;
    public ProgressDialog gpsProgressDialog = null;

    @Override
    public void onError(HttpTask task, Exception e, Object[] callerState) {
        // The message is chosen in a fixed order: no network first, then a refused host
        // connection, then the generic error with the exception text. The host-connection check
        // matches the exact class, so subclasses fall through to the generic message. A null
        // exception shows as "null".
        String errorMsg;
        if (!AppUtils.isNetworkAvailable(this)) {
            errorMsg = getStringResource(R.string.noInternetConnection);
        } else if (e != null && e.getClass() == HttpHostConnectException.class) {
            errorMsg = getStringResource(R.string.serverDown);
        } else {
            errorMsg = getStringResource(R.string.error) + ": " + (e == null ? "null" : e.getMessage());
        }
        AppUtils.showErrorMessage(this, errorMsg, true);
    }

    public final void saveReportFields(View v) {
        // Saves the form so that fillFields can prefill it next time. The agreement number is
        // stored under "agTk", the key fillFields reads it back from.
        SharedPreferences.Editor prefsEditor = getAppPreferences().edit();
        prefsEditor.putString("callerNameField_reportProblemLayout", BaseFragment.getTextViewText(v, R.id.callerNameField_reportProblemLayout));
        prefsEditor.putString("callerMobileField_reportProblemLayout", BaseFragment.getTextViewText(v, R.id.callerMobileField_reportProblemLayout));
        prefsEditor.putString("agTk", BaseFragment.getTextViewText(v, R.id.agreeNoField_reportProblemLayout));
        // The ID field may be missing from the inflated form, so the stored ID is only overwritten
        // when the field exists.
        if (v.findViewById(R.id.callerIDField_reportProblemLayout) != null) {
            prefsEditor.putString("callerIDField_reportProblemLayout", BaseFragment.getTextViewText(v, R.id.callerIDField_reportProblemLayout));
        }
        saveSelectedAgreementNo(BaseFragment.getTextViewText(v, R.id.agreeNoField_reportProblemLayout), this, true);

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefsEditor.apply();
    }

    public final String getIssueType() {
        String selectedIssueType = "PUBLIC";
        if (privateProblem)
            selectedIssueType = "PRIVATE";
        return selectedIssueType;
    }

    /**
     * Asks the service for the caller's tickets, with an empty agreement number.
     * ProblemsResponseHandler receives basicInfo back as callerState[0].
     */
    public final void queryTickets(final boolean basicInfo) {
        RequestManager manager = newRequest();
        ArrayList<RequestParam> methodParams = new ArrayList<RequestParam>();
        addCommonParams(true, true, methodParams, this);

        methodParams.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        methodParams.add(RequestManager.newParam("agreeNo", ""));

        // A basic-info query runs without a progress dialog, so it can refresh quietly. A full
        // query shows the shared dialog.
        ProgressDialog pDialog = basicInfo ? null : progressDialog;
        manager.executeWithProgressDialog(Utils_Public_CallCenter_Tickets.class, serviceUrl, "queryTicket", methodParams, "POST", pDialog, false, new ProblemsResponseHandler(this), this, new Object[]{basicInfo});
    }

    /**
     * Prefills a report form, either the full layout or quickView, depending on which root view is
     * passed in.
     */
    public final void fillFields(View rootView) {
        SharedPreferences prefs = getAppPreferences();
        Intent i = this.getIntent();
        String customerName = i.getStringExtra("callerName");
        String mobile = i.getStringExtra("telNo");
        // Missing extras become an empty name and the stored mobile number. They are used only as
        // the defaults for values the preferences do not hold yet.
        customerName = customerName == null ? "" : customerName;
        mobile = mobile == null ? AppBaseActivity.getStoredMobile(this) : mobile;
        try {
            // A saved value always wins over the intent extra, because the extra is only the
            // default argument to getString.
            String savedName = prefs.getString("callerNameField_reportProblemLayout", customerName);
            EditText temp = (EditText) (rootView.findViewById(R.id.callerNameField_reportProblemLayout));
            if (temp != null)
                temp.setText(savedName);

            String savedMobile = prefs.getString("callerMobileField_reportProblemLayout", mobile);
            temp = (EditText) (rootView.findViewById(R.id.callerMobileField_reportProblemLayout));
            if (temp != null)
                temp.setText(savedMobile);

            String customerID = prefs.getString("callerIDField_reportProblemLayout", "");
            temp = (EditText) (rootView.findViewById(R.id.callerIDField_reportProblemLayout));
            if (temp != null)
                temp.setText(customerID);

            String agreementNo = AppBaseActivity.getSelectedAgreementNo("agTk", this);
            temp = (EditText) (rootView.findViewById(R.id.agreeNoField_reportProblemLayout));
            if (temp != null)
                temp.setText(agreementNo);

            // For private problems, a launch without a caller name keeps the stored agreement
            // number; otherwise the selectedAgreementNo extra replaces it. The field is then
            // locked, except in quick mode, which enables it again just below.
            if (this.privateProblem) {
                agreementNo = customerName.isEmpty() ? AppBaseActivity.getSelectedAgreementNo("agTk", this) : i.getStringExtra("selectedAgreementNo");
                temp = (EditText) (rootView.findViewById(R.id.agreeNoField_reportProblemLayout));
                if (temp != null)
                    temp.setText(agreementNo);

                if (!quickNoElectricity)
                    ((EditText) (rootView.findViewById(R.id.agreeNoField_reportProblemLayout))).setEnabled(false);
            }
            if (quickNoElectricity) {
                ((EditText) (rootView.findViewById(R.id.agreeNoField_reportProblemLayout))).setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call is placed after the try, so the agreement adapter is still attached when
        // filling a field throws and the exception is only printed.
        attachAgreementAdapter(rootView.findViewById(R.id.agreeNoField_reportProblemLayout));
    }

    /**
     * Runs once the user has answered the GPS prompt. It starts a LocationService and then either
     * waits for a signal behind a progress dialog or applies a known position at once.
     */
    public static void onGpsConfirmResult(ProblemsActivity activity, boolean confirmed, CheckBox checkBox) {
        if (confirmed) {
            activity.gpsProgressDialog = new ProgressDialog(activity);
            // The progress dialog is handed over as custom state, and onLocationFailed later reads it
            // back as customState[0] to cancel it.
            LocationService locationService = new LocationService(activity, activity, activity, new Object[]{activity.gpsProgressDialog}, activity);
            activity.gpsLocator = locationService;
            Location lastLocation = locationService.lastLocation;
            // A stored lastLocation seeds the latitude. A latitude of exactly 0.0 is treated as
            // having no position yet.
            if (lastLocation != null) {
                locationService.latitude = lastLocation.getLatitude();
            }
            if (locationService.latitude == 0.0) {
                activity.gpsProgressDialog.setTitle(activity.getStringResource(R.string.GPSLocator));
                activity.gpsProgressDialog.setMessage(activity.getStringResource(R.string.searchingForGPSSignal));
                // Back and outside taps cannot close it. Only its cancel button, handled by
                // ProblemDialogListener, ends the wait.
                activity.gpsProgressDialog.setCancelable(false);
                activity.gpsProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getStringResource(R.string.cancel), new ProblemDialogListener(activity));
                activity.gpsProgressDialog.show();
                // When the locator reports that no updates are running, a second dialog offers the
                // location settings on top of the waiting dialog.
                if (!activity.gpsLocator.locationUpdating) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.gpsLocator.context);
                    builder.setTitle("GPS is settings");
                    builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                    builder.setPositiveButton("Settings", new LocationSettingsClickListener(activity.gpsLocator));
                    builder.setNegativeButton("Cancel", new CancelDialogClickListener(activity.gpsLocator, activity.gpsLocator));
                    builder.show();
                }
            } else {
                LocationService locator = activity.gpsLocator;
                // A fix is already known, so it is applied at once. customState is null, so
                // onLocationFound hides no dialog.
                activity.onLocationFound(locator, locator.requestLocation(), null);
            }
        }
        // The checkbox follows the answer, so declining unticks the box the user has just ticked.
        checkBox.setChecked(confirmed);
    }

    /**
     * Posts closeTicket for one ticket with a reason, using the activity's shared progress dialog.
     * Both the typed reason from ReasonInputCallback and the fixed reason from
     * onElectricityBackBtnClicked end up here. CloseTicketResultCallback handles the reply.
     */
    public static void closeTicketRequest(ProblemsActivity activity, String ticketNumber, String closeReason) {
        RequestManager manager = activity.newRequest();
        ArrayList<RequestParam> methodParams = new ArrayList<RequestParam>();
        addCommonParams(true, true, methodParams, activity);
        methodParams.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
        methodParams.add(RequestManager.newParam("ticketNumber", ticketNumber));
        methodParams.add(RequestManager.newParam("closeReason", closeReason));
        manager.executeWithProgressDialog(Utils_ResultCodeClass.class, activity.serviceUrl, "closeTicket", methodParams, "POST", activity.progressDialog, false, new CloseTicketResultCallback(activity), activity, null);
    }

    /**
     * Builds the action row for one ticket and stores the ticket as the tag of rootView. The
     * close, electricity-back and feedback click handlers fetch it from there through getRootView.
     */
    public static View createTicketControlsView(ProblemsActivity activity, publicCallCenterTicket ticket) {
        View controlsView = activity.getLayoutInflater().inflate(R.layout.item_problem_controls_layout, null);
        controlsView.findViewById(R.id.rootView).setTag(ticket);
        // An open ticket enables electricity-back and close; a closed ticket enables only
        // feedback. Exactly one of the two groups is ever enabled.
        controlsView.findViewById(R.id.electricityBackBtn_itemProblemLayout).setEnabled(!ticket.isClosed);
        controlsView.findViewById(R.id.closeTicketBtn_itemProblemLayout).setEnabled(!ticket.isClosed);
        controlsView.findViewById(R.id.sendFeedBackBtn_itemProblemLayout).setEnabled(ticket.isClosed);
        return controlsView;
    }

    public void onCloseTicketBtnClicked(View v) {
        // When no ticket is tagged, the ticket number becomes an empty string rather than null,
        // and it is still passed on.
        final String ticketNumber = v.getRootView().findViewById(R.id.rootView).getTag() == null ? "" : ((publicCallCenterTicket) v.getRootView().findViewById(R.id.rootView).getTag()).ticketNumber;

        // Confirming opens the reason dialog through CloseTicketCallback, and its
        // ReasonInputCallback sends the request.
        showConfirmWithTitle(
                getString(R.string.areYouSure),
                getString(R.string.yes),
                getString(R.string.no),
                new CloseTicketCallback(this, ticketNumber)
        );
    }

    public void onSendYourCurrentLocationClick(View v) {
        final CheckBox locationCheckBox = ((CheckBox) v);
        // Only a fresh tick asks for confirmation. Unticking does nothing, and any stored
        // coordinates stay in place.
        if (locationCheckBox.isChecked()) {
            showConfirmWithCallbacks(getStringResource(R.string.confirmGPSLocationForAgreementProblems), getStringResource(R.string.yes), getStringResource(R.string.no),
                    new ConfirmCallback() {
                        @Override
                        public void onResult(boolean confirmed, Object[] callerState) {
                            // The checkbox travels as callerState[0], so onGpsConfirmResult can
                            // set it to match the answer.
                            onGpsConfirmResult(ProblemsActivity.this, confirmed, (CheckBox) callerState[0]);
                        }
                    },
                    new Object[]{v}
            );
        }
    }

    /**
     * Opens the quick form with navigateBack false, so cancelling it keeps the user on this
     * screen.
     */
    public void reportQuickNoElectricity(View v) {
        showQuickNoElectricity(false);
    }

    public void onSendProblemBtnClick(View v) {
        // submitProblem reads the selected category, so the click is ignored until the
        // problem-type spinner has a selection.
        if (((Spinner) findViewById(R.id.problemTypeField_reportProblemLayout)).getSelectedItem() == null) {
            return;
        }

        showConfirmWithTitle(
                getString(R.string.areYouSure),
                getString(R.string.yes),
                getString(R.string.no),
                new ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed, Object[] callerState) {
                        if (confirmed) {
                            // allowDupTicket is what sendNewTicket sends as isConfirmed.
                            boolean allowDupTicket = false;
                            // a private problem whose categories include "301" is sent unconfirmed
                            checkCategories:
                            {
                                if (!quickNoElectricity) {
                                    if (privateProblem) {
                                        Spinner spinner = (Spinner) findViewById(R.id.problemTypeField_reportProblemLayout);
                                        if (spinner != null) {
                                            for (int index = 0; index < spinner.getAdapter().getCount(); index++) {
                                                if (((categoryStruct) spinner.getItemAtPosition(index)).categoryID.compareTo("301") == 0) {
                                                    break checkCategories;
                                                }
                                            }
                                        }
                                    }
                                    // This line is reached for every non-quick problem that did
                                    // not break out above, for example any public problem, which
                                    // then sends true. Quick mode skips it and sends false. For
                                    // private problems, submitProblem later sets the flag to false
                                    // in any case.
                                    allowDupTicket = true;
                                }
                            }
                            submitProblem(allowDupTicket);
                        }
                    }
                }
        );
    }

    public void onSendQuickProblemBtnClick(View v) {
        showConfirmWithTitle(
                getString(R.string.areYouSure),
                getString(R.string.yes),
                getString(R.string.no),
                new ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed, Object[] callerState) {
                        if (confirmed) {
                            // Quick sends always start unconfirmed, so they take the long-timeout
                            // path in sendNewTicket.
                            submitQuickProblem(false);
                        }
                    }
                }
        );
    }

    public void onCancelSendProblemBtnClick(View v) {

        showConfirmWithTitle(
                getString(R.string.areYouSure),
                getString(R.string.close),
                getString(R.string.no),
                new ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed, Object[] callerState) {
                        // Worked cases. A quick dialog opened by the button (navigateBack false)
                        // only closes and the flag resets. A quick dialog opened at launch (true)
                        // closes and the screen is left. With no dialog showing, true goes back
                        // and false does nothing.
                        if (!confirmed) {
                            return;
                        }
                        if (reportDialog != null && reportDialog.isShowing()) {
                            reportDialog.dismiss();
                            if (!navigateBack) {
                                navigateBack = true;
                                return;
                            }
                        } else {
                            if (!navigateBack) {
                                return;
                            }
                        }
                        onBackPressed();
                    }
                }
        );
    }

    public void showReportedProblems(View v) {
        // false makes the progress dialog show while the ticket list loads.
        queryTickets(false);
    }

    /**
     * Checks and sends the quick form held in quickView. The category is always 301 and the realty
     * type always 20.
     */
    public final void submitQuickProblem(boolean allowDupTicket) {
        String selectedRealtyType = "20";
        boolean isError = false;
        View firstErrorView = null;

        // The checks stop at the first failure, in the order name, mobile, agreement number,
        // description. Only that one field is focused and animated.
        String callerName = BaseFragment.getTextViewText(quickView, R.id.callerNameField_reportProblemLayout);
        if (callerName.isEmpty()) {
            firstErrorView = quickView.findViewById(R.id.callerNameField_reportProblemLayout);
            isError = true;
        } else {
            String callerMobile = BaseFragment.getTextViewText(quickView, R.id.callerMobileField_reportProblemLayout);
            if (!AppUtils.isValidMobileNo(callerMobile)) {
                firstErrorView = quickView.findViewById(R.id.callerMobileField_reportProblemLayout);
                isError = true;
            } else {
                String agreementNo = BaseFragment.getTextViewText(quickView, R.id.agreeNoField_reportProblemLayout);
                if (!AppBaseActivity.isValidAgreementNo(agreementNo)) {
                    firstErrorView = quickView.findViewById(R.id.agreeNoField_reportProblemLayout);
                    isError = true;
                } else {
                    String problemDescription = BaseFragment.getTextViewText(quickView, R.id.problemDescField_reportProblemLayout);
                    if (problemDescription.isEmpty()) {
                        firstErrorView = quickView.findViewById(R.id.problemDescField_reportProblemLayout);
                        isError = true;
                    }
                }
            }
        }

        if (!isError) {
            saveReportFields(quickView);
            String selectedIssueType = getIssueType();
            String agreementNo = BaseFragment.getTextViewText(quickView, R.id.agreeNoField_reportProblemLayout);
            // The area code is the first character and the sub-area code the third and fourth; for
            // example, "123456" gives "1" and "34". This needs an agreement number of at least
            // four characters.
            String areaCode = agreementNo.charAt(0) + "";
            String subAreaCode = agreementNo.substring(2, 4);
            // The national-ID slot gets a single space and the representative a fixed escaped
            // text, instead of form values.
            sendNewTicket(selectedIssueType, "301", agreementNo, areaCode, subAreaCode,
                    BaseFragment.getTextViewText(quickView, R.id.callerMobileField_reportProblemLayout),
                    BaseFragment.getTextViewText(quickView, R.id.callerNameField_reportProblemLayout), " ", "\u0646\u0641\u0633\u0647",
                    BaseFragment.getTextViewText(quickView, R.id.problemDescField_reportProblemLayout), selectedRealtyType, new Date(),
                    latitude, longitude, allowDupTicket);

        } else {
            AppUtils.showMessage(this, getStringResource(R.string.allFieldsMustBeFilled), true);
            firstErrorView.requestFocus();
            final View finalView = firstErrorView;
            // The animation is posted to the view's queue, so it starts after the focus request
            // has been handled.
            firstErrorView.post(new Runnable() {
                public void run() {
                    finalView.startAnimation(notiAnimation);
                }
            });
        }

    }

    /**
     * Checks the full form and sends it. In quick mode it hands the same flag on to
     * submitQuickProblem instead.
     */
    public final void submitProblem(boolean allowDupTicket) {
        if (quickNoElectricity) {
            submitQuickProblem(allowDupTicket);
            return;
        }
        Spinner temp = findViewById(R.id.problemTypeField_reportProblemLayout);
        // The cast expects the spinner to hold categoryStruct items and to have a selection, which
        // onSendProblemBtnClick checks before any submit.
        String selectedProblemType = ((categoryStruct) temp.getSelectedItem()).categoryID;
        View errorView = null;

        // The checks run in the order problem type, name, mobile, ID, agreement number, realty
        // type, description. errorView ends up as the first failing field, or null when all pass.
        if (selectedProblemType == null || selectedProblemType.isEmpty()) {
            errorView = findViewById(R.id.problemTypeField_reportProblemLayout);
        } else {
            if (getInputText(R.id.callerNameField_reportProblemLayout).isEmpty()) {
                errorView = findViewById(R.id.callerNameField_reportProblemLayout);
            } else {
                if (!AppUtils.isValidMobileNo(getInputText(R.id.callerMobileField_reportProblemLayout))) {
                    errorView = findViewById(R.id.callerMobileField_reportProblemLayout);
                } else {
                    if (getInputText(R.id.callerIDField_reportProblemLayout).isEmpty()) {
                        errorView = findViewById(R.id.callerIDField_reportProblemLayout);
                    } else {
                        if (!AppBaseActivity.isValidAgreementNo(getInputText(R.id.agreeNoField_reportProblemLayout))) {
                            errorView = findViewById(R.id.agreeNoField_reportProblemLayout);
                        } else {
                            temp = findViewById(R.id.realtyField_reportProblemLayout);
                            String selectedRealtyType = ((realtyStruct) temp.getSelectedItem()).realtyTypeID;
                            if (selectedRealtyType == null || selectedRealtyType.isEmpty()) {
                                errorView = findViewById(R.id.realtyField_reportProblemLayout);
                            } else {
                                if (getInputText(R.id.problemDescField_reportProblemLayout).isEmpty()) {
                                    errorView = findViewById(R.id.problemDescField_reportProblemLayout);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (errorView == null) {
            // The fields are saved before sending, so the next form is prefilled whatever the
            // request's outcome.
            saveReportFields(currentView);

            String selectedIssueType = getIssueType();
            Spinner spinner = findViewById(R.id.problemTypeField_reportProblemLayout);
            String selectedProblemTypeC = ((categoryStruct) spinner.getSelectedItem()).categoryID;
            String agreementNo = getInputText(R.id.agreeNoField_reportProblemLayout);
            String customerRepresentative = "\u0646\u0641\u0633\u0647";
            String areaCode, subAreaCode;
            // Private problems take their area codes from the agreement number ("123456" gives "1"
            // and "34") and are always sent unconfirmed. Public problems use the IDs of the
            // selected branch and sub-branch.
            if (privateProblem) {
                areaCode = agreementNo.charAt(0) + "";
                subAreaCode = agreementNo.substring(2, 4);
                allowDupTicket = false;
            } else {
                spinner = findViewById(R.id.branchField_reportProblemLayout);
                areaCode = ((branchDetails) spinner.getSelectedItem()).branchID;

                spinner = findViewById(R.id.sBranchField_reportProblemLayout);
                subAreaCode = ((sBranchDetails) spinner.getSelectedItem()).sBranchID;
            }
            sendNewTicket(selectedIssueType, selectedProblemTypeC, agreementNo, areaCode, subAreaCode, getInputText(R.id.callerMobileField_reportProblemLayout), getInputText(R.id.callerNameField_reportProblemLayout), getInputText(R.id.callerIDField_reportProblemLayout), customerRepresentative, getInputText(R.id.problemDescField_reportProblemLayout), ((realtyStruct) ((Spinner) findViewById(R.id.realtyField_reportProblemLayout)).getSelectedItem()).realtyTypeID, new Date(), latitude, longitude, allowDupTicket);
        } else {
            ScrollView mainPanel = (ScrollView) findViewById(R.id.scrollView_reportProblemLayout);
            AppUtils.showMessage(this, getStringResource(R.string.allFieldsMustBeFilled), true);
            // Scrolls the form so that the failing field sits at the top-left of the visible area,
            // then focuses and animates it.
            mainPanel.scrollTo(errorView.getLeft(), errorView.getTop());
            errorView.requestFocus();
            errorView.post(new StartAnimationTask(this, errorView));
        }
    }

    /**
     * Posts addTicket with the report. The reply leads to success, a confirmation round or an
     * error message.
     */
    public final void sendNewTicket(String issueType, String categoryID, String agreementNo, String areaCode,
            String subAreaCode, String callerPhoneNumber, String callerName, String callerNID,
            String callerRepresentative, String issueDetails, String realtyID, Date inputDate, String lat,
            String lng, boolean isConfirmed) {
        RequestManager manager = newRequest();
        ArrayList<RequestParam> methodParams = new ArrayList<RequestParam>();
        addCommonParams(true, true, methodParams, this);
        methodParams.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        methodParams.add(RequestManager.newParam("agreeNo", ""));
        methodParams.add(RequestManager.newParam("issueType", issueType));
        methodParams.add(RequestManager.newParam("categoryID", categoryID));
        methodParams.add(RequestManager.newParam("agreeNo", agreementNo));
        methodParams.add(RequestManager.newParam("areaCode", areaCode));
        methodParams.add(RequestManager.newParam("subAreaCode", subAreaCode));
        methodParams.add(RequestManager.newParam("callerPhoneNumber", callerPhoneNumber));
        methodParams.add(RequestManager.newParam("callerName", callerName));
        methodParams.add(RequestManager.newParam("callerNID", callerNID));
        methodParams.add(RequestManager.newParam("callerPresentativ", callerRepresentative));
        methodParams.add(RequestManager.newParam("issueDtls", issueDetails));
        methodParams.add(RequestManager.newParam("realtyID", realtyID));
        methodParams.add(RequestManager.newParam("inputDateTime", AppUtils.formatDateForApi(inputDate)));
        methodParams.add(RequestManager.newParam("latitude", lat));
        methodParams.add(RequestManager.newParam("longitude", lng));
        methodParams.add(RequestManager.newParam("isConfirmed", Boolean.valueOf(isConfirmed)));
        // An unconfirmed send gets a 600000 ms (ten-minute) timeout and a progress title that
        // warns of the wait. Confirmed sends keep the manager's defaults.
        if (!isConfirmed) {
            manager.timeoutMs = 600000;
            manager.progressTitle = getString(R.string.checkingCouldTakeLongTime);
        }
        manager.executeWithProgressDialog(Utils_Public_CallCenter_Ticket.class, serviceUrl, "addTicket", methodParams, "POST", progressDialog, false, new ResultCallback() {
            @Override
            public <T> void onResponse(HttpTask task, T result, Object[] callerState) {
                // Replies are matched by exact class: null, a ticket result or an Exception. Any
                // other type is ignored.
                if (result == null) {
                    AppBaseActivity.reportNullResponse(ProblemsActivity.this);
                } else if (result.getClass() == Utils_Public_CallCenter_Ticket.class) {
                    Utils_Public_CallCenter_Ticket ticketResult = (Utils_Public_CallCenter_Ticket) result;
                    // Code 0 shows success, closes the form (the fragment, or the quick dialog in
                    // quick mode) and reloads the ticket list with a progress dialog.
                    if (ticketResult.getResultCode() == 0) {
                        AppUtils.showMessage(ProblemsActivity.this, getStringResource(R.string.doneSucessfully), true);
                        if (!quickNoElectricity) {
                            AppUtils.removeFragment(ProblemsActivity.this, contentFragment);
                        } else {
                            reportDialog.dismiss();
                        }
                        queryTickets(false);
                    } else if (ticketResult.getResultCode() == 1628) {
                        String noText = getString(R.string.no);
                        String negativeText = ticketResult.ticket.needConfirmation
                                ? getString(R.string.sendItAnyway) : noText;
                        showConfirmWithTitle(ticketResult.getErrorString(ProblemsActivity.this), getString(R.string.go),
                                negativeText, new TicketConfirmCallback(ProblemsActivity.this, ticketResult));
                    } else if (ticketResult.ticket.needConfirmation) {
                        showConfirmWithTitle(ticketResult.getErrorString(ProblemsActivity.this),
                                getString(R.string.sendItAnyway), getString(R.string.no),
                                new ResubmitProblemCallback(ProblemsActivity.this));
                    } else {
                        showResultError(ticketResult);
                    }
                } else if (result.getClass() == Exception.class) {
                    AppUtils.showMessage(ProblemsActivity.this,
                            getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(), true);
                }
            }
        }, this, new Object[]{agreementNo, callerPhoneNumber});
    }

    /**
     * Switches to the full report form and loads its spinner lists. privateProblem is not reset
     * here, so it keeps a true value set by showQuickNoElectricity.
     */
    public void reportAProblem(View v) {
        quickNoElectricity = false;
        navigateBack = true;
        // currentView has to be inflated before setContentView, because the override passes it to
        // replaceFragment as the fragment's view.
        currentView = this.getLayoutInflater().inflate(R.layout.report_problem_layout, null);
        setContentView(R.layout.report_problem_layout);
        String issueType = getIssueType();
        RequestManager manager = newRequest();

        ArrayList<RequestParam> methodParams = new ArrayList<RequestParam>();
        addCommonParams(true, true, methodParams, this);
        methodParams.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        methodParams.add(RequestManager.newParam("issueType", issueType));

        // CallCenterListsHandler fills the spinners when the lists arrive. fillFields below runs
        // at once, without waiting for them.
        manager.executeWithProgressDialog(Utils_Public_CallCenter_Lists_Class.class, serviceUrl, "getTicketSpinnersData", methodParams, "POST", progressDialog, false, new CallCenterListsHandler(this), this, null);

        fillFields(currentView);
    }

    /**
     * Overridden so that a layout change swaps a fragment inside the container instead of
     * replacing the whole window content. The layout id is also used as the fragment tag. If the
     * swap throws, the app is restarted.
     */
    @Override
    public void setContentView(int layoutResID) {
        this.currentLayoutId = layoutResID;
        try {
            contentFragment = replaceFragment(R.id.layoutsAsFragmentContainer, layoutResID, currentView, String.valueOf(layoutResID));
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.restartApp(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called directly here to install the activity frame, because the override only
        // swaps fragments inside it.
        super.setContentView(R.layout.activity_problem);
        currentView = getLayoutInflater().inflate(R.layout.report_problem_main_layout, null);
        addFragment(R.id.layoutsAsFragmentContainer, R.layout.report_problem_main_layout, currentView, "");
        this.privateProblem = this.getIntent().getBooleanExtra("isPrivateProblem", false);
        this.notiAnimation = AnimationUtils.loadAnimation(this, R.anim.text_view_noti_animation);

        // A launch that asks for the quick form opens it at once with navigateBack true, so
        // cancelling it leaves the screen.
        this.quickNoElectricity = this.getIntent().getBooleanExtra("showQuickNoElectricity", false);
        if (this.quickNoElectricity) {
            showQuickNoElectricity(true);
        }
    }

    /**
     * Sets navigateBack from the argument, builds the quick form and shows it in reportDialog.
     */
    public final void showQuickNoElectricity(boolean backNavigation) {
        this.navigateBack = backNavigation;
        quickView = getLayoutInflater().inflate(R.layout.report_quick_no_electricity_layout, null);
        // fillFields runs before the two flags are set, so it sees their previous values.
        // Afterwards the quick form counts as a private problem.
        fillFields(quickView);
        reportDialog = AppUtils.showViewDialog(this, quickView, getString(R.string.iHaveNoElectricity), "");
        this.privateProblem = true;
        this.quickNoElectricity = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from showing.
        return false;
    }

    /**
     * Whenever a result returns, the locator is asked again. If it is still not updating, the wait
     * ends: the dialog is cancelled, updates are removed and the box is unticked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gpsLocator.requestLocation();
        if (!gpsLocator.locationUpdating) {
            stopGpsUpdates(gpsProgressDialog, gpsLocator);
        } else {
            gpsLocator.requestLocation();
        }
    }

    public void onFeedbackBtnClicked(View v) {
        // Any open feedback dialog is dismissed before the rating fragment is added.
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
        // Without a tag, a default ticket is used, so the caller fields and number are whatever
        // its constructor sets.
        publicCallCenterTicket ticket = v.getRootView().findViewById(R.id.rootView).getTag() == null ? new publicCallCenterTicket() : (publicCallCenterTicket) v.getRootView().findViewById(R.id.rootView).getTag();

        RateFeedbackFragment feedbackFragment = new RateFeedbackFragment();
        feedbackFragment.setFeedbackDetails(
                AppBaseActivity.buildCommonParams("", this).userName,
                ticket.callerName,
                ticket.callerTel,
                getString(R.string.rateTechnicalTeamWork),
                "callCenterTicket",
                ticket.ticketNumber,
                getString(R.string.rateWorkFixProblem),
                new FeedbackSentCallback() {
                    @Override
                    public void onFeedbackSent(int rating) {
                        // Only a rating of 5 leads to the offer to rate the app in the store. Any
                        // other rating ends here.
                        if (rating == 5) {
                            showConfirmWithTitle(
                                    getString(R.string.doYouWantHelpUsWithYourRating),
                                    getString(R.string.happyYes),
                                    getString(R.string.sadNo),
                                    new ConfirmCallback() {
                                        @Override
                                        public void onResult(boolean confirmed, Object[] callerState) {
                                            if (confirmed) {
                                                AppUtils.openStoreForRating(ProblemsActivity.this);
                                            }
                                        }
                                    });
                        }
                    }
                });

        AppUtils.addFragment(this, R.id.layoutsAsFragmentContainer, feedbackFragment, "", true);
    }

    /**
     * Returns the selectedAgreementNo extra, or an empty string when it is absent.
     */
    public final String getSelectedAgreementNoExtra() {
        return getIntent().getStringExtra("selectedAgreementNo") == null ? "" : getIntent().getStringExtra("selectedAgreementNo");
    }

    /**
     * Returns the third and fourth characters; for example, "123456" gives "34". Null, empty or
     * shorter input gives an empty string.
     */
    public final String getSubAreaCode(String agreementNo) {
        if (agreementNo != null && !agreementNo.isEmpty() && agreementNo.length() >= 4) {
            return agreementNo.substring(2, 4);
        }
        return "";
    }

    @Override
    public void onLocationFailed(LocationService locationService, Location location, Object[] customState) {
        stopGpsUpdates((DialogInterface) customState[0], locationService);
    }

    /** Leaving the screen while it waits for a GPS fix stops the location updates. */
    @Override
    public void onDestroy() {
        if (gpsLocator != null && gpsLocator.locationManager != null) {
            gpsLocator.locationManager.removeUpdates(gpsLocator);
        }
        super.onDestroy();
    }

    /**
     * The dialog must not be null. The GPS checkbox is looked up in the activity's current views,
     * so it must be on screen.
     */
    public void stopGpsUpdates(DialogInterface dialog, LocationService locationService) {
        dialog.cancel();
        if (locationService.locationManager != null) {
            locationService.locationManager.removeUpdates(locationService);
        }
        CheckBox gpsCheckbox = findViewById(R.id.getCurrentGPS_reportProblemLayout);
        gpsCheckbox.setChecked(false);
    }

    @Override
    public void onLocationFound(LocationService locationService, Location location, Object[] customState) {
        // Only the waiting path puts a progress dialog in customState. The immediate path passes
        // null and skips the hide.
        if (customState != null && customState.length > 0 && customState[0] != null && customState[0].getClass() == ProgressDialog.class) {
            ((ProgressDialog) customState[0]).hide();
        }

        // The reported position is stored first. Removing updates then stops further positions
        // arriving through this locator.
        locationService.latitude = location.getLatitude();
        locationService.longitude = location.getLongitude();
        if (locationService.locationManager != null) {
            locationService.locationManager.removeUpdates(locationService);
        }

        // When lastLocation is set, it overrides the reported coordinates. For example, a
        // lastLocation of 35.7/51.4 wins, and the strings become "35.7" and "51.4".
        if (locationService.lastLocation != null) {
            locationService.longitude = (locationService.lastLocation.getLongitude());
        }
        // Kept as text, because sendNewTicket passes them on as string parameters.
        this.longitude = String.valueOf(locationService.longitude);
        if (locationService.lastLocation != null) {
            locationService.latitude = (locationService.lastLocation.getLatitude());
        }
        this.latitude = String.valueOf(locationService.latitude);

        AppUtils.showMessage(this, getStringResource(R.string.GPSLocated), true);
    }

    /**
     * Closes the ticket with a fixed escaped reason after one confirmation, without asking for a
     * reason.
     */
    public void onElectricityBackBtnClicked(View v) {
        final String ticketNumber = v.getRootView().findViewById(R.id.rootView).getTag() == null ? "" : ((publicCallCenterTicket) v.getRootView().findViewById(R.id.rootView).getTag()).ticketNumber;
        showConfirmWithTitle(
                getString(R.string.areYouSure),
                getString(R.string.yes),
                getString(R.string.no),
                new ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed, Object[] callerState) {
                        if (confirmed) {
                            closeTicketRequest(ProblemsActivity.this, ticketNumber,
                                    "\u0627\u0644\u0643\u0647\u0631\u0628\u0627 \u0631\u062c\u0639\u062a :)");
                        }
                    }
                }
        );
    }

    public void chooseCallDestinationBtnClick(View v) {
        AppBaseActivity.showCallDestinationDialog(this);
    }
}
