package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J1: the launcher's part. A new install goes from the splash screen to the mobile check. */
public class StartAppTest extends AppTestBase {
    @Test
    public void newInstallReachesTheMobileCheck() throws Exception {
        Activity splash = launchApp();
        assertEquals(LogoActivity.class, splash.getClass());
        Activity next = follow(splash);
        System.out.println("Showing " + next.getClass().getSimpleName() + ": " + visibleTexts(next));
        assertEquals(RegisterMobileActivity.class, next.getClass());
    }
}
