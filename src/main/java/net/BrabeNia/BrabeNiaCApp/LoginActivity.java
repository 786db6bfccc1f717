/*
 * Drives sign-in: a login screen shown as a fragment inside a container layout, plus static
 * helpers that other screens call to log in without showing it. The flow first sends this device's
 * RSA public key and a random nonce to requestPK. When the nonce comes back unchanged, it stores
 * the server's key in the shared static rsaPublicKey. Only then does it post the user name and
 * password to verifyCustomerCredentials. Responses arrive through callbacks that get an Object
 * array holding the activity, a callback or listener, the user name and the password, and the
 * static handlers answer an empty or rejected result with restartLogin. A successful login from
 * the screen saves the user name and, with remember-me ticked, the password, then opens
 * MainActivity when this is the task root.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.util.AppUtils;

import app.ui.LoginResultHandler;
import app.ui.LoginErrorHandler;
import app.ui.CountdownDialogTimer;
import app.ui.CountdownClickHandler;
import app.ui.ProgressOverlay;
import app.ui.HttpTask;
import app.ui.RequestManager;
import app.ui.RemoveAgreeDeviceTask;
import app.ui.LoginCompleteListener;
import app.ui.LoginSession;
import app.ui.AppBaseActivity;
import app.ui.CryptoHelper;
import app.ui.RequestParam;
import app.ui.ErrorCallback;
import app.ui.RegistrationCallback;
import app.ui.XorDecoder;
import app.ui.PublicKeyCallback;
import app.ui.RsaKeyStore;
import app.ui.OpenStoreClickListener;
import app.ui.ResultCallback;
import app.ui.LoginClickListener;
import app.ui.LoginCreateAccountClickListener;
import app.ui.ForgotPasswordClickListener;
import app.ui.NewUserFragment;

import java.net.ConnectException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_RequestPKResult;

import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Implements ErrorCallback so it can pass itself as the error handler of the request sent by
 * login.
 */
public class LoginActivity extends AppBaseActivity implements ErrorCallback {
    public void onLoginBtnClicked(View view) {
        // Once another layout has replaced the login fragment in the container the field is
        // absent, so the click is ignored.
        if (findViewById(R.id.usernameField_LoginByAgree) == null) {
            return;
        }
        String userName = getInputText(R.id.usernameField_LoginByAgree);
        String password = getInputText(R.id.passwordField_LoginByAgree);
        CheckBox rememberMeCheck = (CheckBox) findViewById(R.id.rememberMeCheck_LoginByAgree);
        if (rememberMeCheck != null) {
            // The checkbox state is saved before validation, so it sticks even when empty fields
            // stop the login below.
            saveBooleanPreference(this, "rememberMe", rememberMeCheck.isChecked());
        }
        if (userName.isEmpty() || password.isEmpty()) {
            showMessageById(R.string.pleaseEnterValidUsernameAndPassword);
            return;
        }
        // rsaPublicKey is a static filled by onPublicKeyRequested, so after one successful
        // exchange later clicks skip the key request and call login directly.
        if (rsaPublicKey == null) {
            // The server public key is negotiated first, then the credentials are verified
            requestPublicKey(userName, password, this, new PublicKeyCallback() {
                @Override
                public void onPublicKeyReceived(String verifiedUserName, String verifiedPassword, Activity activity, LoginCompleteListener listener) {
                    // Calls the instance login rather than verifyCredentials, so the success path
                    // that saves preferences and opens MainActivity runs.
                    LoginActivity.this.login(verifiedUserName, verifiedPassword);
                }
            }, null);
        } else {
            login(userName, password);
        }
        // The keyboard is hidden in both branches, after the request has been started.
        AppUtils.hideKeyboard(this);
    }


