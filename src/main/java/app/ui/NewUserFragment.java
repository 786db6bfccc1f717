/*
 * Shows a form that either registers a new account or, in add-agreement mode, attaches an
 * agreement to the signed-in user, and posts the entries to the server. A caller sets values
 * through setFormData before the view is built. onCreateView then hides rows for the chosen mode,
 * prefills fields, tags the root view with "addAgree" in add-agreement mode and wires the
 * listeners, which call back through the static helpers. On submit the entries are validated and
 * packed into a parameter list. handleRegisterResult reads the reply and calls the registration or
 * agreement callback that was packed into the request's extra data.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.Date;
import java.util.regex.Pattern;

import app.util.AppUtils;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

import org.apache.http.conn.HttpHostConnectException;

/**
 * The fragment is also the ErrorCallback for its own requests, so transport failures land in
 * onError while server replies go through handleRegisterResult.
 */
public class NewUserFragment extends BaseFragment implements ErrorCallback {

    /**
     * The inflated form. Its tag decides the submit mode, and every field lookup goes through it.
     */
    public View rootView;

    /**
     * Read only in onCreateView: false builds the add-agreement form, true builds the full
     * registration form. Change it through setFormData before the view is created.
     */
    public boolean registerMode = true;

    /**
     * Kept from onCreateView so each submit can attach a ProgressOverlay to the same parent.
     */
    public ViewGroup container;

    public LayoutInflater inflater;

    public RegistrationCallback formCallback;

    public AgreementAddedCallback agreeCallback;

    public ProgressOverlay progressOverlay;

    public DatePickerDialog datePickerDialog;

    /**
     * Prefill values written into the form fields by onCreateView. They are not read back on
     * submit, which always uses the current field text.
     */
    public String agreeNo = "", meterNo = "", mobileNo = "";

    /**
     * Prefill for the last-charge field, formatted by AppUtils.formatDate when the view is built.
     */
    public Date lastChargeDate = new Date();

    /**
     * Decides which agreement rows are shown, whether agreement fields are validated and sent, and
     * the userType parameter (2 or 1).
     */
    public UserType userType = UserType.EServiceUser;

    /**
     * Opens a date picker on today's date for the given field. The holder keeps the dialog, so a
     * touch while one is already showing opens no second one.
     */
    public static void showDatePicker(final NewUserFragment holder, final EditText field, boolean fillWithCurrentDateIfEmpty) {
        // A calendar built for Locale.US is Gregorian whatever the device locale. It is handed to
        // the date listener together with the field.
        final java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.Locale.US);

        // With the flag set, an empty field first gets today's date in the app's display format,
        // so it is never left blank after the picker is opened.
        if(fillWithCurrentDateIfEmpty && field.getText().toString().isEmpty())
            field.setText(AppUtils.formatDate(calendar.getTime()));

        android.app.DatePickerDialog.OnDateSetListener dateListener = new DatePickerHandler(holder, calendar, field);

