/*
 * Splash screen that starts the app. It applies the language saved in the default preferences and
 * runs a splash animation, which gets reset three seconds after each time it reports itself
 * visible. Once creation finishes, it calls LoginActivity.autoLogin with a SplashLoginListener if
 * ensureMobileVerified returns true. Permission results for request codes 1 and 2 either retry
 * that auto-login or ask again, and declining the prompt closes the screen.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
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

public class LogoActivity extends Activity implements ErrorCallback {
    /**
     * Bound to the thread that constructs the activity; it delays hideSplashTask, and
     * removeCallbacks keeps at most one pending.
     */
    public Handler handler = new Handler();
    public Runnable hideSplashTask = new Runnable() {
        @Override
        public void run() {
            splashScreen.reset();
        }
    };
    public SplashAnimator splashScreen;

    /**
     * Posts a LogoNavigator to run 3000 ms later on a new Handler for the calling thread.
     */
    public static void scheduleLogin(LogoActivity activity) {
        new Handler().postDelayed(new LogoNavigator(activity), 3000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String language = preferences.getString("languageList", "default");
            // Applied only when the value is not "default" and differs, ignoring case, from the
            // current language. Example: saved "de" with current "en" calls setLocale, while saved
            // "EN" with current "en" does not.
            if ((language.compareToIgnoreCase("default") != 0) && (language.compareToIgnoreCase(AppUtils.getCurrentLanguage()) != 0)) {
                AppUtils.setLocale(this, language);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        try {
            getActionBar().hide();
        } catch (Exception e) {
            // no action bar to hide
        }
        setContentView(R.layout.activity_logo);
        final View contentView = findViewById(R.id.fullscreen_content);
        try {
            contentView.setBackgroundResource(R.drawable.splash_withlogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        splashScreen = SplashAnimator.create(this, contentView, 6);
        splashScreen.start();
        splashScreen.listener = new SplashAnimator.AnimationListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            public void onStateChanged(boolean visible) {
                // Each visible report cancels any pending hide and posts a new one 3000 ms later,
                // so only the latest showing counts.
                if (visible) {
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
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String language = preferences.getString("languageList", "default");
            if ((language.compareToIgnoreCase("default") != 0) && (language.compareToIgnoreCase(AppUtils.getCurrentLanguage()) != 0)) {
                AppUtils.setLocale(this, language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The locale check above repeats the one in onCreate; auto-login starts only when
        // ensureMobileVerified returns true.
        if (AppBaseActivity.ensureMobileVerified(this)) {
            LoginActivity.autoLogin(this, new SplashLoginListener(this));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1, granted with exactly one result, creates the CompanyApp folder under DCIM if it
        // is missing (a failed mkdir only prints). Code 1 otherwise goes to super, code 2 goes
        // straight to the shared check below, and other codes return.
        if (requestCode != 1) {
            if (requestCode != 2) {
                return;
            }
        } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            System.out.println("granted");
            File file = new File(AppUtils.getStoragePath(true, "CompanyApp", Environment.DIRECTORY_DCIM));
            if (!file.exists() && !file.mkdir()) {
                System.out.println("failed");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // For codes 1 and 2 with exactly one result: a grant retries auto-login. A denial shows a
        // dialog whose yes requests READ_PHONE_STATE again under code 2 and whose close finishes
        // the activity. Example: each further denial brings this dialog back until close is
        // chosen.
        if (grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AppBaseActivity.ensureMobileVerified(this)) {
                    LoginActivity.autoLogin(this, new SplashLoginListener(this));
                }
            } else {
                new DialogHelper().showConfirmDialog(this, getString(R.string.app_name), getString(R.string.permissionNeeded), getString(R.string.yes), getString(R.string.close), false, new ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed, Object[] args) {
                        if (confirmed) {
                            AppUtils.ensurePermission(LogoActivity.this, Manifest.permission.READ_PHONE_STATE, "", 2);
                            return;
                        }
                        LogoActivity.this.finish();
                    }
                }, null);
            }
        }
    }


    @Override
    public void onError(HttpTask task, Exception error, Object[] extraData) {
        String msg;
        if (!BaseActivity.isActivityConnected(this)) {
            msg = getString(R.string.noInternetConnection);
        } else if ((error == null)
                || (error.getClass() != HttpHostConnectException.class)) {
            msg = getString(R.string.error) + ": " + (error == null ? "null" : error.getMessage());
        } else {
            msg = getString(R.string.serverDown);
        }
        AppUtils.showMessage(this, msg, true);
    }
}
