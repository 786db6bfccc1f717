/*
 * Builds the settings screen with the legacy preference framework, choosing its layout by screen
 * size. On extra-large screens it runs two-pane, with headers from a resource and the notification
 * preferences in a fragment. On smaller screens no headers are built, and setupPreferences fills
 * one flat screen instead. That screen holds either general and notification preferences, or, when
 * the intent asks for it, preferences whose keys carry an agreement number. A shared listener
 * keeps each preference's summary in step with its stored value.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import app.util.AppUtils;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {


    //region Helper Methods

    public static Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            String stringValue = newValue.toString();
            CharSequence summary = null;
            if (preference instanceof ListPreference) {

                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);
                if (index >= 0) summary = listPreference.getEntries()[index];
            } else if (preference instanceof RingtonePreference) {
                if (TextUtils.isEmpty(stringValue)) {
                    preference.setSummary(R.string.pref_ringtone_silent);
                    return true;
                }
                else {
                    Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                    if (ringtone != null) summary = ringtone.getTitle(preference.getContext());
                }
            } else summary = stringValue;
            preference.setSummary(summary);
            return true;
        }
    };

    //endregion

    //region static initSummary

    public static void initSummary(Preference preference) {
        // Attaches the listener, then calls it once with the stored value (empty when none is
        // stored), so the summary is right before any change. The preference must not be null, and
        // getString expects the stored value to be a string.
        preference.setOnPreferenceChangeListener(summaryChangeListener);
        summaryChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    //endregion

    //region checkScreenLayout

    public static boolean isSinglePane(Context context) {
        return !isLargeScreen(context);
    }
    /**
     * Masks out the size bits of screenLayout. Only the extra-large size class counts as large, so
     * small, normal and large screens all take the single-pane path.
     */
    public static boolean isLargeScreen(Context context) { return ((context.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK)>= Configuration.SCREENLAYOUT_SIZE_XLARGE); }


    //endregion

    //region onPostCreate, setupPreference, onBuildHeaders

    public final void setupPreferences() {
        // Two-pane screens get their content from headers, so nothing is added here.
        if (!isSinglePane(this)) return;
        addPreferencesFromResource(R.xml.pref_general);
        Intent intent=getIntent();
        if(intent!=null&&intent.getBooleanExtra("showSettingsForAgreement",false)){
            String agreeNo=intent.getStringExtra("agreeNoSettings");
            PreferenceCategory prefCategory=new PreferenceCategory(this);
            prefCategory.setTitle(getResources().getString(R.string.notificationsForAgreementNo)+": "+ agreeNo);
            getPreferenceScreen().addPreference(prefCategory);
            addPreferencesFromResource(R.xml.pref_agreement);
            // Every top-level entry now on the screen, including the new category, gets the
            // agreement number appended to its key, so each agreement keeps its own values. With
            // key "x" and agreement "123", the value is stored under "x123". The key is changed
            // while the entry is detached from the screen.
            for(int i=0;i<=getPreferenceScreen().getPreferenceCount()-1;i++) {
                Preference p=getPreferenceScreen().getPreference(i);
                String originalKey=p.getKey();
                getPreferenceScreen().removePreference(p);
                p.setKey(originalKey + agreeNo);
                getPreferenceScreen().addPreference(p);

            }


        }
        else {
            PreferenceCategory prefCategory=new PreferenceCategory(this);
            prefCategory.setTitle(R.string.pref_header_notifications);
            getPreferenceScreen().addPreference(prefCategory);
            addPreferencesFromResource(R.xml.pref_notification);
            initSummary(findPreference("notifications_new_message_ringtone"));
        }


    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // Preferences must be in place before the language entry can be looked up. On two-pane
            // screens nothing was added here. Any exception from setup or from that lookup is
            // caught and ignored.
            setupPreferences();
            ((ListPreference) findPreference("languageList")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // Applies the chosen value as the locale, then restarts the app through
                    // AppUtils.
                    AppUtils.setLocale(SettingsActivity.this, value.toString());
                    AppUtils.restartApp(SettingsActivity.this);
                    return true;
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        // An empty header list leaves the flat screen built by setupPreferences.
        if (!isSinglePane(this)) loadHeadersFromResource(R.xml.pref_headers, target);
    }

    //endregion

    //region onIsMultiPane

    @Override
    public boolean onIsMultiPane() {
        // True only on extra-large screens, matching the header choice in onBuildHeaders.
        return isLargeScreen(this)&&!isSinglePane(this);
    }

    //endregion


    //region Notification preference fragment

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class NotificationPreferenceFragment extends PreferenceFragment {

        /**
         * Fragment form of the notification branch in setupPreferences: it loads the same resource
         * and sets up the ringtone summary the same way.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_notification);
            initSummary(findPreference("notifications_new_message_ringtone"));
        }
    }

    //endregion
}