    public void onCreateAccountBtnClicked(View view) {
        // On successful registration the account fragment is popped and the new credentials are
        // written into the login fields, ready for a login click.
        RegistrationCallback callback = new RegistrationCallback() {
            @Override
            public void onRegistered(final String userName, final String password) {
                LoginActivity.this.onBackPressed();
                LoginActivity.this.postDelayedRun(400);
                LoginActivity.this.setEditTextValue(R.id.usernameField_LoginByAgree, userName);
                LoginActivity.this.setEditTextValue(R.id.passwordField_LoginByAgree, password);
            }
        };
        NewUserFragment newUserFragment = new NewUserFragment();
        // The form starts with blank strings, the current date and the stored mobile number, and
        // reports back through callback.
        newUserFragment.setFormData(true, "", "", new Date(), getStoredMobile(this), callback, NewUserFragment.UserType.EServiceUser);
        AppUtils.addFragment(this, R.id.layoutsAsFragmentContainer, newUserFragment, "", true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes to super directly because this class overrides setContentView to swap fragments;
        // the base layout only provides the fragment container.
        super.setContentView(R.layout.fragment_containet_layout);
        currentView = getLayoutInflater().inflate(R.layout.activity_login, null);
        addFragment(R.id.layoutsAsFragmentContainer, R.layout.activity_login, currentView, "");
        // Setup stops here if the activity is already finishing after the fragment was added.
        if (isFinishing()) {
            return;
        }
        // rememberMe falls back to true, so on a first run the box is ticked; the user name and
        // password fields fall back to empty text.
        SharedPreferences preferences = getAppPreferences();
        ((CheckBox) currentView.findViewById(R.id.rememberMeCheck_LoginByAgree)).setChecked(preferences.getBoolean("rememberMe", true));
        String storedUserName = preferences.getString("userN", "");
        EditText userNameField = (EditText) currentView.findViewById(R.id.usernameField_LoginByAgree);
        if (userNameField != null) {
            userNameField.setText(storedUserName);
        }
        String storedPassword = getStoredPassword(this);
        EditText passwordField = (EditText) currentView.findViewById(R.id.passwordField_LoginByAgree);
        if (passwordField != null) {
            passwordField.setText(storedPassword);
        }
        // The keyboard stays closed at start only when a user name is remembered.
        if (!preferences.getString("userN", "").isEmpty()) {
            try {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } catch (Exception e) {
                // A failure to set the input mode is only reported, and the click listeners below
                // are still wired.
                reportException(this, "setLoginLayout", e);
            }
        }
        // Listeners are set on currentView, the inflated login layout, which addFragment placed in
        // the container.
        currentView.findViewById(R.id.loginBtn_LoginByAgree).setOnClickListener(new LoginClickListener(this));
        currentView.findViewById(R.id.createAccountBtn_LoginByAgree).setOnClickListener(new LoginCreateAccountClickListener(this));
        currentView.findViewById(R.id.forgotMyPasswordLBL).setOnClickListener(new ForgotPasswordClickListener(this));
    }


    @Override
    public void onError(HttpTask task, Exception error, Object[] extraData) {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showMessage(this, getString(R.string.noInternetConnection), true);
            return;
        }
        if ((error != null) && (error.getClass() == HttpHostConnectException.class)) {
            AppUtils.showMessage(this, getString(R.string.serverDown), true);
            return;
        }
        AppUtils.showMessage(this, getString(R.string.error) + ": " + (error == null ? "null" : error.getMessage()), true);
    }


    public void onForgotMyPasswordBtnClicked(View view) {
        // Delegates to openUrl with the site's password-recovery page.
        openUrl("https://www.power-company.example/forget.aspx");
    }


