package app.ui;

import android.app.Activity;
import android.preference.PreferenceManager;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * First start (no mobile number stored yet): offers the app language chooser, whose buttons are
 * saveAppLangButton and cancelAppLangButton. Both store "languageList", so it is offered until
 * answered (a chosen language restarts the app).
 */
public class LanguageChooserTask implements Runnable {
    public final AppBaseActivity activity;

    public LanguageChooserTask(Activity context, AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PreferenceManager.getDefaultSharedPreferences(activity).contains("languageList"))
            return;
        activity.languageDialog = AppUtils.showLayoutDialog(activity, R.layout.app_language_layout, activity.getString(R.string.selectAppLanguage), "");
    }
}
