package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: an uncaught exception reaches the application's handler, which opens the crash report screen by its
 * action; the screen sends the report and then restarts the app from the splash.
 */
public class CrashReportJobTest extends AppTestBase {
    /** Lets a thread die of an uncaught exception; the handler's System.exit is refused, as the test JVM must live on. */
    static void crash(String message) throws InterruptedException {
        Thread t = new Thread(() -> { throw new IllegalStateException(message); });
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            t.start();
            t.join();
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void aCrashIsReportedAndTheAppRestarts() throws Exception {
        LoginJobTest.loginScreen();
        crash("test crash on the login screen");
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("net.BrabeNia.SEND_LOG", report.getAction());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(report, 0);
        Activity sendLog = start(Class.forName(target.activityInfo.name).asSubclass(Activity.class), report);
        assertEquals(SendLog.class, sendLog.getClass());
        assertFalse(sendLog.isFinishing());

        waitFor("the report", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && sendLog.getString(R.string.errorHappenedReportSent).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(server.lastRequest("reportCrash").get("stackTrace").getAsString().contains("test crash on the login screen"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(sendLog.isFinishing());
        assertEquals(LogoActivity.class.getName(), shadowOf(sendLog).getNextStartedActivity().getComponent().getClassName());
    }
}