    /**
     * Static handler for the verifyCredentials request. The array is laid out as [0] Activity, [1]
     * LoginCompleteListener or null, [2] user name, [3] password. Only result code 1000 counts as
     * success. A null result, another code, or an Exception result restarts the login screen. Any
     * other result type returns without restarting.
     */
    public static <T> void onCredentialsVerified(HttpTask task, T result, Object[] extraData) {
        Activity activity = (Activity) extraData[0];
        if (result == null) {
            reportNullResponse(activity);
            restartLogin(activity);
            return;
        }
        // The class is compared exactly, so a subclass of the settings result falls to the else
        // branch and is silently dropped.
        if (result.getClass() == Utils_Public_settingsClass.class) {
            Utils_Public_settingsClass settings = (Utils_Public_settingsClass) result;
            if (settings.getResultCode() == 1000) {
                String userName = (String) extraData[2];
                String password = (String) extraData[3];
                if ((extraData.length >= 4) && (extraData[1] != null)) {
                    ((LoginCompleteListener) extraData[1]).onLoginComplete(userName, password, settings);
                }
                // The listener runs before the static sessionInfo is assigned, so it cannot read
                // the new session there.
                sessionInfo = new LoginSession(userName, password, settings);
                return;
            }
            // Any code other than 1000 shows the server's error with a title, then falls through
            // to restartLogin.
            showResultErrorWithTitle(activity, settings);
        } else {
            if (result.getClass() != Exception.class) {
                return;
            }
            AppUtils.showMessage(activity, activity.getString(R.string.error) + ": " + ((Exception) result).getMessage(), true);
        }
        restartLogin(activity);
    }


    /**
     * Overridden so every later setContentView call replaces the fragment in the container instead
     * of the window content, with the layout id as the fragment tag. A destroyed activity is
     * skipped, and any exception restarts the whole app.
     */
    @Override
    public void setContentView(int layoutId) {
        try {
            if (isDestroyed()) {
                return;
            }
            currentLayoutId = layoutId;
            contentFragment = replaceFragment(R.id.layoutsAsFragmentContainer, layoutId, currentView, String.valueOf(layoutId));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.restartApp(this);
        }
    }

    /**
     * Static counterpart of login used by autoLogin: it sends the same request, but the result
     * goes to LoginResultHandler and LoginErrorHandler, and listener travels in slot 1 of the
     * extra data.
     */
    public static void verifyCredentials(final String userName, final String password, Activity activity, LoginCompleteListener listener) {
        final RequestManager requestManager = createRequest(activity, activity.getString(R.string.progressing));
        ArrayList<RequestParam> params = new ArrayList<>();
        addCommonParams(true, true, params, activity);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
        params.add(RequestManager.newParam("userName", userName));
        params.add(RequestManager.newParam("password", password));
        // 40000 ms, i.e. 40 seconds, the same timeout requestPublicKey and login use.
        requestManager.timeoutMs = 40000;
        ProgressOverlay progressOverlay = new ProgressOverlay(activity, (ViewGroup) activity.findViewById(R.id.rootView), activity);
        requestManager.executeWithView(Utils_Public_settingsClass.class, XorDecoder.decodeEmptyFallback(), "verifyCustomerCredentials", params, "POST", progressOverlay,
                new LoginResultHandler(), new LoginErrorHandler(activity),
                new Object[]{activity, listener, userName, password});
    }


