/*
 * Robolectric tests of paying an agreement's unpaid bills through the PaymentScreens steps: the
 * gateway chooser, the new-card form, the success screen and the bank page. The private helpers
 * log in and open the first agreement, optionally switching to its unpaid-bills list. Ticking a
 * row's checkbox changes the activity's selectedVouchers asynchronously, so each tick is followed
 * by a wait on its size. Results are read from the success screen's texts joined with "|", or from
 * the page loaded into the bank's web view.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16: pay one or selected bills of an agreement, by card or on the bank's page. */
public class PayBillsJobTest extends PaymentScreens {

    private static AgreementActivity home() throws ClassNotFoundException {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 0);
        return a;
    }

    /** The agreement's unpaid bills, ready to be ticked. */
    private static AgreementActivity unpaidBills() throws ClassNotFoundException {
        AgreementActivity a = home();
        // On the agreement screen this label opens the unpaid-bills list. Tapped again on that
        // list, it starts payment.
        tap(a, a.getString(R.string.payBills));
        idle();
        return a;
    }

    private static void check(AgreementActivity a, int row) {
        ListView bills = a.findViewById(R.id.list_unpaidVouchers);
        // The row index counts the list's visible children, and the checkbox click goes through
        // the row's own view.
        bills.getChildAt(row).findViewById(R.id.checkVoucherCheckbox).performClick();
    }

    @Test
    public void selectedBillsArePaidByCard() throws Exception {
        AgreementActivity a = unpaidBills();
        // Ticking row 1 and then row 0 selects two bills. Ticking row 0 again clears it, which
        // leaves one.
        check(a, 1);
        waitFor("the first reservation", () -> a.selectedVouchers.size() == 1);
        check(a, 0);
        waitFor("the second reservation", () -> a.selectedVouchers.size() == 2);
        check(a, 0);
        waitFor("the cancelled reservation", () -> a.selectedVouchers.size() == 1);
        // The screen's texts must include "[1] " for the single bill still selected.
        assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains("[1] "));

        tap(a, a.getString(R.string.payBills));
        newCardForm(a);
        payByCard(a, "Ahmad Khalil", "5555555555554444", future(11), "321", "123456782");
        String result = successScreen(a);
        // The texts are joined with "|", so the second check matches several consecutive
        // success-screen fields in order, along with the amount 182.24NIS.
        assertTrue(result, result.contains("182.24NIS|") && result.contains("|112345678|1|1|0|"));
    }

    /** A row the list draws anew for a ticked bill shows it ticked, with its cart. */
    @Test
    public void aTickedBillStaysTickedInANewRow() throws Exception {
        AgreementActivity a = unpaidBills();
        check(a, 1);
        waitFor("the reservation", () -> a.selectedVouchers.size() == 1);
        ListView bills = a.findViewById(R.id.list_unpaidVouchers);
        // Passing null as the recycled view forces a freshly built row, so the tick and cart shown
        // must come from the selection, not from an old row.
        View row = bills.getAdapter().getView(1, null, bills);
        assertTrue(((CheckBox) row.findViewById(R.id.checkVoucherCheckbox)).isChecked());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cartImage_itemVoucherLayout).getVisibility());
    }

    @Test
    public void oneBillIsPaidOnTheBankPage() throws Exception {
        AgreementActivity a = home();
        tap(a, a.getString(R.string.lastBill));
        // The pay button must exist and be on screen before it is clicked.
        waitFor("the bill's pay button", () -> a.findViewById(R.id.payBtn_voucherDetailsLayout) != null
                && a.findViewById(R.id.payBtn_voucherDetailsLayout).isShown());
        a.findViewById(R.id.payBtn_voucherDetailsLayout).performClick();
        waitFor("the gateway chooser", () -> dialog() != null && dialog().findViewById(R.id.optionsListView_ListOptionsLayout) != null);
        chooseGateway("Bank payment page");
        String page = bankPage(a);
        // The bank page must carry its "/pay?s=" link and the last bill's amount, 121.68 NIS.
        assertTrue(page, page.contains("/pay?s=") && page.contains("121.68 NIS"));
    }

    @Test
    public void payingWithNoBillSelectedIsRefused() throws Exception {
        AgreementActivity a = unpaidBills();
        tap(a, a.getString(R.string.payBills));
        // Paying with nothing ticked gives a toast.
        waitForToast(a.getString(R.string.noSelectedVouchers));
    }
}
