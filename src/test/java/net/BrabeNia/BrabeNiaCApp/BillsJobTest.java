/*
 * Drives an agreement's bills screens through the UI. The first test lists all bills, filters them
 * to unpaid and then paid, and rotates to landscape to read the bar chart. The second opens the
 * last bill and checks its pie chart. Both tests change the device orientation through Robolectric
 * qualifiers, so the @After method puts it back to portrait and a test that fails in landscape
 * does not carry that state into the next one.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J12 bills: all / unpaid / paid, the chart in landscape, a bill's details and its pie chart. */
public class BillsJobTest extends AgreementScreens {

    @After
    public void portrait() {
        // The leading "+" adds to the current qualifiers instead of replacing them, so only the
        // orientation changes.
        RuntimeEnvironment.setQualifiers("+port");
    }

    /** The device turns; AgreementActivity handles the change itself (configChanges in the manifest). */
    private static void rotate(AgreementActivity a, String orientation) {
        // Setting the qualifiers changes the resources but does not tell a running activity.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        // Calling onConfigurationChanged by hand is what makes the activity switch layouts; the
        // views are looked up again only after idle().
        a.onConfigurationChanged(a.getResources().getConfiguration());
        idle();
    }

    @Test
    public void billsListFiltersAndChart() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 0);
        tap(a, "All bills");
        waitFor("the bills", () -> a.findViewById(R.id.item_allVouchers_userAllVouchers) != null);
        answerDialog(android.app.AlertDialog.BUTTON_POSITIVE); // the one-time "turn your device" hint
        ListView bills = a.findViewById(R.id.item_allVouchers_userAllVouchers);
        // The first agreement has four bills, which the filters below split into two unpaid and
        // two paid.
        assertEquals(4, bills.getCount());
        tap(a, "Unpaid");
        assertEquals(2, ((ListView) a.findViewById(R.id.item_allVouchers_userAllVouchers)).getCount());
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("1100004", "1100003")));
        tap(a, "Paid");
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("1100002", "1100001")));

        rotate(a, "land");
        BarChart chart = a.findViewById(R.id.vouchersChart_userAllVouchersLayout);
        // The chart holds all four bills even though the Paid filter was the last one chosen
        // before rotating.
        assertEquals(4, chart.getData().getEntryCount());
        rotate(a, "port");
        // Back in portrait the list counts four again, so the rotation returns the list to all
        // bills.
        assertEquals(4, ((ListView) a.findViewById(R.id.item_allVouchers_userAllVouchers)).getCount());
    }

    @Test
    public void billDetailsAndItsPieChart() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 0);
        tap(a, "Last bill");
        waitFor("the bill", () -> a.findViewById(R.id.voucherNoField_voucherDetailsLayout) != null);
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("1100004", "Unpaid", "121.68 NIS")));

        rotate(a, "land");
        PieChart pie = a.findViewById(R.id.voucherPieChart_userAllVouchersLayout);
        // Only a lower bound of two slices is checked; the exact count is not fixed.
        assertTrue(pie.getData().getEntryCount() >= 2);
        // The first data set's label carries the same bill number that portrait showed, in
        // brackets.
        assertEquals("Bill no. [1100004]", pie.getData().getDataSets().get(0).getLabel());
        rotate(a, "port");
        assertTrue(visibleTexts(a).contains("1100004"));
    }
}