    /**
     * Sends this device's public key as XML, the device fingerprint and a nonce to requestPK, then
     * onPublicKeyRequested receives the response and hands callback the user name and password
     * once the server key is stored.
     */
    public static void requestPublicKey(String userName, String password, final Activity activity, PublicKeyCallback callback, LoginCompleteListener listener) {
        try {
            RsaKeyStore keyStore = new RsaKeyStore(activity, activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", Context.MODE_PRIVATE), 2048, false, true);
            RequestManager requestManager = createRequest(activity, activity.getString(R.string.progressing));
            ArrayList<RequestParam> params = new ArrayList<>();
            addCommonParams(true, true, params, activity);
            params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
            KeyPair keyPair = keyStore.keyPair;
            RSAPublicKey publicKey;
            // Without a loaded key pair, the public key is parsed from the store's saved text
            // form.
            if (keyPair == null) {
                publicKey = RsaKeyStore.parsePublicKey(keyStore.getStoredPublicKey());
            } else {
                publicKey = (RSAPublicKey) keyPair.getPublic();
            }
            params.add(RequestManager.newParam("PK", RsaKeyStore.toXmlString(publicKey)));
            // Nonce that the server has to echo back in its answer
            String nonce = CryptoHelper.randomString(32);
            params.add(RequestManager.newParam("stsb", nonce));
            requestManager.timeoutMs = 40000;
            ProgressOverlay progressOverlay = new ProgressOverlay(activity, (ViewGroup) activity.findViewById(R.id.rootView), activity);
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public <T> void onResponse(HttpTask task, T result, Object[] extraData) {
                    LoginActivity.onPublicKeyRequested(task, result, extraData);
                }
            };
            ErrorCallback errorCallback = new ErrorCallback() {
                @Override
                public void onError(HttpTask task, Exception error, Object[] extraData) {
                    showError(activity, error);
                }
            };
            // Passed as the last argument of execute; when invoked it clears the saved server key
            // and builds a new 2048-bit RsaKeyStore with its fourth argument true instead of
            // false. Failures there are only reported.
            ErrorCallback resetCallback = new ErrorCallback() {
                @Override
                public void onError(HttpTask task, Exception error, Object[] extraData) {
                    try {
                        AppBaseActivity.resetServerKey();
                        new RsaKeyStore(activity, AppBaseActivity.getAppPreferences(activity), 2048, true, true);
                    } catch (Exception e) {
                        AppBaseActivity.reportException(activity, "requestPK -> resetToNegotiateSPK", e);
                    }
                }
            };
            // extraData layout read by onPublicKeyRequested: [0] activity, [1] callback, [2] user
            // name, [3] password, [4] listener, [5] nonce.
            requestManager.execute(Utils_RequestPKResult.class, XorDecoder.decodeEmptyFallback(), "requestPK", params, "POST", null, false, resultCallback, errorCallback,
                    new Object[]{activity, callback, userName, password, listener, nonce}, false, progressOverlay,
                    resetCallback);
        } catch (Exception ex) {
            // Any exception while building the key or the request is shown as a message, and no
            // restart follows.
            showError(activity, ex);
        }
    }

