/*
 * Tests the SMS check in RegisterMobileActivity. One test goes through verifiedNewInstall and
 * checks that the number is stored and that the login screen is shown. The other enters a
 * too-short number, then a valid one, and types a code that cannot match the stub server's. It
 * then checks that nothing is stored, that no screen is started, and that the resend button is
 * enabled only after its countdown.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppBaseActivity;
import stubserver.StubServer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the mobile check of a new install: ask for an SMS code, enter it, go on to the login screen. */
public class VerifyMobileJobTest extends AppTestBase {
    @Test
    public void verifyTheMobileNumberBySmsCode() throws Exception {
        LoginActivity login = verifiedNewInstall("0599000222");
        assertEquals("0599000222", AppBaseActivity.getStoredMobile(login));
        assertTrue(visibleTexts(login).contains(login.getString(R.string.login)));
    }

    @Test
    public void anInvalidNumberAndARejectedCodeAreShown() throws Exception {
        RegisterMobileActivity check = (RegisterMobileActivity) follow(launchApp());
        EditText mobile = check.findViewById(R.id.mobileNoField_verifyMobileActivity);
        mobile.setText("12345");
        check.findViewById(R.id.verifyBtn_verifyMobileActivity).performClick();
        // A number that is too short is refused at once by toast, with no wait for the server.
        assertEquals(check.getString(R.string.invalidMobileNo), ShadowToast.getTextOfLatestToast());

        mobile.setText("0599000222");
        check.findViewById(R.id.verifyBtn_verifyMobileActivity).performClick();
        // The code field only becomes visible once a code has been requested for a valid number.
        waitFor("the code field", () -> check.findViewById(R.id.receivedCodeField_verifyMobileActivity).isShown());
        // Chooses whichever of the two codes differs from the one the stub server sent, so the
        // entered code is always wrong.
        String wrong = "000000".equals(StubServer.lastVerificationCode("0599000222")) ? "111111" : "000000";
        ((EditText) check.findViewById(R.id.receivedCodeField_verifyMobileActivity)).setText(wrong);
        check.findViewById(R.id.verifyBtn_verifyMobileActivity).performClick();
        waitForToast("Wrong or expired verification code");
        // A rejected code leaves the stored mobile empty.
        assertEquals("", AppBaseActivity.getStoredMobile(check));
        assertEquals(null, shadowOf(check).getNextStartedActivity());

        // "Resend the code" can be tapped only once its countdown has ended.
        Button resend = check.findViewById(R.id.countDownTimerLBL_verifyMobileActivity);
        assertFalse(resend.isEnabled());
        // Runs the main looper's scheduled tasks across 121 simulated seconds, which the test
        // expects to end the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(resend.isEnabled());
    }
}