        // A new dialog is created only when none exists or the previous one has been dismissed.
        if(holder.datePickerDialog == null || !holder.datePickerDialog.isShowing())
        {
            final java.util.Calendar today = java.util.Calendar.getInstance(java.util.Locale.US);
            final java.util.Calendar tenYearsAgo = java.util.Calendar.getInstance(java.util.Locale.US);
            tenYearsAgo.add(java.util.Calendar.YEAR, -10);

            int year = today.get(java.util.Calendar.YEAR);
            int month = today.get(java.util.Calendar.MONTH);
            int day = today.get(java.util.Calendar.DAY_OF_MONTH);

            // The Calendar month is zero-based, and DatePickerDialog takes it in the same form, so
            // no adjustment is needed.
            holder.datePickerDialog = new DatePickerDialog(holder.getAppContext(), dateListener, year, month, day);
            holder.datePickerDialog.show();
        }
    }

    /**
     * Chooses the mode from the root view's tag. "addAgree" sends an agreement for the session
     * user, no tag (or an empty one) runs full registration, and any other non-empty tag does
     * nothing.
     */
    private void onRegisterBtnClicked(View view){

        // adding an agreement to the signed-in user
        if(rootView.getTag() != null && !rootView.getTag().toString().isEmpty())
        {
            if(rootView.getTag().toString().equals("addAgree"))
            {
                // Only the agreement section is checked here, because the personal rows are hidden
                // in this mode.
                String validationResult = validateAgreeSection(rootView);

                if(validationResult.isEmpty())
                {
                    // This local shadows the lastChargeDate field. The request therefore carries
                    // the current time unless a prepaid date is parsed below.
                    java.util.Date lastChargeDate = new java.util.Date();

                    final String agreeNo = BaseFragment.getTextViewText(rootView, R.id.agreeNoField_newUserLayout);
                    // The meter number is read as a long. The trailing zero arguments are passed
                    // to AppUtils.getLongValue unchanged.
                    final long meterNo = AppUtils.getLongValue(rootView, R.id.meterNoField_newUserLayout, 0, 0, 0);
                    final String lastVoucherNo = BaseFragment.getTextViewText(rootView, R.id.lastInvoiceNoField_newUserLayout);

                    // Reloads the stored session so that the username and password reflect the
                    // signed-in account rather than anything typed on this form.
                    AppBaseActivity.loadSession(getHostActivity());
                    String username = AppBaseActivity.getSessionUser();
                    String password = AppBaseActivity.getSessionPassword();


                    String propertyType;
                    String agreeDesc;

                    String lastChargeDateStr = BaseFragment.getTextViewText(rootView, R.id.lastChargeDateField_newUserLayout);
                    // The checked radio button's tag holds the text "true" or "false".
                    // Boolean.valueOf yields true only for "true" in any case. For e-service
                    // users, validateAgreeSection has already rejected an unchecked group.
                    final boolean isPrepaidUser = Boolean.valueOf((String) rootView.findViewById(((RadioGroup) rootView.findViewById(R.id.meterTypeGroupField_newUserLayout)).getCheckedRadioButtonId()).getTag());

                    // The last-charge date only matters for prepaid meters. Invoice meters keep
                    // the current time.
                    if(isPrepaidUser)
                    {
                        if(!lastChargeDateStr.isEmpty())
                        {
                            try {
                                // The pattern expects day, then month, then a four-digit year
                                // separated by slashes. The format is built per call because
                                // SimpleDateFormat is not thread-safe.
                                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yyyy");
                                lastChargeDate = df.parse(lastChargeDateStr);

                            } catch (java.text.ParseException ignored) {

                                // Unparseable text falls back to the current time, so the request
                                // still gets a date.
                                lastChargeDate = new java.util.Date();
                                java.util.Calendar cal = java.util.Calendar.getInstance();
                                cal.setTime(lastChargeDate);
                                cal.add(java.util.Calendar.DATE, 1);
                                cal.getTime();
                            }
                        }

                    }

                    // The property type is the tag text of the checked property radio button, sent
                    // as-is.
                    propertyType = (String) rootView.findViewById(((RadioGroup)rootView.findViewById(R.id.propertyTypeGroupField_newUserLayout)).getCheckedRadioButtonId()).getTag();
                    agreeDesc = BaseFragment.getTextViewText(rootView, R.id.agreeDescField_newUserLayout);
                    RequestManager req = AppBaseActivity.createRequest(getHostActivity(), getStringResource(R.string.progressing));
                    java.util.ArrayList<RequestParam> paramsList = new java.util.ArrayList<>();
                    // The common parameters are added first, and the form's own parameters follow
                    // in a fixed order.
                    AppBaseActivity.addCommonParams(true, true, paramsList, getHostActivity());
                    paramsList.add(RequestManager.newParam("FRF", getDeviceFingerprint()));
                    paramsList.add(RequestManager.newParam("agreeNo", agreeNo));
                    paramsList.add(RequestManager.newParam("meterNo", meterNo));
                    paramsList.add(RequestManager.newParam("lastVoucherNo", lastVoucherNo));
                    paramsList.add(RequestManager.newParam("lastChargeDate", AppUtils.formatDateForApi(lastChargeDate)));
                    paramsList.add(RequestManager.newParam("isPrepaidUser", isPrepaidUser));
                    paramsList.add(RequestManager.newParam("username", username));
                    paramsList.add(RequestManager.newParam("propertyType", propertyType));
                    paramsList.add(RequestManager.newParam("agreeDesc", agreeDesc));


                    progressOverlay = new ProgressOverlay(getAppContext(), container, getHostActivity());
                    // The five-element extra array is laid out as mode marker, agreement callback,
                    // username, password, agreement number. handleRegisterResult reads it by these
                    // exact positions, so keep the two in step.
                    req.executeWithView(Utils_ResultCodeClass.class, XorDecoder.decodeEmptyFallback(), "addNewAgreeToUser", paramsList, "POST", progressOverlay, new RegisterResultCallback(this), this, new Object[]{ "addAgree", agreeCallback, username, password, agreeNo });
                }
                else AppUtils.showMessage(getHostActivity(), validationResult, true);
            }
        }
        // if normal register
        else {

            // The agreement section is validated first, then the personal fields in on-screen
            // order. The first failure is the only message shown.
            String validationResult = validateAgreeSection(rootView);

            if(validationResult.isEmpty()) {

                // Each else-if stops at the first problem. For example, an empty first name
                // reports only that, even if the password is also missing.
                if(BaseFragment.getTextViewText(rootView, R.id.fNameField_newUserLayout).isEmpty())
                    validationResult = AppBaseActivity.buildRequiredFieldMessage(getHostActivity(), getStringResource(R.string.firstName));
                else if (BaseFragment.getTextViewText(rootView, R.id.lNameField_newUserLayout).isEmpty())
                    validationResult = AppBaseActivity.buildRequiredFieldMessage(getHostActivity(), getStringResource(R.string.lastName));
                else if (!AppUtils.isValidId(BaseFragment.getTextViewText(rootView, R.id.IDField_newUserLayout)))
                    validationResult =getStringResource(R.string.invalidIDCardNo);
                else if (!AppUtils.isValidMobileNo(BaseFragment.getTextViewText(rootView, R.id.mobileNoField_newUserLayout)))
                    validationResult = getStringResource(R.string.invalidMobileNo);
                else if (BaseFragment.getTextViewText(rootView, R.id.emailField).isEmpty() || !Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(BaseFragment.getTextViewText(rootView, R.id.emailField)).matches())
                    validationResult = AppBaseActivity.buildRequiredFieldMessage(getHostActivity(), getStringResource(R.string.email));
                else if (BaseFragment.getTextViewText(rootView, R.id.passwordField_newUserLayout).isEmpty())
                    validationResult = AppBaseActivity.buildRequiredFieldMessage(getHostActivity(), getStringResource(R.string.password));
                else if( AppUtils.checkPasswordStrength(BaseFragment.getTextViewText(rootView, R.id.passwordField_newUserLayout)) == PasswordStrength.WEAK)
                    validationResult = getStringResource(R.string.weakPassword);
                else if (BaseFragment.getTextViewText(rootView, R.id.confirmPasswordField_newUserLayout).isEmpty())
                    validationResult = AppBaseActivity.buildRequiredFieldMessage(getHostActivity(), getStringResource(R.string.confirmPassword));
                else if (BaseFragment.getTextViewText(rootView, R.id.passwordField_newUserLayout).compareTo(BaseFragment.getTextViewText(rootView, R.id.confirmPasswordField_newUserLayout)) != 0)
                    validationResult = getStringResource(R.string.passwordAndConfirmPasswordDoesntMatch);
                    // is valid
                else
                    validationResult = "";
            }

            // This is re-checked because the personal checks above may have produced a message.
            if(validationResult.isEmpty()) {

                final String finalEmail = BaseFragment.getTextViewText(rootView, R.id.emailField);
                final String finalPassword = BaseFragment.getTextViewText(rootView, R.id.passwordField_newUserLayout);

                // As in the add-agreement path, this local hides the field and starts at the
                // current time.
                java.util.Date lastChargeDate = new java.util.Date();
                final String agreeNo;
                final long meterNo;
                final String lastVoucherNo;
                final String propertyType;
                final String customerId;
                final boolean isPrepaidUser;
                final String alternateEmail;
                final String firstName;
                final String lastName;
                final String mobileNo;
                final String agreeDesc;

                String lastChargeDateStr = BaseFragment.getTextViewText(rootView, R.id.lastChargeDateField_newUserLayout);

                // Only e-service users send the agreement data they entered. Normal users send
                // fixed blanks: property type "1", empty agreement and voucher numbers, meter
                // number 0 and not prepaid.
                if(userType == UserType.EServiceUser) {

                    agreeNo = BaseFragment.getTextViewText(rootView, R.id.agreeNoField_newUserLayout);
                    meterNo = AppUtils.getLongValue(rootView, R.id.meterNoField_newUserLayout, 0, 0, 0);
                    lastVoucherNo = BaseFragment.getTextViewText(rootView, R.id.lastInvoiceNoField_newUserLayout);
                    isPrepaidUser = Boolean.valueOf((String) rootView.findViewById(((RadioGroup) rootView.findViewById(R.id.meterTypeGroupField_newUserLayout)).getCheckedRadioButtonId()).getTag());
                    propertyType = (String) rootView.findViewById(((RadioGroup)rootView.findViewById(R.id.propertyTypeGroupField_newUserLayout)).getCheckedRadioButtonId()).getTag();
                    agreeDesc = BaseFragment.getTextViewText(rootView, R.id.agreeDescField_newUserLayout);
                }
                else {

                    propertyType = "1";
                    agreeNo = "";
                    meterNo = 0;
                    lastVoucherNo = "";
                    isPrepaidUser = false;
                    agreeDesc = "";
                }
                customerId = BaseFragment.getTextViewText(rootView, R.id.IDField_newUserLayout);
                alternateEmail = BaseFragment.getTextViewText(rootView, R.id.alternateEmailField_newUserLayout);
                firstName = BaseFragment.getTextViewText(rootView, R.id.fNameField_newUserLayout);
                lastName = BaseFragment.getTextViewText(rootView, R.id.lNameField_newUserLayout);
                mobileNo = BaseFragment.getTextViewText(rootView, R.id.mobileNoField_newUserLayout);


                // isPrepaidUser is false for normal users, so their request always carries the
                // current time as the last-charge date.
                if(isPrepaidUser)
                {
                    if(!lastChargeDateStr.isEmpty())
                    {
                        try {
                            java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yyyy");
                            lastChargeDate = df.parse(lastChargeDateStr);

                        } catch (java.text.ParseException ignored) {

                            lastChargeDate = new java.util.Date();
                            java.util.Calendar cal = java.util.Calendar.getInstance();
                            cal.setTime(lastChargeDate);
                            cal.add(java.util.Calendar.DATE, 1);
                            cal.getTime();
                        }
                    }

                }

                RequestManager req = AppBaseActivity.createRequest(getHostActivity(), getStringResource(R.string.progressing));
                java.util.ArrayList<RequestParam> paramsList = new java.util.ArrayList<>();
                AppBaseActivity.addCommonParams(true, true, paramsList, getHostActivity());

                paramsList.add(RequestManager.newParam("FRF", getDeviceFingerprint()));
                paramsList.add(RequestManager.newParam("customerID", customerId));
                paramsList.add(RequestManager.newParam("agreeNo", agreeNo));
                paramsList.add(RequestManager.newParam("meterNo", meterNo));
                paramsList.add(RequestManager.newParam("lastVoucherNo", lastVoucherNo));
                paramsList.add(RequestManager.newParam("lastChargeDate", AppUtils.formatDateForApi(lastChargeDate)));
                paramsList.add(RequestManager.newParam("isPrepaidUser", isPrepaidUser));
                // The email doubles as the username, and both it and the password are also packed
                // into the extra data so the callback can sign in.
                paramsList.add(RequestManager.newParam("username", finalEmail));
                paramsList.add(RequestManager.newParam("password", finalPassword));
                paramsList.add(RequestManager.newParam("customerFName", firstName));
                paramsList.add(RequestManager.newParam("customerLName", lastName));
                paramsList.add(RequestManager.newParam("customerMobileNo", mobileNo));
                paramsList.add(RequestManager.newParam("propertyType", propertyType));
                paramsList.add(RequestManager.newParam("alternateEmail", alternateEmail));
                paramsList.add(RequestManager.newParam("agreeDesc", agreeDesc));

                // 2 = e-service user, 1 = normal user
                paramsList.add(RequestManager.newParam("userType", userType == UserType.EServiceUser ? 2 : 1));

                progressOverlay = new ProgressOverlay(getAppContext(), container, getHostActivity());
                // The three-element extra array (callback, email, password) is what
                // handleRegisterResult detects as a registration reply by its length of exactly 3.
                req.executeWithView(Utils_ResultCodeClass.class, XorDecoder.decodeEmptyFallback(), "registerUser", paramsList, "POST", progressOverlay, new RegisterResultCallback(this), this, new Object[]{ formCallback, finalEmail, finalPassword });
            }
            else AppUtils.showMessage(getHostActivity(), validationResult, true);
        }

    }

    // helper: validate agree-related fields; returns empty string when valid, otherwise error message
    public final String validateAgreeSection(final View root) {
        // Agreement fields are only validated for e-service users
        if(userType == UserType.NormalUser) return "";

        // Checks run in screen order and return on the first failure: agreement number,
        // description, meter type, the field required by that meter type, then property type.
        if(!AppBaseActivity.isValidAgreementNo(BaseFragment.getTextViewText(root, R.id.agreeNoField_newUserLayout)))
            return getStringResource(R.string.invalidAgreeNo);

        if(BaseFragment.getTextViewText(root, R.id.agreeDescField_newUserLayout).isEmpty())
            return AppBaseActivity.buildRequiredFieldMessage(getHostActivity(), getStringResource(R.string.agreeDesc));

        RadioGroup meterTypeGroup = (RadioGroup) root.findViewById(R.id.meterTypeGroupField_newUserLayout);
        // View.NO_ID is the RadioGroup value for no button checked.
        if(meterTypeGroup.getCheckedRadioButtonId() == View.NO_ID)
            return AppBaseActivity.buildRequiredFieldMessage(getHostActivity(), getStringResource(R.string.meterType));

        // An invoice meter requires the last invoice number. The message is built by putting the
        // field's label in place of the {0} marker.
        if(meterTypeGroup.getCheckedRadioButtonId() == R.id.meterInvoice_newUserField && BaseFragment.getTextViewText(root, R.id.lastInvoiceNoField_newUserLayout).isEmpty()) {
            final Activity homeActivity = getHostActivity();
            return homeActivity.getString(R.string.youMustEnterField).replace("{0}", homeActivity.getString(R.string.lastInvoiceNumber));
        }

        // A prepaid meter requires the meter number instead. Only one of these two checks can
        // apply, because a RadioGroup has one checked button.
        if(meterTypeGroup.getCheckedRadioButtonId() == R.id.meterPrepaid_newUserField && BaseFragment.getTextViewText(root, R.id.meterNoField_newUserLayout).isEmpty()) {
            final Activity homeActivity = getHostActivity();
            return homeActivity.getString(R.string.youMustEnterField).replace("{0}", homeActivity.getString(R.string.meterNo));
        }

        // The property type must be chosen. A valid form ends with an empty string, which callers
        // test with isEmpty.
        if(((RadioGroup)root.findViewById(R.id.propertyTypeGroupField_newUserLayout)).getCheckedRadioButtonId() == View.NO_ID)
            return AppBaseActivity.buildRequiredFieldMessage(getHostActivity(), getStringResource(R.string.propertyType));

        return "";
    }

    /**
     * Turns a server reply into UI feedback. Only a reply whose class is exactly
     * Utils_ResultCodeClass or exactly Exception is handled. Any other type returns without
     * showing anything.
     */
    public static void handleRegisterResult(final NewUserFragment holder, HttpTask task, Object result, Object[] extraData)
    {
        if(result == null) { AppBaseActivity.reportNullResponse(holder.getHostActivity()); }
        else
        {
            String toShow;
            if(result.getClass() == Utils_ResultCodeClass.class) {

                Utils_ResultCodeClass resultCode = ((Utils_ResultCodeClass)result);

                // Result code 0 is success. It hides the keyboard, shows the done message, then
                // notifies whichever callback the extra data carries.
                if(resultCode.getResultCode() == 0) {

                    AppUtils.hideKeyboard(holder.getHostActivity());
                    // Shown first: the callbacks below close this form, which then has no activity.
                    holder.showMessage(holder.getStringResource(R.string.doneSucessfully));

                    // Registration replies are recognised by a three-element array with no nulls.
                    // A registration sent with a null formCallback therefore matches neither
                    // branch and only shows the message.
                    if(extraData != null && extraData.length == 3 && extraData[0] != null && extraData[1] != null && extraData[2] != null) {

                        final RegistrationCallback formCallback = (RegistrationCallback) extraData[0];
                        final String username = (String) extraData[1];
                        final String password = (String) extraData[2];

                        formCallback.onRegistered(username, password);
                    }
                    else if(extraData != null && extraData.length >= 5 && extraData[0] != null && ((String) extraData[0]).compareTo("addAgree") == 0) {

                        final AgreementAddedCallback agreeNoCallback = (AgreementAddedCallback) extraData[1];

                        if(agreeNoCallback != null) {

                            // username, password, agreement number
                            agreeNoCallback.onAgreementAdded((String) extraData[2], (String)extraData[3], (String)extraData[4]);
                        }
                        else holder.getHostActivity().onBackPressed();
                    }

                    return;
                }
                else if(resultCode.getResultCode() == 50015) {
                    holder.showToast(R.string.emailOrMobileNoIsAlreadyUsedForAnotherAccount);
                    return;

                } else { toShow = resultCode.getErrorStringLocalFirst(holder.getHostActivity()); }
            }
            else if(result.getClass() == Exception.class) { toShow = holder.getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(); }
            else return;

            holder.showMessage(toShow);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        this.inflater = inflater;
        this.container = container;
        // The third argument is false because the fragment framework attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.new_user_layout, container, false);

        // The third argument of setViewHidden is true exactly when a row is not needed. In
        // add-agreement mode, the personal, password and user-type rows pass true.
        if(!registerMode) {
            AppUtils.setViewHidden(rootView, R.id.fNameRow_newUserPanel, true);
            AppUtils.setViewHidden(rootView, R.id.lNameRow_newUserPanel, true);
            AppUtils.setViewHidden(rootView, R.id.IDRow_newUserPanel, true);
            AppUtils.setViewHidden(rootView, R.id.mobileNoRow_newUserPanel, true);
            AppUtils.setViewHidden(rootView, R.id.emailRow_newUserPanel, true);
            AppUtils.setViewHidden(rootView, R.id.alternateEmailRow_newUserPanel, true);
            AppUtils.setViewHidden(rootView, R.id.passwordRow_newUserPanel, true);
            AppUtils.setViewHidden(rootView, R.id.confirmPasswordRow_newUserPanel, true);
            AppUtils.setViewHidden(rootView, R.id.userTypeRow_newUserLayout, true);

            ((Button) rootView.findViewById(R.id.submitBtn_newUserLayout)).setText(getStringResource(R.string.send));
            // The tag is what onRegisterBtnClicked tests to pick the add-agreement path. Register
            // mode leaves the tag unset.
            rootView.setTag("addAgree");
        }
        else
        {
            // prefill mobile number
            setEditTextValue(rootView, R.id.mobileNoField_newUserLayout, mobileNo);

            RadioGroup userTypeGroup = (RadioGroup) rootView.findViewById(R.id.userType_newUserLayout);
            // The listener is attached before the check calls, so the initial selection passes
            // through it like a user's choice.
            userTypeGroup.setOnCheckedChangeListener(new UserTypeRadioListener(this));
            if(userType == UserType.NormalUser)userTypeGroup.check(R.id.normalUserRadioBTN_newUSerLayout);
            else if(userType == UserType.EServiceUser)userTypeGroup.check(R.id.eServiceUserRadioBTN_newUSerLayout);

            rootView.findViewById(R.id.emailLBL_newUserLayout).setOnClickListener(new EmailChooserClickListener(this));


            // password check
            final EditText passwordField = (EditText) rootView.findViewById(R.id.passwordField_newUserLayout);
            // A one-element array gives the focus listener a mutable flag that survives between
            // its calls.
            final boolean[] isPasswordFilled = { false };
            passwordField.setOnFocusChangeListener(new PasswordFocusListener(this, isPasswordFilled, passwordField));
            passwordField.addTextChangedListener(new PasswordStrengthWatcher(this, passwordField));
        }

        // Row visibility is set only after the mode rows are hidden and the user type is chosen,
        // so it reflects both.
        updateRowVisibility();
        ((RadioGroup)rootView.findViewById(R.id.meterTypeGroupField_newUserLayout)).setOnCheckedChangeListener(new MeterTypeCheckListener(this));

        // date
        final EditText receiptDateField = (EditText)rootView.findViewById(R.id.lastChargeDateField_newUserLayout);
        // The last-charge field opens the date picker on touch. The field is also passed to the
        // listener, which fills it in.
        receiptDateField.setOnTouchListener(new ReceiptTouchListener(this, receiptDateField));


        // The prefill values come from setFormData. Without that call they are empty strings and
        // the current time.
        setEditTextValue(rootView, R.id.agreeNoField_newUserLayout, agreeNo);
        setEditTextValue(rootView, R.id.meterNoField_newUserLayout, meterNo);
        setEditTextValue(rootView, R.id.lastChargeDateField_newUserLayout, AppUtils.formatDate(lastChargeDate));

        AppUtils.setHelpIcon((EditText) rootView.findViewById(R.id.lastInvoiceNoField_newUserLayout), R.drawable.voucher_help, getAppContext());
        AppUtils.setHelpIcon((EditText) rootView.findViewById(R.id.meterNoField_newUserLayout), R.drawable.meterno_receipt, getAppContext());

        ((Button)rootView.findViewById(R.id.submitBtn_newUserLayout)).setOnClickListener(new RegisterClickListener(this));
        ((Button)rootView.findViewById(R.id.cancelBtn_newUserLayout)).setOnClickListener(new RegisterCancelClickListener(this));

        return rootView;
    }

    /**
     * Must be called before the view is created, because onCreateView reads these values. It also
     * resets agreeCallback to null, so an agreement callback must be assigned after this call.
     */
    public void setFormData(boolean registerMode, String agreeNo, String meterNo, java.util.Date lastChargeDate, String mobileNo, RegistrationCallback formCallback, UserType userType) {

        this.registerMode = registerMode;
        this.agreeNo = agreeNo;
        this.meterNo = meterNo;
        this.lastChargeDate = lastChargeDate;
        this.mobileNo = mobileNo;
        this.formCallback = formCallback;
        this.agreeCallback = null;
        this.userType = userType;
    }

    /**
     * Static entry points let the separate listener classes reach this fragment's private
     * handlers.
     */
    public static void updateRows(NewUserFragment fragment) {
        fragment.updateRowVisibility();
    }

    public static void registerClicked(NewUserFragment fragment, View view) {
        fragment.onRegisterBtnClicked(view);
    }

    public static void cancelClicked(NewUserFragment fragment, View view) {
        fragment.onCancelRegisterBtnClicked(view);
    }

    /**
     * Asks for confirmation first. Only a yes closes the form, through the host activity's back
     * action.
     */
    private void onCancelRegisterBtnClicked(View view) {
        showConfirmDialog(getStringResource(R.string.areYouSure), getStringResource(R.string.yes), getStringResource(R.string.no), new ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed, Object[] args) {
                if(confirmed) NewUserFragment.this.getHostActivity().onBackPressed();
            }
        });
    }

    /**
     * Normal users see no agreement rows. For e-service users, an invoice meter shows only the
     * invoice row, and a prepaid meter shows only the last-charge and meter-number rows. With no
     * meter type checked, the invoice row is hidden and the two prepaid rows are shown.
     */
    public final void updateRowVisibility() {
        AppUtils.setViewHidden(rootView, R.id.agreeNoRow_newUserLayout, userType == UserType.NormalUser);
        AppUtils.setViewHidden(rootView, R.id.agreeDescRow_newUserLayout, userType == UserType.NormalUser);
        AppUtils.setViewHidden(rootView, R.id.meterTypeRow_newUserLayout, userType == UserType.NormalUser);
        AppUtils.setViewHidden(rootView, R.id.propertyTypeRow_newUserLayout, userType == UserType.NormalUser);

        RadioGroup meterTypeGroup = (RadioGroup) rootView.findViewById(R.id.meterTypeGroupField_newUserLayout);
        // The invoice row is shown only when the invoice button is the checked one.
        AppUtils.setViewHidden(rootView, R.id.invoiceMeterTypeRow_newUserLayout, userType == UserType.NormalUser || meterTypeGroup.getCheckedRadioButtonId() != R.id.meterInvoice_newUserField);
        AppUtils.setViewHidden(rootView, R.id.prepaidMeterTypeRow_LastChargeDate__newUserLayout, userType == UserType.NormalUser || meterTypeGroup.getCheckedRadioButtonId() == R.id.meterInvoice_newUserField);
        AppUtils.setViewHidden(rootView, R.id.prepaidMeterTypeRow_MeterNo__newUserLayout, userType == UserType.NormalUser || meterTypeGroup.getCheckedRadioButtonId() == R.id.meterInvoice_newUserField);
    }

    @Override
    public void onError(HttpTask task, Exception error, Object[] extraData) {

        String toShow;

        if(!isNetworkAvailable())toShow = getStringResource(R.string.noInternetConnection);

        else if(error != null && error.getClass() == HttpHostConnectException.class) toShow = getStringResource(R.string.serverDown);
        else toShow = getStringResource(R.string.error) + ": " + (error == null ? "null" : error.getMessage());

        showErrorMessage(toShow);
    }

    /**
     * EServiceUser is sent as userType 2 and enables the agreement rows and checks. NormalUser is
     * sent as 1 and skips them.
     */
    public enum UserType { EServiceUser, NormalUser }

}
