/*
 * Changes the password through two dialogs opened from the main menu. The first dialog asks for
 * the current password; the second asks for the new one and its confirmation. The first test then
 * logs out and logs in again with the new password already filled in. The second checks that a
 * wrong current password and a mismatch each leave their dialog open with an error toast.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppBaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: change the password from the main screen's menu, log out, and log in again with the new one. */
public class ChangePasswordJobTest extends AppTestBase {
    /** Menu "change password", then the current password in its dialog; returns the dialog shown next. */
    static AlertDialog enterCurrentPassword(MainActivity main, String current) {
        shadowOf(main).clickMenuItem(R.id.action_change_password);
        AlertDialog ask = dialog();
        ((EditText) ask.findViewById(R.id.inputField_modalDialog)).setText(current);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returns whatever dialog is latest; after a wrong password that is still the same ask
        // dialog, which the second test relies on.
        return dialog();
    }

    /**
     * Fills both fields and confirms without waiting, so callers wait for the result or read the
     * toast themselves.
     */
    static void enterNewPassword(AlertDialog d, String password, String confirm) {
        ((EditText) d.findViewById(R.id.firstInput_twoFieldsInputLayout)).setText(password);
        ((EditText) d.findViewById(R.id.secondInput_twoFieldsInputLayout)).setText(confirm);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changePasswordLogOutAndLogInWithIt() throws Exception {
        MainActivity main = loggedInMain("lina.h@example.com", "Test0000", "0599000333");
        AlertDialog change = enterCurrentPassword(main, "Test0000");
        enterNewPassword(change, "NewPass99", "NewPass99");
        // The dialog closing is the sign that the change went through, so the toast is read only
        // after that.
        waitFor("the change", () -> !change.isShowing());
        assertEquals(main.getString(R.string.doneSucessfully), ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.action_logout);
        LoginActivity login = (LoginActivity) follow(main);
        // After logout the logged-in flag is cleared and the login screen is prefilled with the
        // new password.
        assertTrue(!AppBaseActivity.isLoggedIn());
        assertEquals("NewPass99", login.getInputText(R.id.passwordField_LoginByAgree));
        login.findViewById(R.id.loginBtn_LoginByAgree).performClick();
        assertEquals(MainActivity.class, follow(login).getClass());
    }

    @Test
    public void aWrongCurrentPasswordAndAMismatchAreShown() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        AlertDialog ask = enterCurrentPassword(main, "Wrong999");
        assertEquals(main.getString(R.string.wrongPassword), ShadowToast.getTextOfLatestToast());
        // A wrong current password keeps the dialog open so it can be retried in place, as the
        // next lines do.
        assertTrue(ask.isShowing());

        ((EditText) ask.findViewById(R.id.inputField_modalDialog)).setText("Test1234");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog change = dialog();
        enterNewPassword(change, "NewPass99", "NewPass98");
        assertEquals(main.getString(R.string.passwordAndConfirmPasswordDoesntMatch), ShadowToast.getTextOfLatestToast());
        // The mismatch toast is read straight after the click with no wait, and the new-password
        // dialog stays open.
        assertTrue(change.isShowing());
    }
}
