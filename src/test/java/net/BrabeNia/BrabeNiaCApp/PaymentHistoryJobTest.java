package net.BrabeNia.BrabeNiaCApp;

import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J13 payment history: pages of 10 loaded as the list reaches its end, then a payment's details and its bill. */
public class PaymentHistoryJobTest extends AgreementScreens {

    @Test
    public void paymentHistoryLoadsMoreAndShowsDetails() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 1); // "Shop": 11 payments
        tap(a, "My payments");
        waitFor("the payments", () -> a.findViewById(R.id.paymentsList_userPaymentsLayout) != null);
        ListView payments = a.findViewById(R.id.paymentsList_userPaymentsLayout);
        assertEquals(10, payments.getAdapter().getCount());

        payments.setSelection(9); // scrolled to the end: the next page is asked for
        waitForToast("Scroll down for more payments.");
        assertEquals(11, payments.getAdapter().getCount());
        payments.setSelection(10); // the end again: nothing more
        waitForToast("No more payments.");
        idle();
        assertEquals(0, payments.getFooterViewsCount());

        payments.setSelection(0);
        idle();
        payments.performItemClick(payments.getChildAt(0), 0, 0);
        idle();
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("121500042", "308.56NIS", "Bill payment", "2100001")));
        tap(a, "2100001"); // the bill paid
        waitFor("the bill", () -> a.findViewById(R.id.voucherStatusField_voucherDetailsLayout) != null);
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("2100001", "Paid")));
    }
}
