package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        AlertDialog languages = dialog();
        languages.getListView().performItemClick(null, 1, 1);
        languages.dismiss(); // the list posts its own dismissal on the dialog's view, which Robolectric does not run
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), restart.getComponent().getClassName());
        shadowOf(main).receiveResult(new Intent(main, SettingsActivity.class), Activity.RESULT_CANCELED, null);
        Activity splash = start(LogoActivity.class, restart);
        assertTrue(AppUtils.isArabic(splash));
        // The app's requests go out one after another: once the restarted app has logged in and opens the main screen,
        // the update sent before it has been answered (sent() then reads it, not the one an agreement's settings also send).
        waitFor("the restarted app's main screen", () -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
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
