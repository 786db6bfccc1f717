/*
 * Drives the new-user registration form inside LoginActivity under Robolectric. openFilledForm
 * starts from a verified new install, opens the form and fills every field except the first name
 * and the e-mail, and each test completes those itself before pressing submit. One test checks
 * that a successful submit returns to the login form with the new e-mail already in the username
 * field and that logging in then reaches MainActivity. The other checks that an empty first name
 * is refused by toast and that an e-mail the server already knows is refused while the typed
 * values stay in place.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J3: a new user, past the mobile check, creates an account from the login screen and logs in with it. */
public class RegisterUserJobTest extends AppTestBase {
    /**
     * Casts whatever the id finds to EditText, so a wrong id fails with a NullPointerException and
     * a non-text view fails with a ClassCastException at the point of typing.
     */
    static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** The form for an e-service user with agreement 240700310 (no owner yet), filled but for the e-mail and first name. */
    static LoginActivity openFilledForm(String mobile) throws Exception {
        LoginActivity login = verifiedNewInstall(mobile);
        login.findViewById(R.id.createAccountBtn_LoginByAgree).performClick();
        // The form appears after the click, so the fields below are only looked up once its submit
        // button exists.
        waitFor("the form", () -> login.findViewById(R.id.submitBtn_newUserLayout) != null);
        // The form's mobile field is prefilled from the number verified at install, so it must
        // equal the number given here.
        assertEquals(mobile, ((EditText) login.findViewById(R.id.mobileNoField_newUserLayout)).getText().toString());
        type(login, R.id.agreeNoField_newUserLayout, "240700310");
        type(login, R.id.agreeDescField_newUserLayout, "Home");
        login.findViewById(R.id.meterInvoice_newUserField).performClick();
        type(login, R.id.lastInvoiceNoField_newUserLayout, "4100002");
        ((RadioGroup) login.findViewById(R.id.propertyTypeGroupField_newUserLayout)).getChildAt(0).performClick();
        type(login, R.id.lNameField_newUserLayout, "Haddad");
        type(login, R.id.IDField_newUserLayout, "123456782");
        type(login, R.id.passwordField_newUserLayout, "Omar2024x");
        type(login, R.id.confirmPasswordField_newUserLayout, "Omar2024x");
        return login;
    }

    @Test
    public void registerANewUserAndLogIn() throws Exception {
        LoginActivity login = openFilledForm("0599000444");
        type(login, R.id.fNameField_newUserLayout, "Omar");
        type(login, R.id.emailField, "omar.h@example.com");
        login.findViewById(R.id.submitBtn_newUserLayout).performClick();
        // A successful submit replaces the form, so the submit button disappearing marks the
        // return to the login screen.
        waitFor("the login form", () -> login.findViewById(R.id.submitBtn_newUserLayout) == null);
        assertEquals(login.getString(R.string.doneSucessfully), ShadowToast.getTextOfLatestToast());
        // The username field is filled later, so the test waits for it before pressing login.
        waitFor("the new user's name", () -> "omar.h@example.com".equals(login.getInputText(R.id.usernameField_LoginByAgree)));
        login.findViewById(R.id.loginBtn_LoginByAgree).performClick();
        assertEquals(MainActivity.class, follow(login).getClass());
    }

    @Test
    public void anEmptyFieldAndAUsedEmailAreShown() throws Exception {
        LoginActivity login = openFilledForm("0599000555");
        type(login, R.id.emailField, "ahmad.k@example.com");
        login.findViewById(R.id.submitBtn_newUserLayout).performClick();
        // The expected text is the template with {0} replaced by the first-name label, so the
        // check follows whatever those strings hold; it needs no wait because the empty field is
        // refused by the form itself.
        assertEquals(login.getString(R.string.youMustEnterField).replace("{0}", login.getString(R.string.firstName)), ShadowToast.getTextOfLatestToast());

        type(login, R.id.fNameField_newUserLayout, "Omar");
        login.findViewById(R.id.submitBtn_newUserLayout).performClick();
        waitForToast(login.getString(R.string.emailOrMobileNoIsAlreadyUsedForAnotherAccount));
        // After the server's refusal, the first name typed before is still in its field.
        assertEquals("Omar", login.getInputText(R.id.fNameField_newUserLayout));
    }
}
