/*
 * Robolectric tests of PayBillsActivity, where an agreement number is typed and either its whole
 * debt or its last bill is looked up before paying. The helper reaches the screen from a logged-in
 * main screen and follows the activity it starts. Outcomes are read from the sum panel, toasts,
 * the success screen and the activity's chosenSum field. After a card payment, a lookup in a fresh
 * activity shows that the server now records the bills as paid.
 */
package net.BrabeNia.BrabeNiaCApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: pay an agreement's debts by its number (PayBillsActivity). */
public class PayDebtsJobTest extends PaymentScreens {

    private static PayBillsActivity payBills() throws ClassNotFoundException {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        tap(main, main.getString(R.string.payBills));
        return (PayBillsActivity) follow(main);
    }

    @Test
    public void allDebtsOfAnAgreementArePaidByCard() throws Exception {
        PayBillsActivity pay = payBills();
        set(pay, R.id.agreeNoField_payAgreementVouchersWithoutQuery, "240700310");
        // Looks up all debts of the typed agreement number.
        tap(pay, pay.getString(R.string.payDebts));
        waitFor("the debt", () -> pay.findViewById(R.id.vouchersSumPanel_payAgreementVouchersWithoutQuery).isShown());
        // The panel text holds both the total and the bill count, split by a newline.
        assertTrue(visibleTexts(pay).toString(), visibleTexts(pay).contains("Debt 277 NIS\nUnpaid bills: 2"));

        tap(pay, pay.getString(R.string.payBills));
        newCardForm(pay);
        payByCard(pay, "Omar Odeh", "4111111111111111", future(12), "123", "123456782");
        String result = successScreen(pay);
        // The success screen shows 277.3NIS, where the panel showed 277 NIS, and the bill count 2
        // among its joined fields.
        assertTrue(result, result.contains("277.3NIS|") && result.contains("|240700310|2|2|0|"));

        // the server recorded both bills as paid: a new lookup finds no debt left
        pay.finish();
        // A new instance, started with an empty intent, so nothing from the paid screen is carried
        // over.
        PayBillsActivity again = (PayBillsActivity) start(PayBillsActivity.class, new android.content.Intent());
        set(again, R.id.agreeNoField_payAgreementVouchersWithoutQuery, "240700310");
        tap(again, again.getString(R.string.payDebts));
        // A chosenSum of zero on the repeat lookup means no debt is left.
        waitFor("the debt", () -> again.chosenSum == 0);
    }

    @Test
    public void lookupsThatFindNothingToPayAreRefused() throws Exception {
        PayBillsActivity pay = payBills();
        // Looking up with the number field empty is refused.
        tap(pay, pay.getString(R.string.payDebts));
        waitForToast(pay.getString(R.string.enterAgreementNo));
        set(pay, R.id.agreeNoField_payAgreementVouchersWithoutQuery, "51234567");
        tap(pay, pay.getString(R.string.lastBill));
        // An unknown number is refused on the last-bill lookup.
        waitForToast(pay.getString(R.string.invalidAgreeNo));

        // a prepaid agreement has no bills: its debt is zero, and paying zero is refused
        set(pay, R.id.agreeNoField_payAgreementVouchersWithoutQuery, "331200055");
        tap(pay, pay.getString(R.string.payDebts));
        waitFor("the debt", () -> pay.findViewById(R.id.vouchersSumPanel_payAgreementVouchersWithoutQuery).isShown());
        // The lookup succeeds and shows its panel, but the chosen sum is exactly zero.
        assertEquals(0.0, pay.chosenSum, 0);
        tap(pay, pay.getString(R.string.payBills));
        // Paying a zero sum gives the no-unpaid-bills toast.
        waitForToast(pay.getString(R.string.noUnpaidVouchersByFilter));
    }
}