    /**
     * Same message choice as onError, callable from static code: offline first, then the exact
     * HttpHostConnectException class, then the exception's own message or "null".
     */
    public static void showError(Activity activity, Exception error) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showMessage(activity, activity.getString(R.string.noInternetConnection), true);
            return;
        }
        if ((error != null) && (error.getClass() == HttpHostConnectException.class)) {
            AppUtils.showMessage(activity, activity.getString(R.string.serverDown), true);
            return;
        }
        AppUtils.showMessage(activity, activity.getString(R.string.error) + ": " + (error == null ? "null" : error.getMessage()), true);
    }

    /**
     * Success here is result code 0, whereas the credential check expects 1000.
     */
    public static <T> void onPublicKeyRequested(HttpTask task, T result, Object[] extraData) {
        Activity activity = (Activity) extraData[0];
        if (result == null) {
            reportNullResponse(activity);
            restartLogin(activity);
            return;
        }
        if (result.getClass() == Utils_RequestPKResult.class) {
            Utils_RequestPKResult pkResult = (Utils_RequestPKResult) result;
            if (pkResult.getResultCode() == 0) {
                // The echoed stsb must equal the nonce in slot 5; a null or different value counts
                // as a mismatch. In that case the server-down message is shown through a
                // HttpHostConnectException built for showError, the mismatch is reported, and the
                // method returns without restarting.
                if (!((String) extraData[5]).equals(pkResult.stsb)) {
                    showError(activity, new HttpHostConnectException(new HttpHost(""), new ConnectException()));
                    reportException(activity, "onRequestPKCompleted", new Exception("stsb"));
                    return;
                }
                String userName = (String) extraData[2];
                String password = (String) extraData[3];
                try {
                    // The server key is taken out of its XML wrapper, stored encrypted under the
                    // name from getSpkeKeyName, and parsed into the static rsaPublicKey that
                    // onLoginBtnClicked checks.
                    String serverKey = RsaKeyStore.stripXmlWrapper((String) pkResult.value);
                    saveEncryptedPreference(activity, RsaKeyStore.getSpkeKeyName(activity), serverKey);
                    rsaPublicKey = RsaKeyStore.parsePublicKey(serverKey);
                } catch (InvalidKeySpecException e) {
                    showError(activity, e);
                } catch (NoSuchAlgorithmException e) {
                    showError(activity, e);
                }
                // The listener is optional; the login button passes null.
                LoginCompleteListener listener = null;
                if (extraData[4] != null) {
                    listener = (LoginCompleteListener) extraData[4];
                }
                // The callback decides what follows: the login button's callback calls login,
                // while autoLogin's calls verifyCredentials.
                if ((extraData.length >= 4) && (extraData[1] != null)) {
                    ((PublicKeyCallback) extraData[1]).onPublicKeyReceived(userName, password, activity, listener);
                }
                return;
            }
            // A non-zero code shows the server's error and then restarts the login screen.
            showResultErrorWithTitle(activity, pkResult);
        } else {
            if (result.getClass() != Exception.class) {
                return;
            }
            AppUtils.showMessage(activity, activity.getString(R.string.error) + ": " + ((Exception) result).getMessage(), true);
        }
        restartLogin(activity);
    }

    /**
     * Logs in from saved data only when "ilo" is false and both the saved user name and the stored
     * password are non-empty; otherwise the login screen opens. Example: userN "user1" with an
     * empty stored password fails the check, so restartLogin runs.
     */
    public static void autoLogin(Activity activity, LoginCompleteListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", Context.MODE_PRIVATE);
        String storedUserName = preferences.getString("userN", "");
        String storedPassword = getStoredPassword(activity);
        if ((!preferences.getBoolean("ilo", false)) && (!storedUserName.isEmpty()) && (!storedPassword.isEmpty())) {
            requestPublicKey(storedUserName, storedPassword, activity, new PublicKeyCallback() {
                @Override
                public void onPublicKeyReceived(String userName, String password, Activity callbackActivity, LoginCompleteListener callbackListener) {
                    LoginActivity.verifyCredentials(userName, password, callbackActivity, callbackListener);
                }
            }, listener);
            return;
        }
        restartLogin(activity);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_pay_bills; returning true lets the menu appear.
        getMenuInflater().inflate(R.menu.menu_pay_bills, menu);
        return true;
    }


    /**
     * Starts a new LoginActivity and finishes the caller; called from the login screen, it
     * replaces that screen with a fresh one.
     */
    public static void restartLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    /**
     * Instance version with the success path written inline; it passes this as the ErrorCallback,
     * and slot 1 of the extra data is null because no listener is involved.
     */
    public void login(String userName, String password) {
        final RequestManager requestManager = createRequest(this, getString(R.string.progressing));
        ArrayList<RequestParam> params = new ArrayList<>();
        addCommonParams(true, true, params, this);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        params.add(RequestManager.newParam("userName", userName));
        params.add(RequestManager.newParam("password", password));
        requestManager.timeoutMs = 40000;
        ProgressOverlay progressOverlay = new ProgressOverlay(this, (ViewGroup) findViewById(R.id.rootView), this);
        requestManager.executeWithView(Utils_Public_settingsClass.class, XorDecoder.decodeEmptyFallback(), "verifyCustomerCredentials", params, "POST", progressOverlay, new ResultCallback() {
            @Override
            public <T> void onResponse(HttpTask task, T result, Object[] extraData) {
                if (result == null) {
                    reportNullResponse(LoginActivity.this);
                } else {
                    if (result.getClass() == Utils_Public_settingsClass.class) {
                        Utils_Public_settingsClass settings = (Utils_Public_settingsClass) result;
                        if (settings.getResultCode() == 1000) {
                            String verifiedUserName = (String) extraData[2];
                            String verifiedPassword = (String) extraData[3];
                            // The saved name falls back to the verified name, so with nothing
                            // saved the two compare equal. Example: saved "user1" and typed
                            // "USER1" are equal ignoring case, so no RemoveAgreeDeviceTask runs; a
                            // different account does start one.
                            if (verifiedUserName.compareToIgnoreCase(LoginActivity.this.getAppPreferences().getString("userN", verifiedUserName)) != 0) {
                                new RemoveAgreeDeviceTask(LoginActivity.this, "", "").execute(null, null, null);
                            }
                            saveStringPreference(LoginActivity.this, "userN", verifiedUserName);
                            // Setting "ilo" to false meets one of the conditions autoLogin checks
                            // before it logs in automatically.
                            saveBooleanPreference(LoginActivity.this, "ilo", false);
                            sessionInfo = new LoginSession(verifiedUserName, verifiedPassword, settings);
                            // The password is kept under "yhnujm" only while remember-me is
                            // ticked; otherwise an empty string overwrites any earlier one.
                            if ((LoginActivity.this.findViewById(R.id.rememberMeCheck_LoginByAgree) != null) && (((CheckBox) LoginActivity.this.findViewById(R.id.rememberMeCheck_LoginByAgree)).isChecked())) {
                                saveEncryptedPreference(LoginActivity.this, "yhnujm", verifiedPassword);
                            } else {
                                saveEncryptedPreference(LoginActivity.this, "yhnujm", "");
                            }
                            // MainActivity is started only when the login screen is the task root,
                            // i.e. the first screen of the task; otherwise finishing returns to
                            // the activity beneath it.
                            if (LoginActivity.this.isTaskRoot()) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("userPassword", verifiedPassword);
                                LoginActivity.this.startActivity(intent);
                            }
                            LoginActivity.this.finish();
                        } else if ((settings.getResultCode() == 50015) && (AppUtils.isValidMobileNo(LoginActivity.this.getInputText(R.id.usernameField_LoginByAgree)))) {
                            LoginActivity.this.showMessageById(R.string.couldntLoginByMobileBecauseMobileNoIsUsedByMultipleAccounts);
                        } else if (settings.getResultCode() == 50016) {
                            // Dialog whose confirm button counts down before it can be used
                            String title = LoginActivity.this.getString(R.string.app_name);
                            String errorString = settings.getErrorString(LoginActivity.this);
                            OpenStoreClickListener countdownAction = new OpenStoreClickListener(LoginActivity.this);
                            // The third argument is "5", matching the 5000 ms timer below, which
                            // ticks every 500 ms and receives the button, countdownAction and the
                            // dialog.
                            AlertDialog dialog = AppUtils.showAlert(LoginActivity.this, title, errorString, String.valueOf(5));
                            // Not cancelable, so neither back nor an outside tap dismisses it
                            // while the countdown runs.
                            dialog.setCancelable(false);
                            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setTypeface(Typeface.DEFAULT_BOLD);
                            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
                            CountDownTimer timer = new CountdownDialogTimer(5000, 500L, button, countdownAction, dialog).start();
                            // The click handler gets the same timer and action, so clicks are
                            // handled together with the running countdown.
                            button.setOnClickListener(new CountdownClickHandler(countdownAction, button, timer, dialog));
                        } else {
                            showResultErrorWithTitle(LoginActivity.this, settings);
                        }
                    } else {
                        // Other non-null result types are ignored, only an exact Exception
                        // instance is shown, and no path in this handler restarts the screen.
                        if (result.getClass() != Exception.class) {
                            return;
                        }
                        AppUtils.showMessage(LoginActivity.this, LoginActivity.this.getString(R.string.error) + ": " + ((Exception) result).getMessage(), true);
                    }
                }
            }
        }, this, new Object[]{this, null, userName, password});
    }
}
