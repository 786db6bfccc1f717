package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ui.AppBaseActivity;
import app.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J1: the launcher's part. A new install goes from the splash screen to the mobile check; a returning user
 * is logged in by the splash, in the language chosen before, and reaches the main screen.
 */
public class StartAppTest extends AppTestBase {
    @Test
    public void newInstallReachesTheMobileCheck() throws Exception {
        Activity splash = launchApp();
        assertEquals(LogoActivity.class, splash.getClass());
        Activity next = follow(splash);
        System.out.println("Showing " + next.getClass().getSimpleName() + ": " + visibleTexts(next));
        assertEquals(RegisterMobileActivity.class, next.getClass());
    }

    @Test
    public void returningUserIsLoggedInInTheSavedLanguage() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        PreferenceManager.getDefaultSharedPreferences(any).edit().putString("languageList", "ar").commit();
        AppBaseActivity.saveStringPreference(any, "userN", "ahmad.k@example.com");
        AppBaseActivity.saveEncryptedPreference(any, "yhnujm", "Test1234");
        AppBaseActivity.saveEncryptedPreference(any, "UVMTPE", "0599000111");
        Activity splash = launchApp();
        assertTrue(AppUtils.isArabic(splash));
        Activity next = follow(splash);
        System.out.println("Showing " + next.getClass().getSimpleName() + ": " + visibleTexts(next));
        assertEquals(MainActivity.class, next.getClass());
        assertEquals("ahmad.k@example.com", AppBaseActivity.getSessionUser());
    }
}
