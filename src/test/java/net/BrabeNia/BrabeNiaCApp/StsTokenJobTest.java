/*
 * Tests the STS token dialog of a prepaid meter's agreement. typeToken logs in, opens the
 * smart-meter menu and its token dialog, and types each group into the matching field in order.
 * One test checks that focus moves on after four full groups, sends the fifth through two
 * confirmations, reads the meter's answer and then resends the last token from the meter details.
 * The other checks that 19 digits bring up an error dialog in place of sending.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J15 STS tokens on a prepaid smart meter: send one, resend the last. */
public class StsTokenJobTest extends AgreementScreens {
    /**
     * The group fields in token order: groups[i] goes into FIELDS[i], so more than five groups
     * would overflow this array.
     */
    private static final int[] FIELDS = {R.id.firstSTSComb_STSTokenFields, R.id.secondSTSComb_STSTokenFields,
            R.id.thirdSTSComb_STSTokenFields, R.id.fourthSTSComb_STSTokenFields, R.id.fifthSTSComb_STSTokenFields};

    /**
     * Set by typeToken and used later by the test to move on to the meter details.
     */
    private AgreementActivity a;

    /** Sara's only agreement opens at once; Smart meter, Send token, the token typed in its five groups. */
    private AlertDialog typeToken(String... groups) throws Exception {
        a = myAgreements("sara.n@example.com", "Test5678", "0599000222");
        waitForDashboard(a);
        tap(a, "Smart meter");
        tap(dialog(), "Send token");
        AlertDialog tokenDialog = dialog();
        for (int i = 0; i < groups.length; i++) {
            EditText field = tokenDialog.findViewById(FIELDS[i]);
            // Focus is put on the field before typing, so the move to the next field starts from
            // the right one.
            field.requestFocus();
            field.setText(groups[i]);
        }
        return tokenDialog;
    }

    @Test
    public void sendATokenThenResendTheLast() throws Exception {
        AlertDialog tokenDialog = typeToken("5678", "1234", "5678", "1234");
        // Four full groups of four digits have moved focus to the fifth field.
        assertEquals(FIELDS[4], tokenDialog.getCurrentFocus().getId()); // a full group moves on to the next
        ((EditText) tokenDialog.findViewById(FIELDS[4])).setText("5678");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialogText().contains("This may take a while. Continue?"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("the meter's answer", () -> dialogText().startsWith("Read meter\nReading = ["));
        // The balance must be a three-digit number starting with 1 plus decimals, meaning at least
        // 100 once the token is added.
        assertTrue(dialogText(), dialogText().matches("(?s).*Prepayment balance = \\[1\\d\\d\\.\\d+\\].*")); // 85 kWh + the token's
        answerDialog(AlertDialog.BUTTON_POSITIVE);

        tap(a, "Meter");
        // The last token is shown as its five groups joined: 5678+1234+5678+1234+5678 gives 20
        // digits.
        assertTrue(visibleTexts(a).contains("--> 56781234567812345678"));
        a.findViewById(R.id.resendLastChargeBtn_meterDtls).performClick();
        waitForToast("Done.");
    }

    @Test
    public void aTokenMustHaveTwentyDigits() throws Exception {
        // Four groups of 4 and one of 3 give 19 digits, one short of 20.
        AlertDialog tokenDialog = typeToken("5678", "1234", "5678", "1234", "567");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The refusal appears as a new dialog rather than the token dialog.
        assertTrue(dialog() != tokenDialog);
        assertTrue(dialogText().contains("Invalid token: it must have 20 digits."));
    }
}
