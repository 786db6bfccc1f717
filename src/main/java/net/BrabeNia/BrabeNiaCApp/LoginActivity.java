package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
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
 * Login screen. The server's public key is negotiated before any credentials are checked, and this
 * activity is the error callback for the interactive login request.
 */
public class LoginActivity extends AppBaseActivity implements ErrorCallback {
    /**
     * Returns early when the login form is not the view currently shown. The remember-me choice is
     * saved before the fields are validated, so it is kept even when the attempt stops at the
     * empty-field check.
     */
    public void onLoginBtnClicked(View paramView) {
        if (findViewById(R.id.usernameField_LoginByAgree) == null) {
            return;
        }
        String userName = getInputText(R.id.usernameField_LoginByAgree);
        String password = getInputText(R.id.passwordField_LoginByAgree);
        CheckBox localObject = (CheckBox) findViewById(R.id.rememberMeCheck_LoginByAgree);
        if (localObject != null) {
            saveBooleanPreference(this, "rememberMe", localObject.isChecked());
        }
        if (userName.isEmpty() || password.isEmpty()) {
            showMessageById(R.string.pleaseEnterValidUsernameAndPassword);
            return;
        }
        // rsaPublicKey is static and is only set after a successful key exchange, so later taps in
        // the same process go straight to login().
        if (rsaPublicKey == null) {
            // The server public key is negotiated first, then the credentials are verified
            requestPublicKey(userName, password, this, new PublicKeyCallback() {
                @Override
                public void onPublicKeyReceived(String verifiedUserName, String verifiedPassword, Activity activity, LoginCompleteListener listener) {
                    LoginActivity.this.login(verifiedUserName, verifiedPassword);
                }
            }, null);
        } else {
            login(userName, password);
        }
        AppUtils.hideKeyboard(this);
    }


    public void onCreateAccountBtnClicked(View paramView) {
        RegistrationCallback callback = new RegistrationCallback() {
            @Override
            public void onRegistered(final String userName, final String password) {
                LoginActivity.this.onBackPressed();
                LoginActivity.this.postDelayedRun(400);
                LoginActivity.this.setEditTextValue(R.id.usernameField_LoginByAgree, userName);
                LoginActivity.this.setEditTextValue(R.id.passwordField_LoginByAgree, password);
            }
        };
        NewUserFragment localNewUserFragment = new NewUserFragment();
        localNewUserFragment.setFormData(true, "", "", new Date(), getStoredMobile(this), callback, NewUserFragment.UserType.EServiceUser);
        AppUtils.addFragment(this, R.id.layoutsAsFragmentContainer, localNewUserFragment, "", true);
    }


