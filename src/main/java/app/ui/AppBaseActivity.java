/*
 * Base class for the app's screens, built on BaseActivity. It adds session and settings lookup,
 * preferences stored under a repeating-key XOR, web-service request building and result handling,
 * notification and voucher detail views, payment flows, and sharing and calling helpers. A typical
 * request goes like this: newRequest or createRequest builds a RequestManager, addCommonParams
 * appends auth, device id and app version, and executeSimple or executeWithProgressDialog posts it
 * with callbacks, often using this activity as the ErrorCallback. The static sessionInfo and
 * rsaPublicKey are shared by every activity, and getServerSettings returns null until a session
 * with settings exists, so callers must expect null. The settings menu item snapshots the
 * notification and language preferences before launching SettingsActivity with request code 1, and
 * onActivityResult compares the current values with that snapshot.
 */
package app.ui;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.util.AppUtils;

import net.BrabeNia.BrabeNiaCApp.ChargeSmartMeterActivity;
import net.BrabeNia.BrabeNiaCApp.LoginActivity;
import net.BrabeNia.BrabeNiaCApp.MainActivity;
import net.BrabeNia.BrabeNiaCApp.NotificationHandlerActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.RegisterMobileActivity;
import net.BrabeNia.BrabeNiaCApp.SendLog;
import net.BrabeNia.BrabeNiaCApp.SettingsActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.AuthClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.BrabeNiaAnnouncementClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Base_settingsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ChargeRemoteByCredit;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_MeterReading;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_PayVouchersByCredit;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_PaymentBaseClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_getKWQtyClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_payAPaymentClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_reserveClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_voucherClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.billFinancialParamsStruct;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;
import net.BrabeNia.BrabeNiaCApp.WebViewActivity;

