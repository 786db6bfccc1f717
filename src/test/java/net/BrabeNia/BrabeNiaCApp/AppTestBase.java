package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub web service on 127.0.0.1 for each test class and points the app's settings at it.
 * The app's requests run on real background threads; waitFor turns the main looper until a
 * condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("service.url", base + "/svc/");
        System.setProperty("report.url", base + "/rpt/");
        System.setProperty("receipt.url", base + "/receipt");
        System.setProperty("service.key", StubServer.publicKeyText());
    }

    /** Each test is a new install in a new process: no key exchange or login is left from an earlier test. */
    @Before
    public void newProcess() {
        app.ui.AppBaseActivity.rsaPublicKey = null;
        app.ui.AppBaseActivity.sessionInfo = null;
        app.ui.LoginSession.settings = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Turns the main looper (and its delayed tasks) until cond holds; fails after 30 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The launcher activity as Android starts it: resolved from the manifest's MAIN/LAUNCHER entry. */
    protected static Activity launchApp() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until `from` starts another activity, then starts that one as Android would. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        final Intent[] next = new Intent[1];
        waitFor("a new screen from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    /**
     * A returning user: stores the credentials and verified mobile the way the app keeps them, then
     * starts the app from its launcher; the splash logs in and opens the main screen.
     */
    protected static MainActivity loggedInMain(String user, String password, String mobile) throws ClassNotFoundException {
        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        app.ui.AppBaseActivity.saveStringPreference(any, "userN", user);
        app.ui.AppBaseActivity.saveEncryptedPreference(any, "yhnujm", password);
        app.ui.AppBaseActivity.saveEncryptedPreference(any, "UVMTPE", mobile);
        MainActivity main = (MainActivity) follow(launchApp());
        waitFor("login", app.ui.AppBaseActivity::isLoggedIn);
        return main;
    }

    /**
     * A new install as a new user goes through it: the splash opens the mobile check, the user asks for the
     * SMS code (the stub logs it), enters it, and the app goes on to the login screen.
     */
    protected static LoginActivity verifiedNewInstall(String mobile) throws ClassNotFoundException {
        RegisterMobileActivity check = (RegisterMobileActivity) follow(launchApp());
        ((TextView) check.findViewById(R.id.mobileNoField_verifyMobileActivity)).setText(mobile);
        check.findViewById(R.id.verifyBtn_verifyMobileActivity).performClick();
        waitFor("the code field", () -> check.findViewById(R.id.receivedCodeField_verifyMobileActivity).isShown());
        ((TextView) check.findViewById(R.id.receivedCodeField_verifyMobileActivity)).setText(StubServer.lastVerificationCode(mobile));
        check.findViewById(R.id.verifyBtn_verifyMobileActivity).performClick();
        return (LoginActivity) follow(check);
    }

    /** Drags the view down from its top, as a user pulls a list to refresh it. */
    protected static void pull(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 600, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** The dialog shown last. */
    protected static android.app.AlertDialog dialog() {
        return (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void waitForToast(String text) {
        waitFor("the message \"" + text + "\"", () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE ...) of the dialog shown last, as the user would. */
    protected static android.app.AlertDialog answerDialog(int which) {
        android.app.AlertDialog d = dialog();
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /** Clicks the visible view (button, label) that shows this text, as the user taps it. */
    protected static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\" on " + visibleTexts(a));
        v.performClick();
        idle();
    }

    protected static void tap(android.app.Dialog d, String text) {
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\" in the dialog");
        v.performClick();
        idle();
    }

    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    protected static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews of a screen, in layout order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
