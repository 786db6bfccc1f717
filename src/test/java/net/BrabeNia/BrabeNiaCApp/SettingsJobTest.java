package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6: settings. From the main screen: the language and the general notification switch; from an agreement:
 * its own notification switches. Each switch is sent to the server when the user comes back.
 */
public class SettingsJobTest extends AgreementScreens {
    /** Opens the settings screen that `from` started for its result. */
    static SettingsActivity openSettings(Activity from, int menuItem) {
        shadowOf(from).clickMenuItem(menuItem);
        Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
    }

    /** Taps the row of the preference with this key in the settings list. */
    static void tapRow(PreferenceActivity s, String key) {
        Preference p = s.findPreference(key);
        ListView list = s.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == p) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static JsonObject sent(String api) {
        waitFor(api, () -> server.lastRequest(api) != null);
        return server.lastRequest(api);
    }

    @Test
    public void generalNotificationsOffAndArabic() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        SettingsActivity settings = openSettings(main, R.id.action_settings);
        tapRow(settings, "notificationsNewGeneralMessage");
        tapRow(settings, "languageList");
        android.app.AlertDialog dd = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DEBUG lv=" + dd.getListView() + " count=" + (dd.getListView() == null ? -1 : dd.getListView().getCount()) + " showing=" + dd.isShowing());
        dd.getListView().performItemClick(null, 1, 1);
        for (int k = 0; k < 20; k++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); }
        System.out.println("DEBUG after showing=" + dd.isShowing() + " attached=" + dd.getWindow().getDecorView().isAttachedToWindow());
        android.preference.ListPreference lp0 = (android.preference.ListPreference) settings.findPreference("languageList");
        System.out.println("DEBUG same=" + (lp0.getDialog() == dd) + " lpdialog=" + lp0.getDialog() + " listener=" + dd.getListView().getOnItemClickListener() + " choice=" + dd.getListView().getChoiceMode());
        shadowOf(Looper.getMainLooper()).idle();
        android.preference.ListPreference lp = (android.preference.ListPreference) settings.findPreference("languageList");
        System.out.println("DEBUG lang=" + lp.getValue() + " listener=" + lp.getOnPreferenceChangeListener() + " dialog=" + ShadowAlertDialog.getLatestAlertDialog() + " " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), restart.getComponent().getClassName());
        shadowOf(main).receiveResult(new Intent(main, SettingsActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(AppUtils.isArabic(start(LogoActivity.class, restart)));
        JsonObject update = sent("updateRegisteredDevice");
        assertEquals(false, update.get("receivePublicNoti").getAsBoolean());
        assertEquals(true, update.get("receiveAgreeNoti").getAsBoolean());
    }

    @Test
    public void anAgreementsNewBillSwitchOff() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 0);
        String agreeNo = a.agreementDetails.agreeNo;
        SettingsActivity settings = openSettings(a, R.id.action_settings);
        tapRow(settings, "notifyOnNewVoucher_" + agreeNo);
        shadowOf(a).receiveResult(new Intent(a, SettingsActivity.class), Activity.RESULT_CANCELED, null);
        JsonObject update = sent("updateAgreementRegisteredDevice");
        assertEquals(agreeNo, update.get("agreeNo").getAsString());
        assertEquals(false, update.get("notiOnAgreeNewVoucher").getAsBoolean());
        assertEquals(true, update.get("notiOnAgreeNewPayment").getAsBoolean());
    }
}
