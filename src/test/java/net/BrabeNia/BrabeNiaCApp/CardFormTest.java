/*
 * Tests the card payment form reached from an account's debts. Each refused() call puts one bad
 * value into an otherwise accepted card and expects one specific toast. The scanner tests replace
 * card.io's camera check through a Robolectric shadow: without the shadow the scan button is
 * hidden. With it, the form shows an explanation, starts CardIOActivity, fills its fields from the
 * returned CreditCard, and answers a cancelled scan with a retry toast.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card form (VisaPaymentFragment) of J16-J19: what it refuses, and scanning a card with card.io. */
public class CardFormTest extends PaymentScreens {

    /** A device whose camera can read cards (card.io's own check needs its native code and a camera). */
    @Implements(CardIOActivity.class)
    public static class CameraThatReadsCards extends ShadowActivity {
        @Implementation
        protected static boolean canReadCardWithCamera() {
            return true;
        }
    }

    /**
     * Opens the debts of one agreement with the pay-debts action, then a new card form; every test
     * in the file starts from this state.
     */
    private static PayBillsActivity cardForm() throws ClassNotFoundException {
        PayBillsActivity pay = debtsOf(loggedInMain("ahmad.k@example.com", "Test1234", "0599000111"), "240700310", R.string.payDebts);
        newCardForm(pay);
        return pay;
    }

    /**
     * The CVV is fixed at "123". Only the latest toast is read, so a check that showed no toast
     * would leave the previous message in place; consecutive cases here expect different messages.
     */
    private static void refused(Activity a, String holder, String number, String expiry, String holderId, String message) {
        payByCard(a, holder, number, expiry, "123", holderId);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardDetailsTheFormRefuses() throws Exception {
        PayBillsActivity pay = cardForm();
        // The empty-field message is a template whose {0} is replaced by the card-number label,
        // the same way the form fills it.
        refused(pay, "Omar Odeh", "", future(12), "123456782", pay.getString(R.string.youMustEnterField).replace("{0}", pay.getString(R.string.VISANoLabel)));
        // A one-word holder name is refused as a personal name.
        refused(pay, "Omar", "4111111111111111", future(12), "123456782", pay.getString(R.string.invalidPersonalName));
        // This row differs from the accepted ones only in the holder ID digits, so it reaches the
        // ID check.
        refused(pay, "Omar Odeh", "4111111111111111", future(12), "123456789", pay.getString(R.string.invalidVisaHolderIDCardNo));
        refused(pay, "Omar Odeh", "4111", future(12), "123456782", pay.getString(R.string.creditCardNoIsInvalid));
        refused(pay, "Omar Odeh", "4111111111111111", "", "123456782", pay.getString(R.string.invalidMonthCardExpiryDate));
        // A past month and year pass the format check but fail the later-than-today check;
        // future(...) gives expiries the form accepts.
        refused(pay, "Omar Odeh", "4111111111111111", "012020", "123456782", pay.getString(R.string.expiryDateShouldBeGreaterThanToday));
        ((RadioButton) pay.findViewById(R.id.creditPayment)).setChecked(true);
        set(pay, R.id.visaPaymentsNoField_visaPaymentsLayout, "5");
        // With instalments chosen and 5 entered, the range message comes back with {0} filled by 3
        // for this debt.
        refused(pay, "Omar Odeh", "4111111111111111", future(12), "123456782", pay.getString(R.string.numberOfPaymentsMustBeBetween).replace("{0}", "3"));
    }

    @Test
    public void noScanButtonWhereTheCameraCannotReadCards() throws Exception {
        PayBillsActivity pay = cardForm();
        // isShown is false when the view or any parent is hidden; without the shadow the button
        // stays hidden.
        assertFalse(pay.findViewById(R.id.scanCCByCamBtn_VisaPaymentsLayout).isShown());
    }

    @Test
    @Config(shadows = CameraThatReadsCards.class)
    public void cardIsScannedWithTheCamera() throws Exception {
        PayBillsActivity pay = cardForm();
        assertTrue(pay.findViewById(R.id.scanCCByCamBtn_VisaPaymentsLayout).isShown());
        // The explanation dialog is already up right after the form opens, before any tap on the
        // scan button.
        assertTrue(dialogText(), dialogText().contains(pay.getString(R.string.scanCreditCardByCamera)));
        answerDialog(AlertDialog.BUTTON_POSITIVE); // the one-time explanation's OK opens the scanner
        // The explanation's OK starts the scanner at once, so the next started activity is
        // CardIOActivity.
        Intent scan = shadowOf(pay).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());

        // The result code is card.io's scan-suppressed code, not RESULT_OK, and the form still
        // reads the card from the extra. The card has month 7, a year four years ahead, a CVV, no
        // postal code and a holder name.
        shadowOf(pay).receiveResult(scan, CardIOActivity.RESULT_SCAN_SUPPRESSED,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("5555555555554444", 7, java.time.Year.now().getValue() + 4, "456", null, "Omar Odeh")));
        idle();
        // Month 7 of that year must show as future(7), so the form formats a scanned expiry the
        // same way the helper does.
        assertTrue(visibleTexts(pay).toString(), visibleTexts(pay).containsAll(java.util.Arrays.asList("5555555555554444", "Omar Odeh", future(7), "456")));

        // A second scan goes through the button itself, and the scanner is started again.
        pay.findViewById(R.id.scanCCByCamBtn_VisaPaymentsLayout).performClick();
        scan = shadowOf(pay).getNextStartedActivity();
        // A cancelled result carrying a null card is answered with the retry toast.
        shadowOf(pay).receiveResult(scan, Activity.RESULT_CANCELED, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, (CreditCard) null));
        assertEquals(pay.getString(R.string.pleaseRetry), ShadowToast.getTextOfLatestToast());
    }
}
