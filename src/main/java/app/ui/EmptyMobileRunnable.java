package app.ui;

import android.app.Activity;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * First start (no mobile number stored yet): offers the app language chooser, whose buttons are
 * saveAppLangButton and cancelAppLangButton.
 */
public class EmptyMobileRunnable implements Runnable {
    public final AppBaseActivity activity;

    public EmptyMobileRunnable(Activity context, AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.languageDialog = AppUtils.showLayoutDialog(activity, R.layout.app_language_layout, activity.getString(R.string.selectAppLanguage), "");
    }
}
