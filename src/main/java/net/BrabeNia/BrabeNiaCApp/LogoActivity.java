package net.BrabeNia.BrabeNiaCApp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import app.util.AppUtils;

import app.ui.SplashLoginListener;
import app.ui.LogoNavigator;
import app.ui.HttpTask;
import app.ui.BaseActivity;
import app.ui.ConfirmCallback;
import app.ui.DialogHelper;
import app.ui.AppBaseActivity;
import app.ui.ErrorCallback;
import app.ui.splash.SplashAnimator;

import java.io.File;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Splash screen. It applies the saved language, runs the splash animation and starts automatic
 * login once the mobile check passes.
 */
public class LogoActivity extends Activity implements ErrorCallback {
    public Handler handler = new Handler();
    public Runnable hideSplashTask = new Runnable() {
        @Override
        public void run() {
            splashScreen.reset();
        }
    };
    public SplashAnimator splashScreen;

    /**
     * Opens the next screen after 3000 ms. The new Handler binds to the calling thread's looper,
     * so this must run on a thread that has one.
     */
    public static void scheduleLogin(LogoActivity paramLogoActivity) {
        new Handler().postDelayed(new LogoNavigator(paramLogoActivity), 3000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // "default" keeps the system language. The locale is changed only when the saved one
            // differs, ignoring case, and this happens before setContentView so the layout
            // inflates in that language.
            SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String str = localSharedPreferences.getString("languageList", "default");
            if ((str.compareToIgnoreCase("default") != 0) && (str.compareToIgnoreCase(AppUtils.getCurrentLanguage()) != 0)) {
                AppUtils.setLocale(this, str);
            }
        } catch (Exception localException1) {
            System.out.println(localException1.getMessage());
        }
        try {
            getActionBar().hide();
        } catch (Exception localException2) {
            // no action bar to hide
        }
        setContentView(R.layout.activity_logo);
        final View localView = findViewById(R.id.fullscreen_content);
        try {
            localView.setBackgroundResource(R.drawable.splash_withlogo);
        } catch (Exception localException4) {
            localException4.printStackTrace();
        }
        splashScreen = SplashAnimator.create(this, localView, 6);
        splashScreen.start();
        // The listener is attached after start(). Each true state removes any pending hide before
        // posting a new one, so at most one hide is queued, 3 s ahead.
        splashScreen.listener = new SplashAnimator.AnimationListener() {
            @Override
            @TargetApi(13)
            public void onStateChanged(boolean paramBoolean) {
                if (paramBoolean) {
                    handler.removeCallbacks(hideSplashTask);
                    handler.postDelayed(hideSplashTask, 3000);
                }
            }
        };
        splashScreen.reset();
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String str = localSharedPreferences.getString("languageList", "default");
            if ((str.compareToIgnoreCase("default") != 0) && (str.compareToIgnoreCase(AppUtils.getCurrentLanguage()) != 0)) {
                AppUtils.setLocale(this, str);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // Automatic login starts only when the mobile check returns true.
        if (AppBaseActivity.ensureMobileVerified(this)) {
            LoginActivity.autoLogin(this, new SplashLoginListener(this));
        }
    }


    @Override
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
        // Code 1 creates the DCIM folder when granted. Code 2 comes from the re-request below.
        // Other codes are ignored. mkdir creates only the last path level.
        if (paramInt != 1) {
            if (paramInt != 2) {
                return;
            }
        } else if (paramArrayOfInt.length == 1 && paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED) {
            System.out.println("granted");
            File file = new File(AppUtils.getStoragePath(true, "CompanyApp", Environment.DIRECTORY_DCIM));
            if (!file.exists() && !file.mkdir()) {
                System.out.println("failed");
            }
        } else {
            super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
        }
        // An empty results array, as from a cancelled request, leads to neither login nor the
        // dialog.
        if (paramArrayOfInt.length == 1) {
            if (paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED) {
                if (AppBaseActivity.ensureMobileVerified(this)) {
                    LoginActivity.autoLogin(this, new SplashLoginListener(this));
                }
            } else {
                // Yes re-requests the phone-state permission under code 2. Close finishes the
                // splash.
                new DialogHelper().showConfirmDialog(this, getString(R.string.app_name), getString(R.string.permissionNeeded), getString(R.string.yes), getString(R.string.close), false, new ConfirmCallback() {
                    @Override
                    public void onResult(boolean paramBoolean, Object[] paramArrayOfObject) {
                        if (paramBoolean) {
                            AppUtils.ensurePermission(LogoActivity.this, "android.permission.READ_PHONE_STATE", "", 2);
                            return;
                        }
                        LogoActivity.this.finish();
                    }
                }, null);
            }
        }
    }


    @Override
    public void onError(HttpTask paramHttpTask, Exception paramException, Object[] paramArrayOfObject) {
        int msg_id;
        String msg;
        // Connectivity is checked before the exception type, so offline always wins over
        // server-down.
        if (!BaseActivity.isActivityConnected(this)) {
            msg_id = R.string.noInternetConnection;
            msg = getString(msg_id);
        } else if ((paramException == null)
                || (paramException.getClass() != HttpHostConnectException.class)) {
            msg = (new StringBuilder(String.valueOf(getString(R.string.error)))).append(": ").append(
                    paramException == null ? "null" : paramException.getMessage()).toString();
        } else {
            msg_id = R.string.serverDown;
            msg = getString(msg_id);
        }
        AppUtils.showMessage(this, msg, true);
    }
}