import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBaseActivity extends BaseActivity implements ErrorCallback {

    /**
     * Dialog handed to executeWithProgressDialog. reserveBill, reserveVouchersForCredit,
     * validateAndChargeAmount, chargeByCreditCard and changePasswordRequest first replace it
     * through showWaitDialog. queryVoucher reuses whatever instance is current.
     */
    public ProgressDialog progressDialog;
    /**
     * Language preference captured when the settings screen is opened from the menu.
     * onActivityResult restarts the app if the stored value now differs. It stays null until that
     * menu item is used, and null skips the comparison.
     */
    public String selectedLanguage;
    /**
     * Last view inflated for a full-screen swap, set by openVisaPayment and onVoucherResult.
     */
    public View currentView;
    /**
     * When non-null, setContentView(View) swaps views through a fragment in
     * layoutsAsFragmentContainer instead of replacing the whole activity content.
     */
    public CachedViewFragment contentFragment;

    /**
     * Posts the alert through runOnUiThread, so a background callback can call this directly.
     */
    public static void showRegistrationFailure(Activity activity) {
        String title = activity.getString(R.string.pref_header_notifications);
        String message = activity.getString(R.string.failedRegDevInNotificationService);
        String ok = activity.getString(R.string.ok);
        activity.runOnUiThread(new AlertDialogRunnable(activity, title, message, ok));
    }

    /**
     * Identifies what is on screen. openVisaPayment and onVoucherResult store layout ids here,
     * while setContentView(View) stores the view's own id. onBackPressed compares the value with
     * R.layout.visa_pay to decide whether back needs confirmation.
     */
    public int currentLayoutId = R.layout.activity_main;
    /**
     * Static cache of the service's RSA public key, shared across all activities in the process.
     * resetServerKey sets it back to null.
     */
    public static RSAPublicKey rsaPublicKey;

    public String registrationId = "";
    //UI values
    public int consumptionArrowAngle = 0;
    /**
     * Current rotation of the finance expand arrow in voucher details, toggling between 0 and
     * -180; consumptionArrowAngle works the same way for the consumption arrow. Both live on the
     * activity, so a newly filled voucher view starts from the angle the previous one left.
     */
    public int financeArrowAngle = 0;
    /**
     * Endpoint used by most requests in this class, taken from XorDecoder when the activity object
     * is constructed.
     */
    public String serviceUrl = XorDecoder.decodeEmptyFallback();

    /**
     * Snapshot of the notification preferences taken when the settings screen opens.
     * updateDeviceRegistration compares them with the current values and passes them to its
     * callbacks so they can be written back.
     */
    public boolean agreementNotifications;
    public boolean generalNotifications;

    /**
     * Returns false when no settings are available (the lookup may create a LoginSession) or when
     * the server blocks this device from payments. Otherwise payment is allowed unless both
     * daily-limit preferences say today's quota is used.
     */
    public static Boolean canPayToday(Activity context) {
        Utils_Base_settingsClass settings = getServerSettings(context);
        if (settings == null) {
            return false;
        }

        if (settings.getIsDeviceBlockedFromPayments()) {
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        // Allowed when LTVPD is not today's date in ddMMyyyy form, or when the LTVPC count is
        // below 3. Example: LTVPD holds today and LTVPC is 3, giving false; LTVPD holds an older
        // day and LTVPC is 5, giving true, since the count only matters on the stored day.
        if (!prefs.getString("LTVPD", "").equals(AppUtils.formatDate(new Date(), "ddMMyyyy")) || prefs.getInt("LTVPC", 0) < 3) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Instance form of getAppPreferences(Activity); both open the same private file that the
     * static helpers here read and write.
     */
    public SharedPreferences getAppPreferences() {
        return getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
    }

    /**
     * Process-wide login session; null means logged out. getServerSettings may create it, logout
     * clears it, and isLoggedIn and the session getters read it.
     */
    public static LoginSession sessionInfo;

    /**
     * Redirects to RegisterMobileActivity and finishes the caller, returning false, when no mobile
     * number is stored. It does the same when the server reports last four digits that differ from
     * the last four of the stored number. Settings are read without retry, so with no session only
     * the empty check applies. Example: a stored number ending in 3456 passes against server
     * digits 3456 and is redirected against 1111.
     */
    public static boolean ensureMobileVerified(Activity context) {
        context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        String mobile = getStoredMobile(context);

        Utils_Base_settingsClass settings = getServerSettings(context, false);
        if (mobile.isEmpty() || (settings != null && !settings.getServerLast4DigitsVerifiedCustomerMobile().isEmpty() && !settings.getServerLast4DigitsVerifiedCustomerMobile().equals(mobile.substring(mobile.length() - 4)))) {

            Bundle b = new Bundle();
            // The goToMainActivity extra is passed for the registration screen to read. NEW_TASK
            // with CLEAR_TOP lets this start from any caller and clears activities above an
            // existing instance.
            b.putBoolean("goToMainActivity", true);
            Intent i = new Intent(context, RegisterMobileActivity.class);
            i.putExtras(b);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            context.finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * On first read, a plain password under passW is moved into the encrypted yhnujm entry and the
     * plain copy removed. The decrypted value is then returned. An empty string means nothing is
     * stored or decryption failed.
     */
    public static String getStoredPassword(Activity context) {
        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);

        if (prefs.getString("yhnujm", "").isEmpty()) { // check if old password is saved and encrypt it
            if (!prefs.getString("passW", "").isEmpty()) {
                saveEncryptedPreference(context, "yhnujm", prefs.getString("passW", ""));
                prefs.edit().remove("passW").apply();
            }
        }

        String password = getDecryptedPreference(context, "yhnujm");
        return password;

    }


    /**
     * The XOR pass is the device IMEI from AppUtils followed by the preference name. A value
     * therefore only decrypts under the same name it was saved with through
     * saveEncryptedPreference, and on the same device id. Any exception yields an empty string
     * rather than propagating.
     */
    public static String getDecryptedPreference(Activity context, String preferenceName) {
        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        try {
            String encrypted = prefs.getString(preferenceName, "");
            return decryptString(encrypted, AppUtils.getImei(context) + preferenceName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same migration as getStoredPassword: a plain number under UVMTP is moved into the encrypted
     * UVMTPE entry and the plain key removed before decrypting.
     */
    public static String getStoredMobile(Activity context) {
        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        if (prefs.getString("UVMTPE", "").isEmpty()) { // check if old mobile is saved and encrypt it
            if (!prefs.getString("UVMTP", "").isEmpty()) {
                saveEncryptedPreference(context, "UVMTPE", prefs.getString("UVMTP", ""));
                prefs.edit().remove("UVMTP").apply();
            }
        }
        String mobile = getDecryptedPreference(context, "UVMTPE");
        return mobile;

    }

    /**
     * A stored value of -1 (the default) means no charge time was ever saved, so no message. Both
     * timestamps are compared as formatted dates, so any two times on the same calendar day match:
     * a charge saved this morning still yields the message this evening. A formatting failure
     * leaves the message empty.
     */
    public String getDailyChargeMessage() {
        String message = "";
        SharedPreferences prefs = getAppPreferences();
        if (prefs.getLong("lastMobChargeDate", -1) != -1) {
            try {
                Date d = new Date(prefs.getLong("lastMobChargeDate", 0));
                Date today = new Date();
                boolean sameDay = (AppUtils.formatDate(d).compareTo(AppUtils.formatDate(today)) == 0);
                if (sameDay) {
                    message = getString(R.string.onlyOneChargePerDayIsAllowed);
                }
            } catch (Exception e) {
            }
        }
        return message;
    }

    /**
     * Returns an empty string when no session exists; getSessionUser behaves the same for the user
     * name.
     */
    public static String getSessionPassword() {
        if (sessionInfo == null) {
            return "";
        } else {
            return sessionInfo.password;
        }
    }

    public static String getSessionUser() {
        if (sessionInfo == null) {
            return "";
        } else {
            return sessionInfo.userName;
        }
    }

    /**
     * Reads the user name saved under userN; empty when none was saved.
     */
    public String getUserName() {

        String userName;

        SharedPreferences prefs = getSharedPreferences("net.BrabeNia.BrabeNiaCApp", Context.MODE_PRIVATE);
        userName = prefs.getString("userN", "");


        return userName;

    }

    /**
     * Reads the push registration id from the preference file named after MainActivity, the same
     * file saveRegistrationId writes. The id is returned only when it is present and the server
     * either has supplied no settings yet or reports the device registered. Otherwise an empty
     * string is returned and the reason logged. Calling it may start a login through
     * getServerSettings.
     */
    public String getRegistrationId() {
        final String PROPERTY_REG_ID = "registration_id";
        SharedPreferences prefs = getSharedPreferences(
                MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        String result = "";
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        Utils_Base_settingsClass settings = getServerSettings(this);
        if (!registrationId.isEmpty() && (settings == null || settings.getIsDeviceRegistered())) {
            result = registrationId;
        } else {
            Log.i("PowerCo Notifications",
                    "Registration not found. or device not registered");
        }
        return result;
    }

    /**
     * Request code 1 comes from the settings menu item and triggers re-registration of
     * notification choices. Code 255 fills emailField with the account name from the returned data
     * when that field exists. Every failure, including null data for code 255, is caught and
     * printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
    try {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the request-code checks. selectedLanguage is null unless the settings screen
        // was opened from the menu, so other results skip this comparison.
        if (selectedLanguage != null && selectedLanguage.compareToIgnoreCase(PreferenceManager.getDefaultSharedPreferences(this).getString("languageList", "")) != 0) { // app language changed
            AppUtils.restartApp(this);
        }
        if (requestCode == 1) {
            updateDeviceRegistration();
        } else if (requestCode == 255 && findViewById(R.id.emailField) != null) {
            setEditTextValue(R.id.emailField, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        }

    } catch (Exception e) {
        e.printStackTrace();
    }

    }

    /**
     * Sends the new notification choices only when at least one differs from the snapshot stored
     * by onOptionsItemSelected. Both callbacks receive the old values, which
     * revertNotificationSettings can write back if saving fails. The request carries auth and app
     * version but no DEVID; the device id goes separately as IMEI.
     */
    public final void updateDeviceRegistration() {
        boolean currentGeneralNotification;
        boolean currentAgreementNotification;
        currentGeneralNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notificationsNewGeneralMessage", true);
        currentAgreementNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notificationsNewAgreementMessage", true);
        if (agreementNotifications != currentAgreementNotification || generalNotifications != currentGeneralNotification) {
            getRegistrationId();
            RequestManager request = newRequest();
            ArrayList<RequestParam> params = new ArrayList<>();
            addCommonParams(true, false, params, this);
            params.add(RequestManager.newParam("IMEI", AppUtils.getImei(this)));

            params.add(RequestManager.newParam("receivePublicNoti", currentGeneralNotification));
            params.add(RequestManager.newParam("receiveAgreeNoti", currentAgreementNotification));
            // 40 s overrides the 90 s default set by createRequest.
            request.timeoutMs = 40000;

            request.executeSimple(Utils_ResultCodeClass.class, serviceUrl, "updateRegisteredDevice", params, "POST", new NotificationSettingsResultCallback(this, generalNotifications, agreementNotifications), new NotificationSettingsErrorCallback(this, generalNotifications, agreementNotifications), (Object[]) null);
        }

    }

    /**
     * Fire-and-forget report to the endpoint from XorDecoder.decodeEmpty(). Both callbacks are
     * empty, so neither success nor failure is acted on. reportDeviceMessageOnUi calls it on the
     * UI thread.
     */
    public static void reportDeviceMessage(final Activity activity, final String description, boolean isNullReport) {
        RequestManager request = createRequest(activity, activity.getString(R.string.progressing));
        ArrayList<RequestParam> params = new ArrayList<>();
        addCommonParams(true, true, params, activity);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
        params.add(RequestManager.newParam("description", description));
        params.add(RequestManager.newParam("isNullResponse", isNullReport));
        request.timeoutMs = 40000;
        request.executeSimple(Utils_ResultCodeClass.class, XorDecoder.decodeEmpty(), "reportMsgFromDevice", params, "POST", new ResultCallback() {
            @Override
            public <T> void onResponse(HttpTask task, T result, Object[] args) {

            }
        }, new ErrorCallback() {
            @Override
            public void onError(HttpTask task, Exception error, Object[] args) {

            }
        }, (Object[]) null);
    }

    /**
     * Default timeout is 90 s. Callers override it per call, from 20 s for password changes up to
     * 300 s for card charges.
     */
    public static RequestManager createRequest(Activity activity, String progress) {
        RequestManager request = new RequestManager(activity);
        request.progressTitle = progress;
        request.timeoutMs = 90000;
        return request;
    }

    /**
     * Does nothing when the device is offline. Otherwise it tells the user and sends the stack
     * trace of a freshly made exception, so the report records the call path that received the
     * null.
     */
    public static void reportNullResponse(final Activity activity) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            return;
        }
        AppUtils.showMessage(activity, activity.getString(R.string.nullReturnedDataFromWS), true);
        try {
            final String message = Log.getStackTraceString(new Exception("reportNullWSResponse"));

            reportDeviceMessageInBackground(activity, message, true);

        } catch (Exception e) {
            Log.i("reportNullResp", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Default ErrorCallback for requests that pass this activity. Offline is checked first. A null
     * error, or any class other than exactly HttpHostConnectException, shows the generic text with
     * the message; subclasses land here too because the test uses class equality. Only
     * HttpHostConnectException itself shows the server-down text.
     */
    @Override
    public void onError(HttpTask task, Exception error, Object[] args) {
        String err;
        if (!AppUtils.isNetworkAvailable(this)) {
            err = getStringResource(R.string.noInternetConnection);
        } else if (error == null || error.getClass() != HttpHostConnectException.class) {
            err = getStringResource(R.string.error) + ": " + (error == null ? "null" : error.getMessage());
        } else {
            err = getStringResource(R.string.serverDown);
        }

        AppUtils.showErrorMessage(this, err, true);
    }

    /**
     * The ilo flag is written with commit, so it is on disk before the login screen starts.
     * Clearing sessionInfo makes isLoggedIn false for every activity.
     */
    public void logout() {
        saveBooleanPreference(this, "ilo", true);
        sessionInfo = null;
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The radio group sits in the clicked button's grandparent view, and each radio button's tag
     * holds the language code stored under languageList. applyLanguage(true) then sets the locale
     * and restarts the app. Any failure, such as no checked button, ends in the generic error
     * message.
     */
    public void saveAppLangButton(View view) {
        try {
            View parent = (View) view.getParent().getParent();
            RadioGroup groupAppLang = (RadioGroup) parent.findViewById(R.id.appLangRadioGroup_appLangLayout);
            RadioButton appLangButton = (RadioButton) parent.findViewById(groupAppLang.getCheckedRadioButtonId());
            String tag = (String) appLangButton.getTag();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("languageList", tag);
            editor.apply();
            applyLanguage(true);
            languageDialog.dismiss();
        } catch (Exception e) {
            Log.i("chooseLang", e.getMessage() + " ");
            AppUtils.showMessage(this, getString(R.string.errorHappened), true);
        }
    }

    /**
     * Dialog hosting the language chooser; saveAppLangButton and cancelAppLangButton dismiss it.
     */
    public AlertDialog languageDialog = null;

    /**
     * Storing default makes applyLanguage skip the locale change and getLanguageCode fall back to
     * the device language. The alert points the user to the settings screen instead.
     */
    public void cancelAppLangButton(View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("languageList", "default");
        editor.apply();
        AppUtils.showAlert(this, getString(R.string.selectAppLanguage), getString(R.string.youStillCanChangeLanguageFromSettings), getString(R.string.ok));
        if (languageDialog != null) {
            languageDialog.dismiss();
        }


    }

    /**
     * When auto-rotate is on, it forces the opposite sensor orientation and schedules
     * SetOrientationRunnable to restore the previous request after 2000 ms. A missing rotation
     * setting is treated as locked and only shows the locked message.
     */
    public void flipScreen(View view) {
        boolean autoRotate = false;
        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                autoRotate = true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        if (autoRotate) {
            // switch to the other orientation and restore the previous one after two seconds
            int requestedOrientation = getRequestedOrientation();
            setRequestedOrientation(AppUtils.isLandscape(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            new Handler().postDelayed(new SetOrientationRunnable(this, requestedOrientation), 2000);
        } else {
            AppUtils.showMessage(this, getStringResource(R.string.screenRotateIsLocked), true);
        }
    }

    /**
     * Does nothing for default or a missing value. Otherwise it sets the locale and, only when
     * refresh is true, restarts the app. The lifecycle hooks pass false so they never trigger a
     * restart.
     */
    public void applyLanguage(boolean refresh) {

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String lang = prefs.getString("languageList", "default");
            if (lang != null && lang.compareToIgnoreCase("default") != 0) {
                AppUtils.setLocale(this, lang);
                if (refresh) {
                    AppUtils.restartApp(this);
                }
            }
        } catch (Exception e) {
            System.out.println("Error\n" + e.getMessage());

        }
    }

    /**
     * Runs after the subclass's onCreate has built its views, so the setField extras below can
     * find their target fields.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        try {
            applyLanguage(false);
        } catch (Exception e) {

        }

        Intent i = getIntent();
        try {
            Bundle extras = i.getExtras();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                // An early return here also skips the auto-login check at the end of the method.
                if (keys == null) return;

                Iterator<String> keyIterator = keys.iterator();
                if (keyIterator == null) return;
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // Keys of the form setField followed by an id name fill the view with that
                    // resource id. Example: extra setFieldemailField with value x sets
                    // emailField's text to x. An unknown name gives id 0 and a null view, which is
                    // skipped. A view that is not a TextView fails the cast, and that failure is
                    // reported.
                    if (key.startsWith("setField")) {
                        try {

                            // set value to field by its id
                            String id = key.replaceFirst("setField", "");
                            int resId = getResources().getIdentifier(id, "id", getPackageName());
                            View field = findViewById(resId);
                            if (field != null) {
                                ((TextView) field).setText(extras.getString(key));
                            }
                        } catch (Exception e1) {
                            reportException(this, "setFieldText", e1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            reportException(this, "set bundle extras", e);

        }


        // Auto-login runs only outside the registration, notification handler and log screens.
        // ensureMobileVerified is evaluated before the LoginActivity test, so even the login
        // screen redirects when the mobile is unverified. A redirect returns false and stops the
        // chain.
        if (getClass() != RegisterMobileActivity.class && getClass() != NotificationHandlerActivity.class && getClass() != SendLog.class && ensureMobileVerified(this) && !isLoggedIn() && getClass() != LoginActivity.class)
            LoginActivity.autoLogin(this, null);

    }

    /**
     * Language is applied before the subclass inflates anything. showWaitDialog only creates the
     * progress dialog so requests have one to pass; it is not shown here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            applyLanguage(false);
        } catch (Exception e) {

        }
        showWaitDialog();
        try {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            applyLanguage(false);
        } catch (Exception e) {

        }
    }


    /**
     * Stores the view's id in currentLayoutId, hence the ResourceType suppression. With a content
     * fragment, the view replaces it inside layoutsAsFragmentContainer, tagged with the id as
     * text. Any failure is reported and the view is set directly instead.
     */
    @Override
    @SuppressLint("ResourceType")
    public void setContentView(View view) {
        try {
            currentLayoutId = view.getId();
            if (contentFragment == null)
                super.setContentView(view);
            else {
                contentFragment = replaceFragment(R.id.layoutsAsFragmentContainer, view.getId(), view, String.valueOf(view.getId()));
            }
        } catch (Exception e) {
            reportException(this, "setContentViewView", e);
            super.setContentView(view);
        }

    }

    /**
     * The Arabic locale uses one font file and every other locale another, always bold. The size
     * is the headerTextSize dimension applied as raw pixels. Views without the given id are left
     * untouched.
     */
    public void setHeaderFont(View v, int id) {

        TextView header = (TextView) v.findViewById(id);
        if (header != null) {
            Typeface typeface;
            if (AppUtils.isArabic(this)) {
                typeface = FontCache.get(this, "fonts/KacstDecorative.ttf");
            } else {

                typeface = FontCache.get(this, "fonts/tempsitc.ttf");
            }
            header.setTypeface(typeface, Typeface.BOLD);
            header.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.headerTextSize));
        }
    }

    /**
     * On the visa payment screen, an unfinished payment fragment gets confirmExit and back is
     * consumed. A finished fragment or a missing one falls back to normal back. Errors still
     * perform the back navigation before reporting.
     */
    @Override
    public void onBackPressed() {
        try {
            if (currentLayoutId == R.layout.visa_pay) {
                VisaPaymentFragment fragment = (VisaPaymentFragment) getSupportFragmentManager().findFragmentByTag("visa_fragment");
                if (fragment != null) {
                    if (!fragment.done) {
                        fragment.confirmExit();
                        return;
                    }
                } else {
                    super.onBackPressed();
                    return;
                }
            }
            super.onBackPressed();
        } catch (Exception e) {
            super.onBackPressed();
            reportException(this, "on Back pressed", e);
        }

    }

    /**
     * Command format is openActivity;ClassName;key;value;... The class is resolved inside the
     * app's package, and each key/value pair after it becomes a string extra. Example:
     * openActivity;SettingsActivity;tab;2 starts SettingsActivity with extra tab set to "2", and a
     * trailing key without a value is dropped. A missing class name throws, which is caught, shown
     * and reported. The match uses contains, not a prefix test.
     */
    public void handleCommand(String command) {
        if (command != null && !command.isEmpty()) {
            if (command.contains("openActivity")) {
                try {
                    Intent destinationIntent = new Intent();

                    final String[] parts = command.split(";");

                    String destinationActivityName = parts[1];
                    if (parts.length > 2) {
                        for (int i = 2; i < parts.length; i += 2) {
                            if (i + 1 < parts.length) {
                                destinationIntent.putExtra(parts[i], parts[i + 1]);
                            }
                        }
                    }
                    ComponentName component = new ComponentName("net.BrabeNia.BrabeNiaCApp", "net.BrabeNia.BrabeNiaCApp." + destinationActivityName);
                    destinationIntent.setComponent(component);
                    startActivity(destinationIntent);

                } catch (Exception e) {
                    AppUtils.showMessage(this, getString(R.string.errorHappened), true);
                    reportException(this, "setCommandParams", e);

                }

            } else {
                // unknown command
                System.out.println("invalid command [" + command + "]");

            }
        }

    }

    /**
     * Retrying form: with no session and outside the registration screen, it starts a login.
     */
    public static Utils_Base_settingsClass getServerSettings(final Activity context) {
        return getServerSettings(context, true);
    }

    /**
     * Makes sure a session exists: without one, a background login starts.
     */
    public static void loadSession(Activity activity) {
        getServerSettings(activity);
    }

    /**
     * Returns null while no session exists. With shouldRetry, and not on the registration screen,
     * it first creates a LoginSession whose completion only shows please-retry, so the caller's
     * action is not resumed automatically. With a session it returns the server part of
     * LoginSession's static settings, which can still be null.
     */
    public static Utils_Base_settingsClass getServerSettings(final Activity activity, boolean shouldRetry) {

        if (sessionInfo == null) {
            if (shouldRetry && activity.getClass() != RegisterMobileActivity.class)
                sessionInfo = new LoginSession(activity, new LoginCompleteListener() {
                    @Override
                    public void onLoginComplete(String user, String pass, Utils_Public_settingsClass settings) {
                        BaseActivity.showActivityMessageById(activity, R.string.pleaseRetry);
                    }
                });
            return null;
        } else {
            Utils_Public_settingsClass settings = LoginSession.settings;
            if (settings == null) return null;
            return settings.servSettings;
        }
    }


    /**
     * Handles Utils_ResultCodeWithValue: code 0 with a value opens WebViewActivity, with the
     * returned text as its script extra. Other codes show the server error, and a null value
     * counts as a null response. An Exception result shows its message; any other type is ignored.
     */
    public void handleResult(Object result) {
        if (result == null) {
            reportNullResponse(this);
        } else {
            if (result.getClass() == Utils_ResultCodeWithValue.class) {
                Utils_ResultCodeWithValue value = (Utils_ResultCodeWithValue) result;
                if (value.value != null) {
                    if (value.getResultCode() == 0) {
                        AppUtils.hideKeyboard(this);
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("script", (String) value.value);
                        startActivity(intent);
                    } else {
                        showResultError(value);
                    }


                } else {
                    reportNullResponse(this);
                }
            } else if (result.getClass() == Exception.class) {

                AppUtils.showMessage(this, getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(), true);
            }
        }

    }

    /**
     * The voucher's remaining amount is sent as paidAMT. The four objects in the args array reach
     * both callbacks in this order; onPayAVoucherBtnClick reads the voucher back from index 0.
     */
    public void reserveBill(final VoucherClass vc, final CheckBox checkBox, final int pos, final View listItem, ResultCallback callback, ErrorCallback errorCallback) {
        RequestManager request = newRequest();
        ArrayList<RequestParam> params = new ArrayList<>();
        addCommonParams(true, true, params, this);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        params.add(RequestManager.newParam("voucherNo", vc.voucherNo));
        params.add(RequestManager.newParam("agreeNO", vc.agreeNO));
        params.add(RequestManager.newParam("paidAMT", vc.remainAMT));
        params.add(RequestManager.newParam("mobileNo", getStoredMobile(this)));
        params.add(RequestManager.newParam("userAccount", getUserName()));
        showWaitDialog();
        request.executeWithProgressDialog(Utils_reserveClass.class, serviceUrl, "reserveABill", params, "POST", progressDialog, false, callback, errorCallback, new Object[]{vc, checkBox, pos, listItem});
    }

    /**
     * Asks the server to reserve vouchers for a card payment. A null vc sends a null voucherNo,
     * and reserveAll is sent as reserveAllVouchers. The dialog is cancellable. The result goes to
     * handleResult, which opens the returned script in WebViewActivity on code 0, and errors go to
     * this activity's onError.
     */
    public void reserveVouchersForCredit(String agreeNo, double totalAmount, VoucherClass vc, boolean reserveAll) {
        RequestManager request = newRequest();
        ArrayList<RequestParam> params = new ArrayList<>();
        addCommonParams(true, true, params, this);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        params.add(RequestManager.newParam("agreeNo", agreeNo));
        params.add(RequestManager.newParam("totalAmount", totalAmount));
        params.add(RequestManager.newParam("voucherNo", vc == null ? null : vc.voucherNo));
        params.add(RequestManager.newParam("reserveAllVouchers", reserveAll));
        params.add(RequestManager.newParam("mobileNo", getStoredMobile(this)));
        params.add(RequestManager.newParam("userAccount", getUserName()));
        request.timeoutMs = 40000;
        showWaitDialog(true);
        request.executeWithProgressDialog(Utils_ResultCodeWithValue.class, serviceUrl, "reserveVouchersForCreditRedirect", params, "POST", progressDialog, false, new ResultCallback() {
            @Override
            public <T> void onResponse(HttpTask task, T result, Object[] args) {
                handleResult(result);
            }
        }, this, (Object[]) null);

    }

    /**
     * Fetches a fresh copy of the voucher from the server. Without a callback, onVoucherResult
     * shows its details screen. The voucher itself reaches the callback as args[0]. This method
     * does not call showWaitDialog, so it reuses the current progressDialog.
     */
    public void queryVoucher(final VoucherClass voucher, ResultCallback rc) {
        RequestManager request = newRequest();
        ArrayList<RequestParam> params = new ArrayList<>();
        addCommonParams(true, true, params, this);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        params.add(RequestManager.newParam("agreeNo", voucher.agreeNO));
        params.add(RequestManager.newParam("voucherNo", voucher.voucherNo));
        if (rc == null) {
            rc = new ResultCallback() {
                @Override
                public <T> void onResponse(HttpTask task, T result, Object[] args) {

                    onVoucherResult(task, result, args);
                }

            };
        }
        request.timeoutMs = 40000;
        request.executeWithProgressDialog(Utils_voucherClass.class, serviceUrl, "queryAgreeVoucher", params, "POST", progressDialog, false, rc, new ErrorCallback() {
            @Override
            public void onError(HttpTask task, Exception error, Object[] args) {
                AppUtils.showErrorMessage(AppBaseActivity.this, getStringResource(R.string.errorHappened), true);
            }
        }, new Object[]{voucher});
    }

    /**
     * Shows the error without a title and without a follow-up login listener.
     */
    public void showResultError(Utils_ResultCodeClass result) {
        showResultError(this, result, false, null);
    }

    public static void showResultErrorWithTitle(Activity activity, Utils_ResultCodeClass result) {
        showResultError(activity, result, true, null);
    }

    /**
     * Falls back to a generated text when the result has no error string. Example: code 42 with no
     * text gives the error word, then #42, then the errorHappened text. Code 1021 additionally
     * starts autoLogin with actionListener after the message is shown.
     */
    public static void showResultError(final Activity activity, final Utils_ResultCodeClass result, boolean showTitle, final LoginCompleteListener actionListener) {

        String errorString = result.getErrorString(activity);
        if (errorString == null || errorString.isEmpty()) {

            errorString = activity.getString(R.string.error) + " #" + result.getResultCode() + ", " + activity.getString(R.string.errorHappened);
        }
        if (showTitle)
            AppUtils.showAlert(activity, activity.getTitle().toString(), errorString, activity.getString(R.string.ok));
        else

            AppUtils.showMessage(activity, errorString, true);
        if (result.getResultCode() == 1021) {
            LoginActivity.autoLogin(activity, actionListener);

        }
    }

    /**
     * Returns at once unless preview is true. The amount must be above 0, at most the maximum
     * charge, and strictly below the card maximum. Example with limits 500 and 1000: 500 is sent,
     * 600 shows the over-limit message, and 0 or a negative number is dropped silently.
     * Non-numeric text makes parseDouble throw, which this method does not catch. On success
     * ChargeDetailsResultHandler receives the amount as args[0].
     */
    public void validateAndChargeAmount(EditText chargementAMTField, boolean preview, String agreeNo, String meterNo) {
      if (!preview)   return;
        String amountText = chargementAMTField.getText().toString();
        if (!amountText.trim().isEmpty()) {// validate first

            double amount = Double.parseDouble(amountText);
            Utils_Base_settingsClass settings = getServerSettings(this);
            if (Double.isNaN(amount) || amount <= 0 || amount > settings.getMaxChargeAllowAmount() || amount >= settings.getMaxCreditCardPaymentAmount()) {
                if (!Double.isNaN(amount) && (amount > settings.getMaxChargeAllowAmount() || amount >= settings.getMaxCreditCardPaymentAmount())) {

                    showMessageById(R.string.paymentAMTIsGreaterThanAllowAMT);
                }
            } else {
                RequestManager request = newRequest();

                ArrayList<RequestParam> params = new ArrayList<>();
                addCommonParams(true, true, params, this);
                params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
                params.add(RequestManager.newParam("agreeNo", agreeNo));
                params.add(RequestManager.newParam("meterNo", meterNo));
                params.add(RequestManager.newParam("paidAMT", amount));
                showWaitDialog();
                request.executeWithProgressDialog(Utils_getKWQtyClass.class, serviceUrl, "validateChargeRemoteMeter", params, "POST", progressDialog, false, new ChargeDetailsResultHandler(this), this, new Object[]{amount});
            }
        }

    }




    /**
     * Builds a report of the form Command [..] Message [..] Stack, followed by the trace, and
     * sends it without waiting. Failures while reporting are only logged.
     */
    public static void reportException(final Activity activity, final String command, final Exception e) {
        try {
            String message = "Command [" + command + "]\n" + "Message [" + e.getMessage() + "]\nStack" + Log.getStackTraceString(e);
            reportDeviceMessageInBackground(activity, message, false);

        } catch (Exception e1) {
            Log.i("reportNullResp", String.valueOf(e1.getMessage()));
        }
    }

    /**
     * Opens a downloaded file from the given activity (FileOpenCallback).
     */
    public static class OpenFileHandler {
        public final Activity activity;

        public OpenFileHandler(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * What FileDownloadTask reports to when the download ends: offers to open the file, or shows the
     * failure on messageTarget.
     */
    public static class DownloadListener extends OpenFileHandler implements DownloadCallback {
        /**
         * Activity on which download failures are shown; downloadReceipt passes the same activity
         * for both roles.
         */
        public final Activity messageTarget;

        public DownloadListener(Activity activity, Activity messageTarget) {
            super(activity);
            this.messageTarget = messageTarget;
        }
    }

    /**
     * Without storage permission it requests it with code 112 and returns;
     * onRequestPermissionsResult later clicks downloadAsPDFBtn to retry. Parameters are plain
     * name/value pairs for FileDownloadTask rather than RequestParams, and the receipt.url system
     * property can override the URL. The file is named agreement_receipt.pdf, for example
     * 123456789_77.pdf.
     */
    public void downloadReceipt(final String receiptNo, final String agreeNo, final String frf) {

        if (!AppUtils.ensurePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permissionStorage), 112)) { // if not granted we will check on permission callback
            return;
        }
        ProgressOverlay progressOverlay = new ProgressOverlay(AppBaseActivity.this, (ViewGroup) findViewById(R.id.rootView), this);
        FileDownloadTask task = new FileDownloadTask(this, progressOverlay);
        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("receiptNo", receiptNo));
        params.add(new BasicNameValuePair("FRF", frf));
        params.add(new BasicNameValuePair("DEVID", AppUtils.getImei(this)));
        params.add(new BasicNameValuePair("agreeNo", agreeNo));
        params.add(new BasicNameValuePair("language", getLanguageCode(this)));
        params.add(new BasicNameValuePair("systemKey", getAuthInfo().getAuthKey()));
        params.add(new BasicNameValuePair("systemID", String.valueOf(getAuthInfo().getSystemID())));

        String filename = agreeNo + "_" + receiptNo + ".pdf";
        DownloadCallback pendingAction = new DownloadListener(this, this);

        task.url = System.getProperty("receipt.url", "https://www.powerco.example:8457/downloadChargeReceipt.aspx");
        task.fileName = filename;
        task.listener = pendingAction;
        task.params = params;
        task.execute(new Void[0]);


    }

    /*
    used to show payment results in charge meter form
     */
    public static void startMeterCharge(final AppBaseActivity context, final View view, final double chargementAmount, final Utils_getKWQtyClass chargeModel) {
        // A missing charge model or a non-positive amount stops with a message. Otherwise the user
        // picks a gateway, and PaymentOptionHandler continues with the model and the amount.
        if (chargeModel == null || chargementAmount <= 0) {
            AppUtils.showMessage(context, context.getStringResource(R.string.chargeAmountNotEnough), true);
            return;
        }
        context.showPaymentGatewayChooser(new PaymentOptionHandler(context, chargeModel, chargementAmount));
    }

    /**
     * Builds two parallel lists so a tapped position maps straight to its NationalityType, with
     * BOP first when both gateways are allowed. With neither allowed, the dialog opens with an
     * empty list. No settings or no listener means nothing is shown. The dialog is dismissed
     * before the listener runs.
     */
    public void showPaymentGatewayChooser(final GatewayChoiceListener listener) {
        Utils_Base_settingsClass settings = getServerSettings(this);
        if (settings == null) return;
        if (listener == null) {
            return;
        }
        ArrayList<String> options = new ArrayList<>();
        final ArrayList<NationalityType> nationalityTypes = new ArrayList<>();
        if (settings.getIsBOPGatewayAllowed()) {

            options.add(settings.getPaymentGatewayString(NationalityType.BOP, this));
            nationalityTypes.add(NationalityType.BOP);
        }
        if (settings.getIsIsraeliGatewayAllowed()) {
            options.add(settings.getPaymentGatewayString(NationalityType.ISRAELI, this));
            nationalityTypes.add(NationalityType.ISRAELI);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options);
        View view = getLayoutInflater().inflate(R.layout.list_options_layout, null);
        final AlertDialog alertDialog = AppUtils.showViewDialog(this, view, getString(R.string.chooseURBankNationality), getString(R.string.cancel));
        ListView optionsView = (ListView) view.findViewById(R.id.optionsListView_ListOptionsLayout);
        optionsView.setAdapter(adapter);

        optionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                listener.onChosen(nationalityTypes.get(position));
            }
        });

    }


    // slides the specified view for the specified duration
    public void slideView(View view, int duration, boolean hide) {
        Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        };
        // hide picks the direction: -1 moves along negative y (upward), 1 downward. A view that is
        // not VISIBLE, INVISIBLE included, is made visible and slides from that offset into place.
        // A visible view slides away and becomes GONE when the animation ends. Example: height 120
        // with hide true slides a hidden view from -120 to 0.
        int factor = hide ? -1 : 1;
        TranslateAnimation animation;
        Boolean collapsed = !(view.getVisibility() == View.VISIBLE);
        if (collapsed) {
            view.setVisibility(View.VISIBLE);
            animation = new TranslateAnimation(0.0f, 0.0f, factor * view.getHeight(), 0.0f);
        } else {

            animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, factor * view.getHeight());
            animation.setAnimationListener(collapseListener);
        }
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator(1.0f));
        view.startAnimation(animation);
    }

    /**
     * Swaps the screen to visa_pay and records that in currentLayoutId, which onBackPressed
     * checks. The VisaPaymentFragment gets the total, then itself, then the vouchers as extra
     * arguments; onPayDebtsResult expects a VisaPaymentFragment at args[0]. Only the CardsFragment
     * is added here, and its listeners hold the payment fragment. Without a payment callback,
     * PayVoucherCallback is used.
     */
    public void openVisaPayment(final ArrayList<VoucherClass> vouchers, final double totalAmount, final PaymentCallback paymentCallback) {
        if (vouchers == null || vouchers.size() == 0) {
            AppUtils.showMessage(this, getStringResource(R.string.noSelectedVouchers), true);
        } else {
            CardsFragment cardsFragment = new CardsFragment();

            currentView = getLayoutInflater().inflate(R.layout.visa_pay, null);
            currentLayoutId = R.layout.visa_pay;

            setContentView(R.layout.visa_pay);

            FragmentManager fm = getSupportFragmentManager();
            VisaPaymentFragment fragment = new VisaPaymentFragment();
            fragment.setAmount(Double.valueOf(totalAmount));
            fragment.addExtraArg(fragment);

            fragment.addExtraArg(vouchers);

            if (paymentCallback != null) {
                fragment.paymentCallback = paymentCallback;

            } else {

                fragment.paymentCallback = new PayVoucherCallback(this);

            }
            CardSelectionCallback listener = new CardSelectionCallback(this, fragment);
            VisaPayClickListener noTokenAction = new VisaPayClickListener(this, fragment);
            cardsFragment.forPayments = true;
            cardsFragment.resultListener = listener;
            cardsFragment.noTokenAction = noTokenAction;
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.visaFragmentContainer_visa_pay_vouchers_layout, cardsFragment, "");

            transaction.commit();

        }
    }

    /**
     * Checks run in order. Not logged in starts autoLogin and reruns this click once login
     * completes. No gateway, or a device not allowed to pay today, stops with a message. The
     * button's tag must be the VoucherClass set by fillVoucherDetails; anything else shows
     * no-results.
     */
    public void onPayAVoucherBtnClick(final View button) {
        if (!isLoggedIn()) {
            LoginActivity.autoLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(String user, String pass, Utils_Public_settingsClass settings) {
                    AppBaseActivity.this.onPayAVoucherBtnClick(button);
                }
            });
            return;
        }
        if (!hasPaymentGateway()) {
            showMessageById(R.string.serviceIsDisabledFromCompany);
            return;
        }
        if (!canPayToday(this)) {
            AppUtils.showAlert(this, getString(R.string.payBills), getString(R.string.deviceBlockedFromUsingCreditCard), getString(R.string.ok));
            return;
        }
        if (button != null && button.getTag() != null && button.getTag().getClass() == VoucherClass.class) {
            // Queries the voucher again so payment uses the server's current remaining amount
            // instead of the one on screen.
            queryVoucher((VoucherClass) button.getTag(), new ResultCallback() {
                @Override
                public <T> void onResponse(HttpTask task, T result, Object[] args) {
                    if (result == null) {
                        reportNullResponse(AppBaseActivity.this);
                        return;
                    }
                    if (result.getClass() == Utils_voucherClass.class) {
                        final Utils_voucherClass voucherResult = (Utils_voucherClass) result;
                        if (voucherResult.getResultCode() == 0) {
                            // A zero remaining amount means nothing is left to pay, so no gateway
                            // is offered.
                            if (voucherResult.voucherObj.remainAMT == 0.0F) {
                                showMessageById(R.string.billIsAlreadyPaid);
                                return;
                            }
                            // args[0] is the voucher queryVoucher was given. A changed amount only
                            // warns, and payment continues with the fresh value. Example: shown
                            // 120.5 and server 80.0 put 120.5 in place of $1 and 80.0 in place of
                            // $2.
                            if (args != null && args.length > 0 && args[0].getClass() == VoucherClass.class) {
                                VoucherClass requested = (VoucherClass) args[0];
                                if (requested.remainAMT != voucherResult.voucherObj.remainAMT) {
                                    // the amount changed since the voucher was shown
                                    String message = getString(R.string.voucherAMTChanged)
                                            .replace("$1", String.valueOf(requested.remainAMT))
                                            .replace("$2", String.valueOf(voucherResult.voucherObj.remainAMT));
                                    AppUtils.showAlert(AppBaseActivity.this, getString(R.string.payBills), message, getString(R.string.ok));
                                }
                            }
                            showPaymentGatewayChooser(new GatewayChoiceListener() {
                                @Override
                                public void onChosen(NationalityType type) {
                                    // BOP reserves through reserveVouchersForCredit, which ends in
                                    // a web page. ISRAELI reserves this single bill, then opens
                                    // the in-app card form for its remaining amount.
                                    if (type == NationalityType.BOP) {
                                        VoucherClass voucher = voucherResult.voucherObj;
                                        reserveVouchersForCredit(voucher.agreeNO, voucher.remainAMT, voucher, false);
                                    } else if (type == NationalityType.ISRAELI) {
                                        reserveBill(voucherResult.voucherObj, null, 0, null, new ResultCallback() {
                                            @Override
                                            public <T> void onResponse(HttpTask reserveTask, T reserveResult, Object[] reserveArgs) {
                                                if (reserveResult == null) {
                                                    reportNullResponse(AppBaseActivity.this);
                                                } else if (reserveResult.getClass() == Utils_reserveClass.class) {
                                                    Utils_reserveClass reserve = (Utils_reserveClass) reserveResult;
                                                    if (reserve.getResultCode() == 0) {
                                                        // reserveArgs[0] is the voucher, the first entry
                                                        // reserveBill puts in its args array. Marking it
                                                        // selected and attaching the reservation prepares it
                                                        // for the card form.
                                                        VoucherClass voucher = (VoucherClass) reserveArgs[0];
                                                        voucher.selected = true;
                                                        voucher.setReserveObj(reserve);
                                                        double amount = voucher.remainAMT;
                                                        ArrayList<VoucherClass> vouchers = new ArrayList<>();
                                                        vouchers.add(voucher);
                                                        openVisaPayment(vouchers, amount, null);
                                                    } else {
                                                        showResultError(reserve);
                                                    }
                                                } else if (reserveResult.getClass() == Exception.class) {
                                                    AppUtils.showMessage(AppBaseActivity.this, getStringResource(R.string.error) + ": " + ((Exception) reserveResult).getMessage(), true);
                                                }
                                            }
                                        }, (ErrorCallback) getActivity());
                                    }
                                }
                            });
                        } else {
                            showResultError(voucherResult);
                        }
                    } else {
                        AppUtils.showErrorMessage(AppBaseActivity.this, getStringResource(R.string.errorHappened), true);
                    }
                }
            });
            return;
        }
        showMessageById(R.string.noResultsFound);
    }

    /**
     * Codes 0 and 1515 both lead to the success screen. Any other code shows the server error with
     * a title; an Exception result shows its message.
     */
    public static void onPayDebtsResult(final AppBaseActivity context, HttpTask task, Object result, Object[] args) {
        if (result == null) {
            reportNullResponse(context);
        } else {
            if (result.getClass() == Utils_PayVouchersByCredit.class) {
                final Utils_PayVouchersByCredit payResult = (Utils_PayVouchersByCredit) result;
                if (payResult.getResultCode() == 0 || payResult.getResultCode() == 1515) {
                    // allSuccess starts false for a null or empty payment list and turns false at
                    // the first non-zero code. Example: codes 0, 0, 7 give the some-paid message,
                    // while 0, 0, 0 give the done message.
                    boolean allSuccess = payResult.payments != null && payResult.payments.length != 0;

                    for (int i = 0; allSuccess && i < payResult.payments.length; i++) { // check for one payment failure
                        if (payResult.payments[i].getResultCode() != 0) {
                            allSuccess = false;
                            break;
                        }
                    }
                    // done successfully
                    VisaPaymentFragment paymentFragment = (VisaPaymentFragment) args[0];
                    // args[0] must be the VisaPaymentFragment; it shows the receipt view built
                    // from the individual payment results.
                    paymentFragment.showSuccess(context, payResult.EPayment, context.buildPaymentResultView(payResult.payments), context.getString(R.string.payDebts));
                    AppUtils.showMessage(context, context.getString(allSuccess ? R.string.doneSucessfully : R.string.somePaidSucessfully), true);
                    AppUtils.hideKeyboard(context);
                } else {
                    showResultError(context, payResult, true, null);
                }
            } else if (result.getClass() == Exception.class) {

                AppUtils.showMessage(context, context.getString(R.string.error) + ": " + ((Exception) result).getMessage(), true);
            }
        }

    }

    /**
     * args must hold the agreement number at index 0 and the meter number at index 1; with fewer
     * entries only an error message appears. Card fields are sent as given, and paddedCardNo is
     * added only when stored card details exist. The mobile number goes into a new last slot of
     * the args passed on, so {agree, meter} reaches ChargeRemoteResultHandler as {agree, meter,
     * mobile}.
     */
    public static void chargeByCreditCard(final AppBaseActivity context, final String fullName, final String id, final String mobileNo, final String cardCode, final String cardNo, final String cardExpiry, final String cardCVV, final double amount, final int nPayments, final int firstPayment, final String userID, final Object[] args, userCCDetailsStruct ccDetails, final boolean saveCardToMyCards, final String cardDesc, final String password, final String contactTypeID, final String userMail, final String ETransNo) {
        Object[] oldArgs = args;
        if (oldArgs != null && oldArgs.length >= 2) {

            RequestManager request = context.newRequest();
            ArrayList<RequestParam> params = new ArrayList<>();
            addCommonParams(true, true, params, context);
            params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(context)));
            params.add(RequestManager.newParam("agreeNo", oldArgs[0]));
            params.add(RequestManager.newParam("meterNo", oldArgs[1]));
            params.add(RequestManager.newParam("paymentAMT", amount));

            params.add(RequestManager.newParam("visaHolderName", fullName));
            params.add(RequestManager.newParam("visaHolderID", id));
            params.add(RequestManager.newParam("visaACCREDIT", cardCode));
            params.add(RequestManager.newParam("visaCardNo", cardNo));
            params.add(RequestManager.newParam("visaExpiry", cardExpiry));
            params.add(RequestManager.newParam("visaCVV", cardCVV));
            params.add(RequestManager.newParam("visaNoOfPayments", nPayments));
            params.add(RequestManager.newParam("visaFirstPayment", firstPayment));
            params.add(RequestManager.newParam("mobileNo", mobileNo));
            params.add(RequestManager.newParam("agreeOwnerIDNo", userID));
            params.add(RequestManager.newParam("username", context.getUserName()));
            if (ccDetails != null) {
                params.add(RequestManager.newParam("paddedCardNo", ccDetails.paddedCC));
            }
            params.add(RequestManager.newParam("addCardToMyCards", saveCardToMyCards));
            params.add(RequestManager.newParam("cardDesc", cardDesc));
            params.add(RequestManager.newParam("password", password));
            params.add(RequestManager.newParam("contactTypeID", contactTypeID));
            params.add(RequestManager.newParam("appLanguage", getLanguageCode(context)));
            params.add(RequestManager.newParam("sendEmailTo", userMail));
            params.add(RequestManager.newParam("extras", ETransNo));
            oldArgs = AppUtils.appendSlots(oldArgs, 1);
            oldArgs[oldArgs.length - 1] = mobileNo;
            context.showWaitDialog();
            // Longest timeout in this class, 300 s, paired with the long-running progress title.
            request.timeoutMs = 300000;
            request.progressTitle = context.getString(R.string.progressingLongTime);
            request.executeWithProgressDialog(Utils_ChargeRemoteByCredit.class, context.serviceUrl, "chargeMeterByCreditCard", params, "POST", context.progressDialog, false, new ChargeRemoteResultHandler(context), context, oldArgs);
        } else {

            AppUtils.showMessage(context, context.getStringResource(R.string.errorHappened), true);
        }
    }

    /**
     * True only when settings exist and at least one of the two gateways is allowed.
     */
    public Boolean hasPaymentGateway() {

        Utils_Base_settingsClass settings = getServerSettings(this);

        return settings != null && (settings.getIsBOPGatewayAllowed() || settings.getIsIsraeliGatewayAllowed());
    }


    /**
     * Collects the customer name saved under SCN, the decrypted mobile number and the session user
     * into one ContactDetails.
     */
    public static ContactDetails buildCommonParams(String agreeNo, Activity context) {

        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        ContactDetails details = new ContactDetails();
        getSelectedAgreementNo(agreeNo, context);
        details.customerName = prefs.getString("SCN", "");
        details.mobile = getStoredMobile(context);
        details.userName = getSessionUser();
        return details;
    }

    /**
     * Uses commit, a synchronous write, while most other writers here use apply.
     */
    public static void saveBooleanPreference(Activity context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key, value);

        editor.commit();
    }

    /**
     * Restores the given values in the default preferences and reports the save failure through
     * runOnUiThread, so a background callback can call it.
     */
    public static void revertNotificationSettings(AppBaseActivity context, boolean generalNotifications, boolean agreementNotifications) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("notificationsNewGeneralMessage", generalNotifications);
        editor.putBoolean("notificationsNewAgreementMessage", agreementNotifications);
        editor.commit();
        String title = context.getStringResource(R.string.title_activity_settings);
        String message = context.getStringResource(R.string.error_while_saving);
        String ok = context.getStringResource(R.string.ok);
        context.runOnUiThread(new AlertDialogRunnable(context, title, message, ok));
    }

    /**
     * Keys carry the agreement number as suffix, for example notifyOnNewVoucher_123456789. The
     * alert is shown directly rather than posted, so call this on the UI thread.
     */
    public static void revertAgreementNotificationSettings(AppBaseActivity context, String agreeNo, boolean newVoucher, boolean newPayment, boolean lowBalance, boolean areaPowerCut) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("notifyOnNewVoucher_" + agreeNo, newVoucher);
        editor.putBoolean("notifyOnNewPayment_" + agreeNo, newPayment);
        editor.putBoolean("notifyOnLowBalance_" + agreeNo, lowBalance);
        editor.putBoolean("notifyOnAreaPowerCut_" + agreeNo, areaPowerCut);
        editor.commit();
        AppUtils.showAlert(context, context.getStringResource(R.string.title_activity_settings), context.getStringResource(R.string.error_while_saving),
                context.getStringResource(R.string.ok));
    }

    /**
     * With keepExisting, an already stored selection is left untouched; an empty stored value
     * counts as none.
     */
    public static void saveSelectedAgreementNo(String agreeNo, Activity activity, boolean keepExisting) {
        if (keepExisting && !activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE).getString("selectedAgreementNo", "").isEmpty()) {
            return;
        }
        saveStringPreference(activity, "selectedAgreementNo", agreeNo);
    }

    /**
     * Tries in order the value stored under agreeNo used as a key, then selectedAgreementNo,
     * meterChargeAgreeNo and agTk, returning the first non-empty one. The first step returns the
     * stored value, not agreeNo itself. Empty when every source is empty.
     */
    public static String getSelectedAgreementNo(String agreeNo, Activity context) {

        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        if (agreeNo != null && !agreeNo.isEmpty() && !prefs.getString(agreeNo, "").isEmpty()) {
            return prefs.getString(agreeNo, "");
        } else if (!prefs.getString("selectedAgreementNo", "").isEmpty()) {
            return prefs.getString("selectedAgreementNo", "");
        } else if (!prefs.getString("meterChargeAgreeNo", "").isEmpty()) {
            return prefs.getString("meterChargeAgreeNo", "");
        } else if (!prefs.getString("agTk", "").isEmpty()) {
            return prefs.getString("agTk", "");
        } else {// no agreements registered
            return "";
        }
    }


    /**
     * Replaces {0} in the youMustEnterField text with the named string resource. Example: a
     * template like "Enter {0}" and a field named Mobile give "Enter Mobile". The overload below
     * takes the name directly.
     */
    public static String buildRequiredFieldMessage(Context context, int id) {
        String fieldName;
        fieldName = context.getString(id);
        return context.getString(R.string.youMustEnterField).replace("{0}", fieldName);

    }

    public static String buildRequiredFieldMessage(Activity activity, String fieldName) {
        return activity.getString(R.string.youMustEnterField).replace("{0}", fieldName);
    }

    /**
     * The background thread only posts to the UI thread through reportDeviceMessageOnUi, where the
     * request is built and started. The returned text is not used by any caller.
     */
    public static void reportDeviceMessageInBackground(final Activity activity, final String message, final boolean isNullReport) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                String errorMessage;
                try {
                    reportDeviceMessageOnUi(activity, message, isNullReport);
                    errorMessage = "";
                } catch (Exception e) {
                    errorMessage = "Error :" + e.getMessage();
                    Log.i("sendNullInBack", String.valueOf(e.getMessage()));
                }
                return errorMessage;
            }
        }.execute(null, null, null);
    }

    public static void reportDeviceMessageOnUi(final Activity activity, final String description, final boolean isNullReport) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportDeviceMessage(activity, description, isNullReport);
            }
        });
    }

    /**
     * Accepts exactly nine characters starting with 1, 2, 3 or 4. Example: 123456789 passes, while
     * 523456789 and 12345678 fail.
     */
    public static boolean isValidAgreementNo(String agreeNo) {
        if (agreeNo == null) {
            return false;
        }
        if (agreeNo.isEmpty()) {
            return false;
        }
        if (!agreeNo.startsWith("1") && !agreeNo.startsWith("2") && !agreeNo.startsWith("3") && !agreeNo.startsWith("4")) {
            return false;
        }
        return agreeNo.length() == 9;
    }

    /**
     * The payload is the text under objKey in the notification's map. It is parsed as JSON, and
     * its Obj member is used when present, otherwise the whole object. Gson then maps it to the
     * class getResultClass picks for the id. Invalid JSON or a Gson mismatch leaves the data null
     * before buildDetailsView.
     */
    public View buildNotificationView(int id, EventNotification notification) {
        Class<?> resultClass = getResultClass(id);
        Gson parser = EventNotification.createGson();

        String data = notification.map.get(notification.objKey).toString();
        JSONObject json;
        try {
            json = new JSONObject(data).getJSONObject("Obj");
        } catch (Exception e) {

            try {
                json = new JSONObject(data);
            } catch (JSONException e1) {
                e1.printStackTrace();
                json = null;
            }
        }
        Object dataObject=null;
        if (json!=null) {
            try {
                dataObject = parser.fromJson(json.toString(), resultClass);
            } catch (JsonSyntaxException e) {
                Log.i("Notifications Strings", e.getStackTrace().toString());
            }
        }
        return buildDetailsView(id, dataObject, notification.getEventUniqueId(), null);
    }

    /**
     * Id 9901 gives voucher details, 9903 and 7 payment details, 9990 a rating fragment shown at
     * once, and any other id an announcement. The 9990 view is a placeholder tagged dontSetContent
     * for callers to check. Unless alreadySeen is true, status 2 is sent for the event in the
     * background; null counts as not seen.
     */
    public View buildDetailsView(int id, Object dataObject, String eventId, Boolean alreadySeen) {
        View detailsView;
        String agreeNo;
        if (id == 9901) {
            detailsView = getLayoutInflater().inflate(R.layout.voucher_details_layout, null);
            VoucherClass vc = (VoucherClass) dataObject;
            fillVoucherDetails(detailsView, vc);
            agreeNo = vc.agreeNO;
        } else if (id == 9903 || id == 7) {
            detailsView = getLayoutInflater().inflate(R.layout.payment_details_layout, null);
            Utils_Public_PaymentBaseClass payment = (Utils_Public_PaymentBaseClass) dataObject;
            fillPaymentDetails(detailsView, payment);
            agreeNo = payment.agreeNo;

        } else if (id == 9990) {
            FeedbackNotification notif = (FeedbackNotification) dataObject;
            agreeNo = notif.agreeNo;

            RateFeedbackFragment feedbackFragment = new RateFeedbackFragment();
            ContactDetails contact = AppBaseActivity.buildCommonParams("", this.getActivity());

            feedbackFragment.setFeedbackDetails(contact.userName, contact.customerName, contact.mobile, notif.feedbackId, notif.requestNo, notif.requestType, AppUtils.isArabic(this) ? notif.arabicDesc : notif.englishDesc, null);
            AppUtils.showFragment(this, feedbackFragment, "");
            detailsView = getLayoutInflater().inflate(R.layout.rate_and_feedback_layout, null);
            detailsView.setTag("dontSetContent");
        } else {
            // announcement
            BrabeNiaAnnouncementClass announcement = (BrabeNiaAnnouncementClass) dataObject;
            detailsView = getLayoutInflater().inflate(R.layout.announcement_details_layout, null);
            fillAnnouncementDetails(detailsView, announcement, null);

            agreeNo = announcement.agreeNo;
        }

        // A failure while marking the event as seen is reported and logged, but the details view
        // is still returned.
        try {
            // mark as seen if not already seen
            if (alreadySeen == null || !alreadySeen) {
                updateNotificationStatusInBackground(agreeNo, getUserName(), eventId, 2);
            }
        } catch (Exception e) {
            AppBaseActivity.reportException(this, "markNotificationAsSeen", e);
            Log.i("markNotificationAsSeen", String.valueOf(e.getMessage()));
        }

        return detailsView;
    }

    /**
     * Must use the same id groups as buildDetailsView, which casts the parsed object to the class
     * returned here.
     */
    public final Class<?> getResultClass(int id) {
        if (id == 9901) {
            return VoucherClass.class;


        } else if (id == 9903 || id == 7) {
            return Utils_Public_PaymentBaseClass.class;


        } else if (id == 9990) {
            return FeedbackNotification.class;
        } else
            return BrabeNiaAnnouncementClass.class;

    }

    /**
     * Amounts get the currency suffix with no space. The ETrans, cheque number and cheque due date
     * rows are removed when their value is missing. The voucher number is underlined and
     * clickable, and tapping it queries that voucher and opens its details through
     * onVoucherResult. An empty voucher number hides the label instead.
     */
    public void fillPaymentDetails(View detailsView, final Utils_Public_PaymentBaseClass payment) {
        String currency = getStringResource(R.string.NIS);
        setHeaderFont(detailsView, R.id.headerLBL_paymentDetailsLayout);

        TextView agreeNoText = (TextView) detailsView.findViewById(R.id.agreeNoField_paymentDetailsLayout);
        if (agreeNoText != null) {
            agreeNoText.setText(payment.agreeNo);
        }
        TextView requiredText = (TextView) detailsView.findViewById(R.id.requiredAMTField_paymentDetailsLayout);
        if (requiredText != null) {
            requiredText.setText(String.valueOf(payment.requiredAMT) + currency);
        }
        TextView paidText = (TextView) detailsView.findViewById(R.id.paidAMTField_paymentDetailsLayout);
        if (paidText != null) {
            paidText.setText(String.valueOf(payment.paidAMT) + currency);
        }
        TextView paymentDateText = (TextView) detailsView.findViewById(R.id.paymentDateField_paymentDetailsLayout);
        if (paymentDateText != null) {
            paymentDateText.setText(AppUtils.formatDate(payment.paymentDate));
        }
        TextView paymentForText = (TextView) detailsView.findViewById(R.id.paymentForField_paymentDetailsLayout);
        if (paymentForText != null) {
            paymentForText.setText(payment.getPaymentFor(this));
        }
        TextView paymentTypeText = (TextView) detailsView.findViewById(R.id.paymentTypeField_paymentDetailsLayout);
        if (paymentTypeText != null) {
            paymentTypeText.setText(payment.getPaymentType(this));
        }
        TextView remainText = (TextView) detailsView.findViewById(R.id.remainAMTField_paymentDetailsLayout);
        if (remainText != null) {
            remainText.setText(String.valueOf(payment.remainAMT) + currency);
        }


        updateOrRemoveView((ViewGroup) detailsView, R.id.eTransPaymentNoRow_paymentDetailsLayout, R.id.ETransNoField_paymentDetailsLayout, payment.ETransNo == null || payment.ETransNo.isEmpty(), payment.ETransNo);
        updateOrRemoveView((ViewGroup) detailsView, R.id.chequeNoRow_paymentDetailsLayout, R.id.chequeNoField_paymentDetailsLayout, payment.chequeNo == null || payment.chequeNo.isEmpty(), payment.chequeNo);
        updateOrRemoveView((ViewGroup) detailsView, R.id.chequeDueDateRow_paymentDetailsLayout, R.id.chequeDueDateField_paymentDetailsLayout, payment.chequeDate == null, AppUtils.formatDate(payment.chequeDate));
        // bind the voucher number to show the voucher details


        final TextView voucherLbl = (TextView) detailsView.findViewById(R.id.voucherNoField_paymentDetailsLayout);
        if (payment.getVoucherNo().isEmpty()) {
            voucherLbl.setVisibility(View.INVISIBLE);
        } else {
            voucherLbl.setText(Html.fromHtml("<u>" + payment.getVoucherNo() + "</u>"));
            voucherLbl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VoucherClass voucher = new VoucherClass();
                    voucher.agreeNO = payment.agreeNo;
                    voucher.voucherNo = payment.voucherNo;
                    queryVoucher(voucher, null);
                }
            });
        }



    }

    /**
     * Fills header, date and description, and removes the agreement row when the announcement has
     * no agreement. alertDialog is only handed to the registration confirmation; it may be null.
     */
    public void fillAnnouncementDetails(View detailsView, final BrabeNiaAnnouncementClass announcement, final AlertDialog alertDialog) {

        String title = announcement.getHeader(this);
        TextView titleText = (TextView) detailsView.findViewById(R.id.announceHeaderLBL_announcementDetailsLayout);
        if (titleText != null) {
            titleText.setText(title);
        }
        String announceDate = getString(R.string.date) + ": " + AppUtils.formatDate(announcement.getAnnounceDate());
        TextView dateText = (TextView) detailsView.findViewById(R.id.announceDate_announcementDetailsLayout);
        if (dateText != null) {
            dateText.setText(announceDate);
        }

        // hide if empty
        updateOrRemoveView((ViewGroup) detailsView, R.id.announceAgreeNo_announcementDetailsLayout, R.id.announceAgreeNo_announcementDetailsLayout, announcement.agreeNo == null || announcement.agreeNo.isEmpty(), getString(R.string.agreeNoLBL) + ": " + announcement.agreeNo);
        String desc = announcement.getDesc(this);
        TextView descText = (TextView) detailsView.findViewById(R.id.announceDesc_announcementDetailsLayout);
        if (descText != null) {
            descText.setText(desc);
        }

        // The link is shown for type 102, or when a linkCommand or link exists.
        if (announcement.announceTypeID == 102 || (announcement.linkCommand != null && !announcement.linkCommand.isEmpty()) || (announcement.link != null && !announcement.link.isEmpty())) {

            TextView link = (TextView) detailsView.findViewById(R.id.announceLink_announcementDetailsLayout);
            String linkDesc = announcement.getLinkDesc(this);
            // Without a link description, only type 102 gets the default charge text; other types
            // keep the layout's own text.
            if (linkDesc == null || linkDesc.isEmpty()) {
                if (announcement.announceTypeID == 102) {
                    linkDesc = getString(R.string.clickHereToChargeYourMeter);

                    link.setText(linkDesc);
                }
            } else {
                link.setText(linkDesc);
            }
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Click handling order: type 102 opens meter charging for the announcement's
                    // agreement. A linkCommand containing DoAskRegCommand asks to register, and
                    // one containing openActivity goes through handleCommand. Anything else opens
                    // link as a URL.
                    if (announcement.announceTypeID == 102) {
                        // charge this agreement
                        Intent i = new Intent(AppBaseActivity.this, ChargeSmartMeterActivity.class);
                        i.putExtra("agreementToCharge", announcement.agreeNo);
                        startActivity(i);

                    } else if (announcement.linkCommand != null && announcement.linkCommand.contains("DoAskRegCommand")) {
                        String regConfirmMessage = getString(R.string.doYouWantRegister);
                        RegisterConfirmCallback listener = new RegisterConfirmCallback(AppBaseActivity.this, alertDialog, null, "", "", new Date(), "");
                        showConfirmWithTitle(regConfirmMessage, getString(R.string.yes), getString(R.string.no), listener);
                    } else if (announcement.linkCommand != null && announcement.linkCommand.contains("openActivity")) {
                        handleCommand(announcement.linkCommand);

                    } else {
                        openUrl(announcement.link);
                    }
                }
            });
        }
    }

    /**
     * Each amount is shown with the currency suffix. When showDetails is false, the payment, debt
     * and first-charge rows are hidden. Misc, deduction, interest, fixed, VAT and consumption
     * fields are always filled.
     */
    public void fillChargeDetails(View chargementDetailsView, billFinancialParamsStruct financialParams, final boolean showDetails, final Utils_MeterReading meterReading) {

        boolean hide = !showDetails;
        updateOrRemoveView((ViewGroup) chargementDetailsView, R.id.paymentAMTRow_chargementDetailsLayout, R.id.chargeAmountField_chargementDetailsLayout, hide, String.valueOf(financialParams.paymentAMT) + getString(R.string.NIS));
        String miscAMT = String.valueOf(financialParams.miscAMT) + getString(R.string.NIS);

        TextView textView = (TextView) chargementDetailsView.findViewById(R.id.miscAMTField_chargementDetailsLayout);
        if (textView != null)
            textView.setText(miscAMT);
        String deductionAMT = String.valueOf(financialParams.deductionAMT) + getString(R.string.NIS);
        textView = (TextView) chargementDetailsView.findViewById(R.id.deductionAMTField_chargementDetailsLayout);
        if (textView != null)
            textView.setText(deductionAMT);
        String interestAMT = String.valueOf(financialParams.interestAMT) + getString(R.string.NIS);
        textView = (TextView) chargementDetailsView.findViewById(R.id.interestAMTField_chargementDetailsLayout);
        if (textView != null)
            textView.setText(interestAMT);
        String fixedAMT = String.valueOf(financialParams.fixedAMT) + getString(R.string.NIS);
        textView = (TextView) chargementDetailsView.findViewById(R.id.fixedAMTField_chargementDetailsLayout);
        if (textView != null)
            textView.setText(fixedAMT);
        updateOrRemoveView((ViewGroup) chargementDetailsView, R.id.debtAMTRow_chargementDetailsLayout, R.id.debtAMTField_chargementDetailsLayout, hide, String.valueOf(financialParams.debtAMT) + getString(R.string.NIS));


        String vat = String.valueOf(financialParams.VAT) + getString(R.string.NIS);
        textView = (TextView) chargementDetailsView.findViewById(R.id.VATField_chargementDetailsLayout);
        if (textView != null)
            textView.setText(vat);
        updateOrRemoveView((ViewGroup) chargementDetailsView, R.id.firstChargeAMTRow_chargementDetailsLayout, R.id.firstChargeField_chargementDetailsLayout, hide, String.valueOf(financialParams.firstCharge) + getString(R.string.NIS));


        String consCost = String.valueOf(financialParams.consCost) + getString(R.string.NIS);
        textView = (TextView) chargementDetailsView.findViewById(R.id.consCostField_chargementDetailsLayout);
        if (textView != null)
            textView.setText(consCost);
        String consQTY = String.valueOf(financialParams.consQTY) + getString(R.string.KW);
        textView = (TextView) chargementDetailsView.findViewById(R.id.consQTYField_chargementDetailsLayout);
        if (textView != null)
            textView.setText(consQTY);


        // With no meterReading, the reading date and time rows get empty text.
        if (meterReading != null) {
            updateOrRemoveView((ViewGroup) chargementDetailsView, R.id.readingDateRow_chargementDetailsLayout, R.id.readingDateField_chargementDetailsLayout, showDetails, AppUtils.formatDate(meterReading.readingDateTime));
            updateOrRemoveView((ViewGroup) chargementDetailsView, R.id.readingTimeRow_chargementDetailsLayout, R.id.readingTimeField_chargementDetailsLayout, showDetails, AppUtils.formatDate(meterReading.readingDateTime, "hh:mm:ss a"));
        } else {
            updateOrRemoveView((ViewGroup) chargementDetailsView, R.id.readingDateRow_chargementDetailsLayout, R.id.readingDateField_chargementDetailsLayout, showDetails, "");
            updateOrRemoveView((ViewGroup) chargementDetailsView, R.id.readingTimeRow_chargementDetailsLayout, R.id.readingTimeField_chargementDetailsLayout, showDetails, "");
        }

    }

    /**
     * Returns the stored language code, or the current language from AppUtils when the setting is
     * default or empty. Any failure gives an empty string.
     */
    public static String getLanguageCode(Activity activity) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String lang = prefs.getString("languageList", "default");
            if (lang == null || lang.isEmpty() || lang.compareToIgnoreCase("default") == 0) {

                return AppUtils.getCurrentLanguage();
            } else {

                return lang;
            }
        } catch (Exception e) {
            System.out.println("Error\n" + e.getMessage());
            return "";
        }
    }

    public static SharedPreferences getAppPreferences(Activity activity) {
        return activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
    }

    /**
     * Null or empty ids are ignored, so this method never erases a stored id. It writes the same
     * file getRegistrationId reads.
     */
    public static void saveRegistrationId(final Context context, final String id) {
        if (id != null && !id.isEmpty()) {
            final String PROPERTY_REG_ID = "registration_id";
            SharedPreferences prefs = context.getSharedPreferences(
                    MainActivity.class.getSimpleName(),
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PROPERTY_REG_ID, id);
            editor.apply();
        }

    }

    /**
     * Lets anonymous inner classes refer to the activity without spelling AppBaseActivity.this.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * XORs the value's bytes with the IMEI followed by the key name, then stores the Base64 text.
     * The key name is part of the pass, so renaming a preference makes its old value unreadable. A
     * null value is stored as null.
     */
    public static void saveEncryptedPreference(Activity context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String pass = AppUtils.getImei(context) + key;
        editor.putString(key, value == null ? null : new String(Base64.encode(xorBytes(value.getBytes(), pass.getBytes()), Base64.DEFAULT)));
        editor.apply();
    }

    public static void saveStringPreference(Activity activity, String key, String value) {
        SharedPreferences prefs = activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Builds a new AuthClass on every call, from a fixed system id and a key decoded with
     * decryptString. addCommonParams sends it whole as auth, and downloadReceipt sends its parts
     * separately.
     */
    public static AuthClass getAuthInfo() {
        return new AuthClass(204, decryptString("ClsHUQEIBA4LCVJWAFNUVAgLAQRRAVcBWAsDUgIABAI=", String.valueOf(98732156)));
    }

    // XOR every byte with the key, repeating the key as needed
    public static byte[] xorBytes(byte[] input, byte[] key) {
        // The output has the input's length, and the key repeats by index modulo its length, so an
        // empty key throws ArithmeticException. Example: input {1,2,3} with key {5,6} gives
        // {4,4,6}. Applying the same key twice restores the input, so one routine both encodes and
        // decodes.
        byte[] output = new byte[input.length];
        for (int i = 0; i < input.length; ++i) {
            output[i] = (byte) (input[i] ^ key[i % key.length]);
        }
        return output;
    }

    /**
     * Inverse of saveEncryptedPreference: Base64-decode first, then XOR with the pass bytes. Null
     * input returns null, and text that is not valid Base64 makes decode throw
     * IllegalArgumentException.
     */
    public static String decryptString(String encryptedString, String pass) {
        if (encryptedString == null) {
            return null;
        }
        return new String(xorBytes(Base64.decode(encryptedString, Base64.DEFAULT), pass.getBytes()));
    }

    /**
     * The pass is the text that String.valueOf produces for the double literal, so that
     * conversion's exact formatting is part of the key.
     */
    public static String getSecretKey() {
        return decryptString("Q2wHcH95XmJvDHVXUm1bRWk2XQMZT1h2CUFwfFQAeX96Bh1GACBZbFtFXEIARBl1V2ZVX0xEQQx9JEEHB31/el9bRH4CAnxVQGcGZFomXXBQfXNzaloFWF1ZWlZdfXsBQwNQZENCc1B8bH9YUEJSQUR7WlxyEUt6YkMHZ0hPelRTDXJJcnl6QUo8CHZ6T2J6bk11RFtDYhZMcVV7XzBCUFhqUnJKcQJbbwFFAF96Y1hCKWhRfEJ/YlADSBwOZwB1A1NPRng3R2ZEH1dXTXxYAndcZnFCAEVkZHxlAn9PeAFwelN7RENcAVhEUgBRaglkQmZNA25jC3ZSBlkJelF9XUJ2UEVndg1EXlsdWgFlUw9UAWB7QzdzAn5YR3xNVHVHd1hVX1cAZQcFNBpDXH5SYEltWFcDWUV4cARyDGEqWlwERFBhYlt8WXVGUmt9Q3VDBDF7Y15ZCAk=",
                String.valueOf(6.548523647954643E15));
    }

    /**
     * The service's RSA public key (bare modulus or RSAKeyValue XML), used until requestPK stores one.
     */
    public static String getServerKeyData() {
        return System.getProperty("service.key", "");
    }

    /**
     * Clears the shared cached key for every activity in the process.
     */
    public static void resetServerKey() {
        rsaPublicKey = null;
    }

    /**
     * False without a session; otherwise the session decides its own validity.
     */
    public static boolean isLoggedIn() {
        if (sessionInfo == null) return false;
        return sessionInfo.isValid();
    }

    public static void initialize() {
    }

    /**
     * Posts the work to the UI thread, so any thread can call it. It sends the given credentials
     * with the device id, fingerprint and IMEI to the endpoint from decodeEmptyFallback, with a
     * 200 s timeout. The outcome is only logged.
     */
    public static void removeAgreementsFromDevice(final Activity context, final String user, final String pass) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestManager request = createRequest(context, "");

                ArrayList<RequestParam> params = new ArrayList<>();
                addCommonParams(true, true, params, context);
                params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(context)));
                params.add(RequestManager.newParam("username", user));
                params.add(RequestManager.newParam("password", pass));
                params.add(RequestManager.newParam("IMEI", AppUtils.getImei(context)));

                request.timeoutMs = 200000;
                request.executeSimple(Utils_ResultCodeClass.class, XorDecoder.decodeEmptyFallback(), "removeAgreementsFromRegisteredDevice", params, "POST", new ResultLoggingCallback(), new ErrorLoggingCallback(), (Object[]) null);
            }
        });

    }

    /**
     * As in reportDeviceMessageInBackground, the background thread only posts
     * NotificationStatusUpdater to the UI thread, which performs the update.
     */
    public void updateNotificationStatusInBackground(final String agreeNo, final String user, final String eventId, final int status) {

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                String msg;
                try {
                    runOnUiThread(new NotificationStatusUpdater(AppBaseActivity.this, agreeNo, user, eventId, status));
                    msg = "";
                } catch (Exception e) {
                    msg = "Error :" + e.getMessage();
                    Log.i("registerInBackground", String.valueOf(e.getMessage()));
                }
                return msg;
            }
        }.execute(null, null, null);
    }

    /**
     * Replaces progressDialog with a new instance; a cancellable one lets the user abort a long
     * request.
     */
    public void showWaitDialog(boolean isCancelable) {
        progressDialog = createProgressDialog(progressDialog, this, isCancelable);
    }

    /**
     * Builds a new dialog on every call and does not show it. Cancellable dialogs get a Cancel
     * button that cancels them.
     */
    public static ProgressDialog createProgressDialog(ProgressDialog dialog, Context context, boolean isCancelable) {

        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setCancelable(isCancelable);
        if (isCancelable) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }


        return progressDialog;
    }

    /**
     * Only an AutoCompleteTextView gets the agreement list, and only when the settings hold at
     * least one agreement. The array is copied into a resizable ArrayList before it reaches
     * AgreementFilterAdapter.
     */
    public void attachAgreementAdapter(View v) {
        if (v == null) return;
        Utils_Base_settingsClass settings = getServerSettings(this);
        if (settings == null) return;
        try {

            if (v instanceof AutoCompleteTextView) {
                if (settings.getCustomerAgreements() == null || settings.getCustomerAgreements().length == 0) {
                    return;
                }
                final AgreementFilterAdapter adapter = new AgreementFilterAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(Arrays.asList(getServerSettings(this).getCustomerAgreements())));

                ((AutoCompleteTextView) v).setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null array shows an error and returns the empty layout. The agreement number comes from
     * the first payment, and non-zero result codes count as failures. Example: codes 0, 5, 0 show
     * 3 vouchers, 2 successful and 1 failed.
     */
    public View buildPaymentResultView(Utils_payAPaymentClass[] payments) {


        View view = getLayoutInflater().inflate(R.layout.success_pay_vouchers_details, null);

        if (payments == null) {
            showMessageById(R.string.error__987654);
            return view;
        }


        if (payments.length > 0 && payments[0].paymentObj != null && payments[0].paymentObj.agreeNO != null) {
            setTextById(view, R.id.agreeNoField_successPayVouchersDetailsLayout, payments[0].paymentObj.agreeNO);
        }
        setTextById(view, R.id.allVouchersField_successPayVouchersDetailsLayout, String.valueOf(payments.length));
        int successful = 0;
        int failed = 0;
        for (int i = 0; i < payments.length; i++) {
            if (payments[i].getResultCode() != 0) failed++;
            else successful++;
        }


        setTextById(view, R.id.successVouchersField_successPayVouchersDetailsLayout, String.valueOf(successful));
        setTextById(view, R.id.failedVouchersField_successPayVouchersDetailsLayout, String.valueOf(failed));
        return view;

    }

    /**
     * Non-cancellable form, used before most requests and in onCreate.
     */
    public void showWaitDialog() {
        progressDialog = createProgressDialog(progressDialog, this, false);

    }

    public String formatDateRelative(Date theirDate, Date myDate) {
        return AppUtils.getRelativeDateLabel(theirDate, myDate, getStringResource(R.string.today), getStringResource(R.string.yesterday), getStringResource(R.string.tomorrow), getStringResource(R.string.future));
    }

    /**
     * Shortcut for createRequest with this activity and the standard progress title.
     */
    public RequestManager newRequest() {
        return createRequest(this, getString(R.string.progressing));
    }

    /**
     * Appends in the order auth, DEVID, APPVersionName; the first two only when asked. A missing
     * versionName is sent as the text not set. Failure to find the app's own package becomes a
     * RuntimeException.
     */
    public static void addCommonParams(boolean addKey, boolean addDeviceID, List<RequestParam> params, Activity activity) {
        if (addKey)
            params.add(RequestManager.newParam("auth", getAuthInfo()));
        if (addDeviceID)
            params.add(RequestManager.newParam("DEVID", AppUtils.getImei(activity)));

        String versionName;
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(activity.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            } else {
                versionName = "not set";
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        params.add(RequestManager.newParam("APPVersionName", versionName));
    }

    /**
     * Preselects from isCallFromInside, default true, and saves each change at once with commit.
     * There is no confirm step. placeAPhoneCallToCallCenter reads the same flag.
     */
    public static void showCallDestinationDialog(final Activity context) {
        View view = context.getLayoutInflater().inflate(R.layout.choose_call_destination_layout,
                null);
        final RadioGroup group = (RadioGroup) view.findViewById(R.id.groupRadio_callDestinationLayout);
        SharedPreferences prefs = context.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", MODE_PRIVATE);
        group.check(prefs.getBoolean("isCallFromInside", true) ? R.id.fromInside_calDestinationLayout : R.id.fromOutside_calDestinationLayout);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppBaseActivity.saveBooleanPreference(context, "isCallFromInside", checkedId == R.id.fromInside_calDestinationLayout);
            }
        });
        AppUtils.showViewDialog(context, view, context.getResources().getString(R.string.chooseCallLines), context.getResources().getString(R.string.cancel));
    }

    /**
     * Both fields are password inputs. The first gets a PasswordErrorWatcher, and
     * PasswordSaveListener receives both fields with the user name and old password. A weak
     * password adds EmptyDialogListener as second listener and an alert asking the user to change
     * it.
     */
    public static void showChangePasswordDialog(final AppBaseActivity context, final String userName, final String oldPassword, boolean weakPassword) {
        DialogActionListener listener = weakPassword ? new EmptyDialogListener(context) : null;
        View view = context.getLayoutInflater().inflate(R.layout.two_fields_input_layout,
                null);

        final EditText newPasswordField = (EditText) view
                .findViewById(R.id.firstInput_twoFieldsInputLayout);

        final EditText newPasswordConfirm = (EditText) view
                .findViewById(R.id.secondInput_twoFieldsInputLayout);
        newPasswordField.setHint(context.getString(R.string.enter) + " " + context.getString(R.string.newPassword));
        newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordField.addTextChangedListener(new PasswordErrorWatcher(context, newPasswordField));
        newPasswordConfirm.setHint(context.getString(R.string.confirmPassword));
        newPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        showInputDialog(context.getActivity(), context.getString(R.string.changePassword), context.getString(R.string.send), context.getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER, new PasswordSaveListener(context, newPasswordField, newPasswordConfirm, userName, oldPassword), listener, view);
        if (weakPassword)
            AppUtils.showAlert(context, "", context.getString(R.string.weakPasswordChangeIt), context.getString(R.string.ok));
    }

    /**
     * 20 s timeout with a cancellable dialog. The result goes to ChangePasswordResultCallback with
     * args unchanged, and errors go to the context's onError.
     */
    public static void changePasswordRequest(final AppBaseActivity context, String username, String oldPassword, String newPassword, Object[] args) {

        RequestManager request = context.newRequest();

        ArrayList<RequestParam> params = new ArrayList<>();
        addCommonParams(true, true, params, context);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(context)));
        params.add(RequestManager.newParam("username", username));
        params.add(RequestManager.newParam("oldPass", oldPassword));
        params.add(RequestManager.newParam("newPass", newPassword));
        request.timeoutMs = 20000;
        context.showWaitDialog(true);
        request.executeWithProgressDialog(Utils_ResultCodeClass.class, context.serviceUrl, "changePassword", params, "POST", context.progressDialog, false, new ChangePasswordResultCallback(context), context, args);

    }

    /**
     * The settings item returns true directly, and change password returns false when not logged
     * in. Every other path ends in super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();

        } else if (id == R.id.action_changeMobileNo) {
            Intent i = new Intent(AppBaseActivity.this, RegisterMobileActivity.class);
            startActivity(i);
        } else if (id == R.id.action_settings) {
            // save the current settings and re-register only if they changed
            generalNotifications = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notificationsNewGeneralMessage", true);
            agreementNotifications = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notificationsNewAgreementMessage", true);
            selectedLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString("languageList", "");
            Intent intent = new Intent(this, SettingsActivity.class);
            // Request code 1 is the value onActivityResult checks before running
            // updateDeviceRegistration.
            startActivityForResult(intent, 1);

            return true;
        } else if (id == R.id.action_makeCall) {
            AppBaseActivity.showCallDestinationDialog(this);
        } else if (id == R.id.action_share_facebook) {
            try {
                AppUtils.shareLink(this, "facebook", "https://play.google.com/store/apps/details?id=net.BrabeNia.BrabeNiaCApp", "https://play.google.com/store/apps/details?id=net.BrabeNia.BrabeNiaCApp", "");
            } catch (Exception e) {

                showMessageById(R.string.errorHappened);
                e.printStackTrace();
            }
        } else if (id == R.id.action_logout) {

            logout();
        } else if (id == R.id.action_change_password) {

            if (!isLoggedIn()) {
                showMessageById(R.string.loginFirstAndChooseAgreement);
                return false;
            }
            if (sessionInfo == null) {
                LoginActivity.restartLogin(this);
            } else {
                final String username = sessionInfo.userName;
                String currentPassword = sessionInfo.password;

                String enterString = getString(R.string.enter) + " ";
                // The dialog asks for the current password; PasswordConfirmListener receives the
                // session password and user name.
                showInputDialog(this, getString(R.string.changePassword), getString(R.string.ok), getString(R.string.cancel), enterString + getString(R.string.currentPassword), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new PasswordConfirmListener(this, currentPassword, username), null, null);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On success it inflates a fresh voucher details view, records it in currentView and
     * currentLayoutId, and makes it the content. A null or unexpected result type shows the
     * generic error.
     */
    public <T> void onVoucherResult(HttpTask task, T result, Object[] args) {
        if (result == null || result.getClass() != Utils_voucherClass.class) {
            AppUtils.showErrorMessage(this, getStringResource(R.string.errorHappened), true);
        } else {

            Utils_voucherClass voucherResult = (Utils_voucherClass) result;
            if (voucherResult.getResultCode() == 0) {
                currentView = getLayoutInflater().inflate(R.layout.voucher_details_layout, null);
                currentLayoutId = R.layout.voucher_details_layout;
                fillVoucherDetails(currentView, voucherResult.voucherObj);
                setContentView(currentView);


            } else {
                // error:
                showResultError(voucherResult);
            }
        }

    }

    /**
     * Sets text only where the layout has the field. Amounts get a space and the currency, and
     * readings the kilowatt label. The final steps wire the section toggles and the pay button.
     */
    public void fillVoucherDetails(final View mainLayout, final VoucherClass vc) {
        setHeaderFont(mainLayout, R.id.headerLBL_voucherDetailsLayout);
        final LinearLayout containerLayout = ((LinearLayout) mainLayout.findViewById(R.id.container_voucherDetailsLayout));
        final TableLayout financeLayout = ((TableLayout) mainLayout.findViewById(R.id.financeLayout_voucherDetailsLayout));
        final TableLayout consumptionLayout = ((TableLayout) mainLayout.findViewById(R.id.consumptionLayout_voucherDetailsLayout));
        final ScrollView scrollView = ((ScrollView) mainLayout.findViewById(R.id.scrollView_voucherDetailsLayout));
        final ImageButton payBtn = ((ImageButton) mainLayout.findViewById(R.id.payBtn_voucherDetailsLayout));
        TextView remainText = (TextView) mainLayout.findViewById(R.id.remainAMTField_voucherDetailsLayout);
        // fill returned values

        String agreeNO = vc.agreeNO;
        TextView agreeNoText = (TextView) mainLayout.findViewById(R.id.agreeNoField_voucherDetailsLayout);
        if (agreeNoText != null) {
            agreeNoText.setText(agreeNO);
        }

        String voucherNo = vc.voucherNo;
        TextView voucherNoText = (TextView) mainLayout.findViewById(R.id.voucherNoField_voucherDetailsLayout);
        if (voucherNoText != null) {
            voucherNoText.setText(voucherNo);
        }

        String voucherStatus = vc.voucherStatus.getStatusDesc(this);
        TextView voucherStatusText = (TextView) mainLayout.findViewById(R.id.voucherStatusField_voucherDetailsLayout);
        if (voucherStatusText != null) {
            voucherStatusText.setText(voucherStatus);
        }
        String voucherDate = String.valueOf(AppUtils.formatDate(vc.voucherDate));
        TextView voucherDateText = (TextView) mainLayout.findViewById(R.id.voucherDateField_voucherDetailsLayout);
        if (voucherDateText != null) {
            voucherDateText.setText(voucherDate);
        }
        String lastDueDate = String.valueOf(AppUtils.formatDate(vc.lastDueDate));
        TextView lastDueDateText = (TextView) mainLayout.findViewById(R.id.voucherDueDateField_voucherDetailsLayout);
        if (lastDueDateText != null) {
            lastDueDateText.setText(lastDueDate);
        }
        // Date rows are removed when the date is missing; the same fields are set again below.
        updateOrRemoveView(containerLayout, R.id.previousReadingDateRow_voucherDetailsLayout, R.id.previousReadingDateField_voucherDetailsLayout, vc.previousReadingDate == null, String.valueOf(AppUtils.formatDate(vc.previousReadingDate)));
        updateOrRemoveView(containerLayout, R.id.readingDateRow_voucherDetailsLayout, R.id.readingDateField_voucherDetailsLayout, vc.readingDate == null, String.valueOf(AppUtils.formatDate(vc.readingDate)));

        String previousReadingDate = String.valueOf(AppUtils.formatDate(vc.previousReadingDate));
        TextView previousReadingDateText = (TextView) mainLayout.findViewById(R.id.previousReadingDateField_voucherDetailsLayout);
        if (previousReadingDateText != null) {
            previousReadingDateText.setText(previousReadingDate);
        }
        String readingDate = String.valueOf(AppUtils.formatDate(vc.readingDate));
        TextView readingDateText = (TextView) mainLayout.findViewById(R.id.readingDateField_voucherDetailsLayout);
        if (readingDateText != null) {
            readingDateText.setText(readingDate);
        }


        String tarrif = vc.consumptionType.getDesc(getActivity());
        TextView tarrifText = (TextView) mainLayout.findViewById(R.id.tarrifField_voucherDetailsLayout);
        if (tarrifText != null) {
            tarrifText.setText(tarrif);
        }
        String meterNo = String.valueOf(vc.meterNo);
        TextView meterNoText = (TextView) mainLayout.findViewById(R.id.meterNoField_voucherDetailsLayout);
        if (meterNoText != null) {
            meterNoText.setText(meterNo);
        }
        String previousReading = String.valueOf(vc.previousReading) + " " + getStringResource(R.string.KiloWatt);
        TextView previousReadingText = (TextView) mainLayout.findViewById(R.id.previousReadingField_voucherDetailsLayout);
        if (previousReadingText != null) {
            previousReadingText.setText(previousReading);
        }
        String currentReading = String.valueOf(vc.currentReadingKW) + " " + getStringResource(R.string.KiloWatt);
        TextView currentReadingText = (TextView) mainLayout.findViewById(R.id.currentReadingField_voucherDetailsLayout);
        if (currentReadingText != null) {
            currentReadingText.setText(currentReading);
        }
        // Reading type 2 is shown as a real reading; any other value as estimated.
        String readingType = getString(vc.readingType.compareTo("2") == 0 ? R.string.realReading : R.string.estimated);
        TextView readingTypeText = (TextView) mainLayout.findViewById(R.id.readingTypeField_voucherDetailsLayout);
        if (readingTypeText != null) {
            readingTypeText.setText(readingType);
        }
        String consumptionQTY = String.valueOf(vc.consumptionQTY) + " " + getStringResource(R.string.KiloWatt);
        TextView consumptionQTYText = (TextView) mainLayout.findViewById(R.id.consumptionAMTField_voucherDetailsLayout);
        if (consumptionQTYText != null) {
            consumptionQTYText.setText(consumptionQTY);
        }
        String consumptionCost = String.valueOf(vc.consumptionPrice) + " " + getStringResource(R.string.NIS);
        TextView consumptionCostText = (TextView) mainLayout.findViewById(R.id.consumptionCostField_voucherDetailsLayout);
        if (consumptionCostText != null) {
            consumptionCostText.setText(consumptionCost);
        }

        // finance related views
        String fixed = String.valueOf(vc.fixedAMT) + " " + getStringResource(R.string.NIS);
        TextView fixedText = (TextView) mainLayout.findViewById(R.id.fixedAMTField_voucherDetailsLayout);
        if (fixedText != null) {
            fixedText.setText(fixed);
        }
        String vat = String.valueOf(vc.VAT) + " " + getStringResource(R.string.NIS);
        TextView vatText = (TextView) mainLayout.findViewById(R.id.VATAMTField_voucherDetailsLayout);
        if (vatText != null) {
            vatText.setText(vat);
        }
        String misc = String.valueOf(vc.totalMISC) + " " + getStringResource(R.string.NIS);
        TextView miscText = (TextView) mainLayout.findViewById(R.id.miscAMTField_voucherDetailsLayout);
        if (miscText != null) {
            miscText.setText(misc);
        }
        String interest = String.valueOf(vc.INTAMT) + " " + getStringResource(R.string.NIS);
        TextView interestText = (TextView) mainLayout.findViewById(R.id.INTAMTField_voucherDetailsLayout);
        if (interestText != null) {
            interestText.setText(interest);
        }
        String netAMT = String.valueOf(vc.netAMT) + " " + getStringResource(R.string.NIS);
        TextView netAMTText = (TextView) mainLayout.findViewById(R.id.netAMTField_voucherDetailsLayout);
        if (netAMTText != null) {
            netAMTText.setText(netAMT);
        }
        String paidAMT = String.valueOf(vc.paidAMT) + " " + getStringResource(R.string.NIS);
        TextView paidAMTText = (TextView) mainLayout.findViewById(R.id.paidAMTField_voucherDetailsLayout);
        if (paidAMTText != null) {
            paidAMTText.setText(paidAMT);
        }
        String prePayment = String.valueOf(vc.totalPrePayment) + " " + getStringResource(R.string.NIS);
        TextView prePaymentText = (TextView) mainLayout.findViewById(R.id.prepaymentAMTField_voucherDetailsLayout);
        if (prePaymentText != null) {
            prePaymentText.setText(prePayment);
        }
        String deduction = String.valueOf(vc.totalDeduction) + " " + getStringResource(R.string.NIS);
        TextView deductionText = (TextView) mainLayout.findViewById(R.id.deductionAMTField_voucherDetailsLayout);
        if (deductionText != null) {
            deductionText.setText(deduction);
        }
        String credit = String.valueOf(vc.totalCredit) + " " + getStringResource(R.string.NIS);
        TextView creditText = (TextView) mainLayout.findViewById(R.id.creditAMTField_voucherDetailsLayout);
        if (creditText != null) {
            creditText.setText(credit);
        }

        // remainText is used without a null check, so the layout must contain it. A zero balance
        // turns it green.
        remainText.setText(String.valueOf(vc.remainAMT) + " " + getStringResource(R.string.NIS));

        if (vc.remainAMT == 0) {
            remainText.setTextColor(0xff009900); // green
        }

        final TextView showConsumptionText = (TextView) mainLayout.findViewById(R.id.showConsumptionLayoutText_voucherDetailsLayout);
        final ImageView consumptionArrow = ((ImageView) mainLayout.findViewById(R.id.upDownImg_consumption_voucherDetailsLayout));

        // Only vouchers with a meter get a working consumption toggle. A meterNo of 0 hides the
        // table and pushes it aside with a negative margin.
        if (vc.meterNo != 0) {
            final View.OnClickListener consumptionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideAnimation animation = new SlideAnimation(consumptionLayout, 500, view);
                    consumptionLayout.startAnimation(animation);
                    // Rotation goes from the stored angle to -180 minus that angle: the first
                    // click turns 0 into -180, the next turns -180 back into 0. The field then
                    // flips to match.
                    AppUtils.rotateView(consumptionArrow, consumptionArrowAngle, -180 - consumptionArrowAngle, 500);

                    consumptionArrowAngle = (consumptionArrowAngle == 0) ? -180 : 0;
                    final Handler handler = new Handler();
                    // Waits 500 ms, the slide duration, on a worker thread, then scrolls to the
                    // bottom on the UI thread through the handler so the expanded table is in
                    // view.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    }).start();
                }
            };
            showConsumptionText.setOnClickListener(consumptionClickListener);
            consumptionArrow.setOnClickListener(consumptionClickListener);
        } else {
            ((LinearLayout.LayoutParams) consumptionLayout.getLayoutParams()).bottomMargin = -900;
            consumptionLayout.setVisibility(View.GONE);


        }
        final TextView showFinanceText = (TextView) mainLayout.findViewById(R.id.showFinanceLayoutText_voucherDetailsLayout);
        final ImageView financeArrow = ((ImageView) mainLayout.findViewById(R.id.upDownImg_finance_voucherDetailsLayout));
        final View.OnClickListener financeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideAnimation animation = new SlideAnimation(financeLayout, 500, view);
                financeLayout.startAnimation(animation);
                AppUtils.rotateView(financeArrow, financeArrowAngle, -180 - financeArrowAngle, 500);
                financeArrowAngle = (financeArrowAngle == 0) ? -180 : 0;


            }
        };
        showFinanceText.setOnClickListener(financeClickListener);
        financeArrow.setOnClickListener(financeClickListener);

        // Vouchers with a meter start with the consumption table collapsed; the click listener
        // slides it open.
        if (vc.meterNo != 0) {
            ((LinearLayout.LayoutParams) consumptionLayout.getLayoutParams()).bottomMargin = -1100;
            consumptionLayout.setVisibility(View.GONE);
        }

        // Paid vouchers get no pay button. Otherwise the voucher becomes the button's tag for
        // onPayAVoucherBtnClick, and the button slides in from above after one second.
        if (vc.remainAMT == 0) {
            payBtn.setVisibility(View.GONE);
        } else {
            payBtn.setTag(vc);
            payBtn.setVisibility(View.INVISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideView(payBtn, 300, true);
                }
            }, 1000);
        }
    }

    /**
     * Returns the saved PNG path, named after the current time in milliseconds. The result is an
     * empty string when permission (requested with code 1) or folder creation fails, or when
     * saving throws IOException. Views tagged dontShowOnShare are hidden, and showOnShare ones
     * shown, only for the capture.
     */
    public static String captureViewToFile(Activity context, View v, boolean isScreenCapture, String folderName, boolean lessMargin, String dateText) {
        String filename = "";
        try {

            boolean result = true;
            String targetFolder = AppUtils.getStoragePath(true, folderName, Environment.DIRECTORY_DCIM);
            if (!AppUtils.ensurePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getResources().getString(R.string.permissionStorage), 1)) {
                result = false;
            } else {


                // Create folder
                File targetDir = new File(targetFolder);
                if (!targetDir.exists()) {

                    result = targetDir.mkdirs();

                }
            }
            if (!result) {
                return "";
            }

            AppUtils.setVisibilityByTag((ViewGroup) v, "dontShowOnShare", View.GONE);
            AppUtils.setVisibilityByTag((ViewGroup) v, "showOnShare", View.VISIBLE);
            filename = AppUtils.saveViewAsImage(context, v, targetFolder, String.valueOf(new Date().getTime()) + ".png", isScreenCapture, lessMargin);
            AppUtils.setVisibilityByTag((ViewGroup) v, "dontShowOnShare", View.VISIBLE);
            AppUtils.setVisibilityByTag((ViewGroup) v, "showOnShare", View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filename;
    }

    /**
     * Shorthand with normal margins and no date text.
     */
    public static String captureViewToFile(Activity context, View view, boolean wholeScreen, String folderName) {
        return captureViewToFile(context, view, wholeScreen, folderName, false, null);
    }


    /**
     * Captures the announcement details root as an image and shares it to Facebook. An empty path
     * means storage or permission failed.
     */
    public void shareOnFacebook(View button) {
        View view = button.getRootView().findViewById(R.id.rootView_announcementDetailsLayout);
        String file = captureViewToFile(this, view, true, "PowerCo" + File.separator + "Shared_Images");
        try {
            if (file == null || file.isEmpty()) {
                showMessageById(R.string.errorHappenedMayNoEnoughMemoryOrPermission);
            } else {
                AppUtils.shareImage(this, "facebook", file, "https://play.google.com/store/apps/details?id=net.BrabeNia.BrabeNiaCApp", "");
            }
        } catch (Exception e) {

            showMessageById(R.string.errorHappened);
            e.printStackTrace();
        }
    }


    /**
     * Same flow as shareOnFacebook, sharing to Twitter instead.
     */
    public void shareOnTwitter(View button) {
        View view = button.getRootView().findViewById(R.id.rootView_announcementDetailsLayout);

        String file = captureViewToFile(this, view, true, "PowerCo" + File.separator + "Shared_Images");
        try {
            if (file == null || file.isEmpty()) {
                showMessageById(R.string.errorHappenedMayNoEnoughMemoryOrPermission);
            } else {
                AppUtils.shareImage(this, "twitter", file, "https://play.google.com/store/apps/details?id=net.BrabeNia.BrabeNiaCApp", "");
            }
        } catch (Exception e) {

            showMessageById(R.string.errorHappened);
            e.printStackTrace();
        }
    }

    /**
     * Like shareOnFacebook, but captures the given view itself rather than the announcement root.
     */
    public void shareViewOnFacebook(View v) {
        String file = captureViewToFile(this, v, true, "PowerCo" + File.separator + "Shared_Images");
        try {
            if (file == null || file.isEmpty()) {
                showMessageById(R.string.errorHappenedMayNoEnoughMemoryOrPermission);
            } else {
                AppUtils.shareImage(this, "facebook", file, "https://play.google.com/store/apps/details?id=net.BrabeNia.BrabeNiaCApp", "");
            }
        } catch (Exception e) {

            showMessageById(R.string.errorHappened);
            e.printStackTrace();
        }
    }

    /**
     * The prefix follows the isCallFromInside choice saved by showCallDestinationDialog: the short
     * local prefix when inside, the international form otherwise. The placeCallToJerusalem button
     * dials one local number, and any other button the second, both after that prefix.
     */
    public void placeAPhoneCallToCallCenter(View btn) {

        SharedPreferences prefs = getAppPreferences();
        boolean isCallFromInside = prefs.getBoolean("isCallFromInside", true);
        final String INSIDE_JRL_PREFIX = "02";
        final String OUTSIDE_JRL_PREFIX = "+9722";
        String prefix = isCallFromInside ? INSIDE_JRL_PREFIX : OUTSIDE_JRL_PREFIX;
        final String CALL_FROM_INSIDE_BTN = "5550100";

        String callNo;
        if (btn.getId() == R.id.placeCallToJerusalem_reportProblemMainLayout) {
            callNo = prefix + "5550199";
        } else {
            callNo = prefix + CALL_FROM_INSIDE_BTN;
        }

        AppUtils.callNumber(this, callNo);

    }

    /**
     * Code 1 comes from captureViewToFile: on grant it creates the storage folder and asks the
     * user to retry. Code 112 comes from downloadReceipt. Codes 1 and 112 both reach the final
     * check, and every other code returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("granted");

                String targetFolder = AppUtils.getStoragePath(true, "PowerCo", Environment.DIRECTORY_DCIM);
                File targetDir = new File(targetFolder);
                if (!targetDir.exists()) {

                    if (!targetDir.mkdir()) {
                        System.out.println("failed");
                    }
                }
                showMessageById(R.string.pleaseRetry);
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (requestCode != 112) {
            return;
        }
        // retry the pending download once storage access is granted
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && findViewById(R.id.downloadAsPDFBtn) != null) {
            findViewById(R.id.downloadAsPDFBtn).performClick();
        }
    }

}