    /**
     * The login layout is hosted as a fragment inside the container layout, not set as the
     * activity's content. currentView is inflated once and reused by setContentView below.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        super.setContentView(R.layout.fragment_containet_layout);
        currentView = getLayoutInflater().inflate(R.layout.activity_login, null);
        addFragment(R.id.layoutsAsFragmentContainer, R.layout.activity_login, currentView, "");
        // Nothing else is set up when the activity is already finishing at this point.
        if (isFinishing()) {
            return;
        }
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
        // The value 3 is the platform's always-hidden soft input state. The keyboard stays closed
        // at start only when a user name is remembered.
        if (!preferences.getString("userN", "").isEmpty()) {
            try {
                getWindow().setSoftInputMode(3);
            } catch (Exception localException) {
                reportException(this, "setLoginLayout", localException);
            }
        }
        currentView.findViewById(R.id.loginBtn_LoginByAgree).setOnClickListener(new LoginClickListener(this));
        currentView.findViewById(R.id.createAccountBtn_LoginByAgree).setOnClickListener(new LoginCreateAccountClickListener(this));
        currentView.findViewById(R.id.forgotMyPasswordLBL).setOnClickListener(new ForgotPasswordClickListener(this));
    }


    /**
     * The network check comes first, so an offline device shows the no-internet message even for a
     * connect failure. The class match is exact, so subclasses of HttpHostConnectException get the
     * generic error text.
     */
    @Override
    public void onError(HttpTask paramHttpTask, Exception paramException, Object[] paramArrayOfObject) {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showMessage(this, getString(R.string.noInternetConnection), true);
            return;
        }
        if ((paramException != null) && (paramException.getClass() == HttpHostConnectException.class)) {
            AppUtils.showMessage(this, getString(R.string.serverDown), true);
            return;
        }
        AppUtils.showMessage(this, getString(R.string.error) + ": " + (paramException == null ? "null" : paramException.getMessage()), true);
    }


    public void onForgotMyPasswordBtnClicked(View paramView) {
        openUrl("https://www.power-company.example/forget.aspx");
    }


    /**
     * Static handler for the verifyCredentials request. The array is laid out as [0] Activity, [1]
     * LoginCompleteListener or null, [2] user name, [3] password. Only result code 1000 counts as
     * success. A null result, another code, or an Exception result restarts the login screen. Any
     * other result type returns without restarting.
     */
    public static <T> void onCredentialsVerified(HttpTask paramHttpTask, T paramT, Object[] paramArrayOfObject) {
        Activity activity = (Activity) paramArrayOfObject[0];
        if (paramT == null) {
            reportNullResponse(activity);
            restartLogin(activity);
            return;
        }
        if (paramT.getClass() == Utils_Public_settingsClass.class) {
            Utils_Public_settingsClass localUtils_Public_settingsClass = (Utils_Public_settingsClass) paramT;
            if (localUtils_Public_settingsClass.getResultCode() == 1000) {
                String str1 = (String) paramArrayOfObject[2];
                String str2 = (String) paramArrayOfObject[3];
                if ((paramArrayOfObject.length >= 4) && (paramArrayOfObject[1] != null)) {
                    ((LoginCompleteListener) paramArrayOfObject[1]).onLoginComplete(str1, str2, localUtils_Public_settingsClass);
                }
                sessionInfo = new LoginSession(str1, str2, localUtils_Public_settingsClass);
                return;
            }
            showResultErrorWithTitle(activity, localUtils_Public_settingsClass);
        } else {
            if (paramT.getClass() != Exception.class) {
                return;
            }
            AppUtils.showMessage(activity, activity.getString(R.string.error) + ": " + ((Exception) paramT).getMessage(), true);
        }
        restartLogin(activity);
    }


    /**
     * Swaps a fragment into the container instead of replacing the whole content, tagged with the
     * layout id as text. Calls after destroy are ignored. Any failure restarts the app.
     */
    @Override
    public void setContentView(int paramInt) {
        try {
            if (isDestroyed()) {
                return;
            }
            currentLayoutId = paramInt;
            contentFragment = replaceFragment(R.id.layoutsAsFragmentContainer, paramInt, currentView, String.valueOf(paramInt));
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            AppUtils.restartApp(this);
        }
    }

    /**
     * Sends the same request as login(), but the reply goes to the shared handlers with the
     * context array [activity, listener, user name, password]. The timeout is 40000 ms, which is
     * 40 s.
     */
    public static void verifyCredentials(final String paramString1, final String paramString2, Activity paramActivity, LoginCompleteListener paramActionListener) {
        final RequestManager localRequestManager = createRequest(paramActivity, paramActivity.getString(R.string.progressing));
        ArrayList<RequestParam> localArrayList = new ArrayList<>();
        addCommonParams(true, true, localArrayList, paramActivity);
        localArrayList.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(paramActivity)));
        localArrayList.add(RequestManager.newParam("userName", paramString1));
        localArrayList.add(RequestManager.newParam("password", paramString2));
        localRequestManager.timeoutMs = 40000;
        Class<Utils_Public_settingsClass> utilsPublicSettingsClassClass = Utils_Public_settingsClass.class;
        ProgressOverlay progressOverlay = new ProgressOverlay(paramActivity, (ViewGroup) paramActivity.findViewById(R.id.rootView), paramActivity);
        localRequestManager.executeWithView(utilsPublicSettingsClassClass, XorDecoder.decodeEmptyFallback(), "verifyCustomerCredentials", localArrayList, "POST", progressOverlay,
                new LoginResultHandler(), new LoginErrorHandler(paramActivity),
                new Object[]{paramActivity, paramActionListener, paramString1, paramString2});
    }


    /**
     * Sends this device's RSA public key (2048-bit) as XML together with a 32-character random
     * nonce. onPublicKeyRequested reads the context array by position: [0] activity, [1] callback,
     * [2] user name, [3] password, [4] listener or null, [5] nonce.
     */
    public static void requestPublicKey(String paramString1, String paramString2, final Activity paramActivity, PublicKeyCallback paramActionCallback, LoginCompleteListener paramActionListener) {
        try {
            RsaKeyStore localRsaKeyStore = new RsaKeyStore(paramActivity, paramActivity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", 0), 2048, false, true);
            RequestManager requestManager = createRequest(paramActivity, paramActivity.getString(R.string.progressing));
            ArrayList<RequestParam> localArrayList = new ArrayList<>();
            addCommonParams(true, true, localArrayList, paramActivity);
            localArrayList.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(paramActivity)));
            KeyPair keyPair = localRsaKeyStore.keyPair;
            RSAPublicKey publicKey;
            // Uses the key pair held in memory when there is one, otherwise the stored public key.
            if (keyPair == null) {
                publicKey = RsaKeyStore.parsePublicKey(localRsaKeyStore.getStoredPublicKey());
            } else {
                publicKey = (RSAPublicKey) keyPair.getPublic();
            }
            localArrayList.add(RequestManager.newParam("PK", RsaKeyStore.toXmlString(publicKey)));
            // Nonce that the server has to echo back in its answer
            String str = CryptoHelper.randomString(32);
            localArrayList.add(RequestManager.newParam("stsb", str));
            requestManager.timeoutMs = 40000;
            Class<Utils_RequestPKResult> resultClass = Utils_RequestPKResult.class;
            ProgressOverlay progressOverlay = new ProgressOverlay(paramActivity, (ViewGroup) paramActivity.findViewById(R.id.rootView), paramActivity);
            String decodeEmptyFallback = XorDecoder.decodeEmptyFallback();
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public <T> void onResponse(HttpTask paramHttpTask, T paramT, Object[] paramArrayOfObject) {
                    LoginActivity.onPublicKeyRequested(paramHttpTask, paramT, paramArrayOfObject);
                }
            };
            ErrorCallback errorCallback = new ErrorCallback() {
                @Override
                public void onError(HttpTask paramHttpTaskAlt, Exception paramExceptionAlt, Object[] parmArrayOfObjectAlt) {
                    showError(paramActivity, paramExceptionAlt);
                }
            };
            // Forgets the server key first, then rebuilds the key store. Failures here are only
            // reported, never shown to the user.
            ErrorCallback resetCallback = new ErrorCallback() {
                @Override
                public void onError(HttpTask paramHttpTaskAlt, Exception paramExceptionAlt, Object[] parmArrayOfObjectAlt) {
                    try {
                        AppBaseActivity.resetServerKey();
                        new RsaKeyStore(paramActivity, AppBaseActivity.getAppPreferences(paramActivity), 2048, true, true);
                    } catch (Exception paramActivityException) {
                        AppBaseActivity.reportException(paramActivity, "requestPK -> resetToNegotiateSPK", paramActivityException);
                    }
                }
            };
            requestManager.executeWithDialog(resultClass, decodeEmptyFallback, "requestPK", localArrayList, "POST", null, false, resultCallback, errorCallback,
                    new Object[]{paramActivity, paramActionCallback, paramString1, paramString2, paramActionListener, str}, false, progressOverlay,
                    resetCallback);
        } catch (Exception ex) {
            showError(paramActivity, ex);
        }
    }

    /**
     * Static twin of onError for callers that have no LoginActivity instance.
     */
    public static void showError(Activity paramActivity, Exception paramException) {
        if (!AppUtils.isNetworkAvailable(paramActivity)) {
            AppUtils.showMessage(paramActivity, paramActivity.getString(R.string.noInternetConnection), true);
            return;
        }
        if ((paramException != null) && (paramException.getClass() == HttpHostConnectException.class)) {
            AppUtils.showMessage(paramActivity, paramActivity.getString(R.string.serverDown), true);
            return;
        }
        AppUtils.showMessage(paramActivity, paramActivity.getString(R.string.error) + ": " + (paramException == null ? "null" : paramException.getMessage()), true);
    }

    /**
     * Here result code 0 means success, unlike the 1000 used for credentials.
     */
    public static <T> void onPublicKeyRequested(HttpTask paramHttpTask, T paramObject, Object[] paramArrayOfObject) {
        Activity paramActivity = (Activity) paramArrayOfObject[0];
        if (paramObject == null) {
            reportNullResponse(paramActivity);
            restartLogin(paramActivity);
            return;
        }
        if (paramObject.getClass() == Utils_RequestPKResult.class) {
            Utils_RequestPKResult paramActivityAlt = (Utils_RequestPKResult) paramObject;
            if (paramActivityAlt.getResultCode() == 0) {
                // A nonce that differs from the one sent is shown as server-down and reported. The
                // login screen is not restarted and the callback does not run.
                if (!((String) paramArrayOfObject[5]).equals(paramActivityAlt.stsb)) {
                    showError(paramActivity, new HttpHostConnectException(new HttpHost(""), new ConnectException()));
                    reportException(paramActivity, "onRequestPKCompleted", new Exception("stsb"));
                    return;
                }
                String str1 = (String) paramArrayOfObject[2];
                String str2 = (String) paramArrayOfObject[3];
                try {
                    String serverKey = RsaKeyStore.stripXmlWrapper((String) paramActivityAlt.value);
                    saveEncryptedPreference(paramActivity, RsaKeyStore.getSpkeKeyName(paramActivity), serverKey);
                    rsaPublicKey = RsaKeyStore.parsePublicKey(serverKey);
                } catch (InvalidKeySpecException parmArrayOfObjectAlt) {
                    showError(paramActivity, parmArrayOfObjectAlt);
                } catch (NoSuchAlgorithmException parmArrayOfObjectAlt) {
                    showError(paramActivity, parmArrayOfObjectAlt);
                }
                // The listener is null on the interactive path, because onLoginBtnClicked passes
                // null.
                LoginCompleteListener paramActivityAlt2 = null;
                if (paramArrayOfObject[4] != null) {
                    paramActivityAlt2 = (LoginCompleteListener) paramArrayOfObject[4];
                }
                if ((paramArrayOfObject.length >= 4) && (paramArrayOfObject[1] != null)) {
                    ((PublicKeyCallback) paramArrayOfObject[1]).onPublicKeyReceived(str1, str2, paramActivity, paramActivityAlt2);
                }
                return;
            }
            showResultErrorWithTitle(paramActivity, paramActivityAlt);
        } else {
            if (paramObject.getClass() != Exception.class) {
                return;
            }
            AppUtils.showMessage(paramActivity, paramActivity.getString(R.string.error) + ": " + ((Exception) paramObject).getMessage(), true);
        }
        restartLogin(paramActivity);
    }

    /**
     * Skipped when the "ilo" flag is set or when the stored user name or password is empty. In
     * that case the login screen is shown instead. A fresh key exchange runs on every automatic
     * login, even when rsaPublicKey is already set.
     */
    public static void autoLogin(Activity paramActivity, LoginCompleteListener paramActionListener) {
        SharedPreferences localSharedPreferences = paramActivity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", 0);
        String str1 = localSharedPreferences.getString("userN", "");
        String str2 = getStoredPassword(paramActivity);
        if ((!localSharedPreferences.getBoolean("ilo", false)) && (!str1.isEmpty()) && (!str2.isEmpty())) {
            requestPublicKey(str1, str2, paramActivity, new PublicKeyCallback() {
                @Override
                public void onPublicKeyReceived(String userName, String password, Activity paramActivityInner, LoginCompleteListener paramActionListenerInner) {
                    LoginActivity.verifyCredentials(userName, password, paramActivityInner, paramActionListenerInner);
                }
            }, paramActionListener);
            return;
        }
        restartLogin(paramActivity);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.menu_pay_bills, paramMenu);
        return true;
    }


    /**
     * Starts a new LoginActivity and finishes the given one. Called from LoginActivity itself,
     * this replaces the current screen with a fresh instance.
     */
    public static void restartLogin(Activity paramActivity) {
        paramActivity.startActivity(new Intent(paramActivity, LoginActivity.class));
        paramActivity.finish();
    }

    /**
     * Interactive login. The reply is handled inline, and errors go to onError because this is
     * passed as the error callback.
     */
    public void login(String paramString1, String paramString2) {
        final RequestManager localRequestManager = createRequest(this, getString(R.string.progressing));
        ArrayList<RequestParam> localArrayList = new ArrayList<>();
        addCommonParams(true, true, localArrayList, this);
        localArrayList.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        localArrayList.add(RequestManager.newParam("userName", paramString1));
        localArrayList.add(RequestManager.newParam("password", paramString2));
        localRequestManager.timeoutMs = 40000;
        Class<Utils_Public_settingsClass> utilsPublicSettingsClassClass = Utils_Public_settingsClass.class;
        ProgressOverlay progressOverlay = new ProgressOverlay(this, (ViewGroup) findViewById(R.id.rootView), this);
        localRequestManager.executeWithView(utilsPublicSettingsClassClass, XorDecoder.decodeEmptyFallback(), "verifyCustomerCredentials", localArrayList, "POST", progressOverlay, new ResultCallback() {
            @Override
            public <T> void onResponse(HttpTask paramHttpTask, T paramT, Object[] paramArrayOfObject) {
                LoginActivity paramLoginActivity = LoginActivity.this;
                if (paramT == null) {
                    // Unlike the static handlers, a null reply here is reported without restarting
                    // the screen.
                    reportNullResponse(paramLoginActivity);
                } else {
                    if (paramT.getClass() == Utils_Public_settingsClass.class) {
                        Utils_Public_settingsClass paramLoginActivityAlt = (Utils_Public_settingsClass) paramT;
                        if (paramLoginActivityAlt.getResultCode() == 1000) {
                            String str1 = (String) paramArrayOfObject[2];
                            String str2 = (String) paramArrayOfObject[3];
                            // When no name has been saved, the default is the entered name, so the
                            // comparison is 0 and the device task does not run. The comparison
                            // ignores case, so "Ali" and "ali" count as the same user.
                            if (str1.compareToIgnoreCase(paramLoginActivity.getAppPreferences().getString("userN", str1)) != 0) {
                                new RemoveAgreeDeviceTask(paramLoginActivity, "", "").execute(null, null, null);
                            }
                            saveStringPreference(paramLoginActivity, "userN", str1);
                            // Clears the "ilo" flag that autoLogin checks before logging in
                            // automatically.
                            saveBooleanPreference(paramLoginActivity, "ilo", false);
                            sessionInfo = new LoginSession(str1, str2, paramLoginActivityAlt);
                            // The password is kept encrypted only while remember-me is checked.
                            // Otherwise an empty value is written over it.
                            if ((paramLoginActivity.findViewById(R.id.rememberMeCheck_LoginByAgree) != null) && (((CheckBox) paramLoginActivity.findViewById(R.id.rememberMeCheck_LoginByAgree)).isChecked())) {
                                saveEncryptedPreference(paramLoginActivity, "yhnujm", str2);
                            } else {
                                saveEncryptedPreference(paramLoginActivity, "yhnujm", "");
                            }
                            // MainActivity is started only when this is the task root. Otherwise
                            // finishing returns to the activity underneath.
                            if (paramLoginActivity.isTaskRoot()) {
                                Intent intent = new Intent(paramLoginActivity, MainActivity.class);
                                intent.putExtra("userPassword", str2);
                                paramLoginActivity.startActivity(intent);
                            }
                            paramLoginActivity.finish();
                        } else if ((paramLoginActivityAlt.getResultCode() == 50015) && (AppUtils.isValidMobileNo(paramLoginActivity.getInputText(R.id.usernameField_LoginByAgree)))) {
                            paramLoginActivity.showMessageById(R.string.couldntLoginByMobileBecauseMobileNoIsUsedByMultipleAccounts);
                        } else if (paramLoginActivityAlt.getResultCode() == 50016) {
                            // Dialog whose confirm button counts down before it can be used
                            String title = paramLoginActivity.getString(R.string.app_name);
                            String errorString = paramLoginActivityAlt.getErrorString(paramLoginActivity);
                            OpenStoreClickListener countdownAction = new OpenStoreClickListener(paramLoginActivity);
                            // The button text starts at "5" to match the 5000 ms timer. It ticks
                            // every 500 ms.
                            AlertDialog dialog = AppUtils.showAlert(paramLoginActivity, title, errorString, String.valueOf(5));
                            dialog.setCancelable(false);
                            // -1 is the dialog's positive button. Text size unit 2 is sp.
                            Button button = dialog.getButton(-1);
                            button.setTypeface(Typeface.DEFAULT_BOLD);
                            button.setTextSize(2, 20.0F);
                            CountDownTimer timer = new CountdownDialogTimer(5000, 500L, button, countdownAction, dialog).start();
                            button.setOnClickListener(new CountdownClickHandler(countdownAction, button, timer, dialog));
                        } else {
                            showResultErrorWithTitle(paramLoginActivity, paramLoginActivityAlt);
                        }
                    } else {
                        // Result types other than the settings class and Exception are ignored.
                        if (paramT.getClass() != Exception.class) {
                            return;
                        }
                        AppUtils.showMessage(paramLoginActivity, paramLoginActivity.getString(R.string.error) + ": " + ((Exception) paramT).getMessage(), true);
                    }
                }
            }
        }, this, new Object[]{this, null, paramString1, paramString2});
    }
}
