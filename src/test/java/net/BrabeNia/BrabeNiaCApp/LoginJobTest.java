/*
 * Reaches the login screen the way the app does: a verified mobile number is saved as an encrypted
 * preference, the app is launched, and the screen the splash starts is followed. The tests check
 * the remember-me default and the forgot-password link, a successful login that stores the user
 * name and password, and the errors for empty fields and a wrong password.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppBaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: log in on the login screen, which the splash shows when no credentials are stored. */
public class LoginJobTest extends AppTestBase {
    /** A device whose mobile number was verified earlier, with no stored credentials: the splash shows the login screen. */
    static LoginActivity loginScreen() throws Exception {
        // A bare Activity is built only to supply a Context for saving the preference before the
        // app starts.
        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        // Saved before launch, so the splash finds it on its first run.
        AppBaseActivity.saveEncryptedPreference(any, "UVMTPE", "0599000111");
        // The cast fails if the splash leads anywhere other than the login screen.
        return (LoginActivity) follow(launchApp());
    }

    /**
     * Only sets the text; callers press the login button themselves.
     */
    static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.usernameField_LoginByAgree)).setText(user);
        ((EditText) login.findViewById(R.id.passwordField_LoginByAgree)).setText(password);
    }

    @Test
    public void logInRememberedAndForgotPasswordLink() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.forgotMyPasswordLBL).performClick();
        // The link opens a web page through a VIEW intent, before any login.
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Remember-me is checked by default, and the login below then stores both the user name
        // and the password.
        assertTrue(((CheckBox) login.findViewById(R.id.rememberMeCheck_LoginByAgree)).isChecked());

        type(login, "ahmad.k@example.com", "Test1234");
        login.findViewById(R.id.loginBtn_LoginByAgree).performClick();
        assertEquals(MainActivity.class, follow(login).getClass());
        assertEquals("ahmad.k@example.com", login.getAppPreferences().getString("userN", ""));
        assertEquals("Test1234", AppBaseActivity.getStoredPassword(login));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreShown() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.loginBtn_LoginByAgree).performClick();
        // With both fields empty, the toast is read at once, with no wait.
        assertEquals(login.getString(R.string.pleaseEnterValidUsernameAndPassword), ShadowToast.getTextOfLatestToast());

        type(login, "ahmad.k@example.com", "Wrong999");
        login.findViewById(R.id.loginBtn_LoginByAgree).performClick();
        // The wrong-password error comes as an alert dialog rather than a toast, and only after
        // the request, hence the wait.
        waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Wrong user name or password".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // No next screen was started, and the user stays logged out.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(!AppBaseActivity.isLoggedIn());
    }
}
