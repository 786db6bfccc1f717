/*
 * Robolectric tests of the agreement screens, run against the stub server started by AppTestBase.
 * Each test logs in as a returning user, reaches "My agreements" through the AgreementScreens
 * steps, and checks what the server's replies put on screen: list rows, dashboard fields, toasts
 * and dialogs. Every step that depends on a reply waits with waitFor, because requests run on
 * background threads. The expected texts and counts are the stub server's data for these accounts.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 my agreements (list, open, refresh) and J11 add / remove an agreement. */
public class AgreementsJobTest extends AgreementScreens {

    @Test
    public void listOpenAndRefreshMyAgreements() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        // The rows come from a request, so the test waits for exactly 2 before reading their
        // texts.
        agreementList(a, 2);
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("Agreement. Home", "Agreement. Shop")));

        openAgreement(a, 0);
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("Agreement Home", "45001234", "303.92 NIS", "2 unpaid bills")));

        // pull to refresh: the reply rewrites the dashboard in place and ends the spinner
        TextView debts = a.findViewById(R.id.debtsField_agreementDtls);
        // Emptying the field first means the assert below can pass only if the refresh wrote the
        // value again.
        debts.setText("");
        pullToRefresh(a);
        assertEquals("303.92 NIS", debts.getText().toString());

        // the full details with the 12-month consumption chart
        a.findViewById(R.id.contentLayout_agreementDetailsLayout).performClick();
        // The full-details views exist only once the click has been handled, so the test polls for
        // them.
        waitFor("the full details", () -> a.findViewById(R.id.agreeCategoryCodeField) != null);
        assertEquals("Residential", ((TextView) a.findViewById(R.id.agreeCategoryCodeField)).getText().toString());
        // The chart sits as the first child of its container rather than in the layout, so it is
        // reached by position.
        BarChart chart = (BarChart) ((android.view.ViewGroup) a.findViewById(R.id.consumptionChartContainer_agreementDetailsLayout)).getChildAt(0);
        assertEquals(4, chart.getData().getEntryCount());
    }

    @Test
    public void addAnAgreementThenRemoveIt() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        agreementList(a, 2);
        // The options menu is clicked through Robolectric's shadow, as no toolbar is touched here.
        shadowOf(a).clickMenuItem(R.id.action_addAgreement);
        waitFor("the add form", () -> a.findViewById(R.id.agreeNoField_newUserLayout) != null);
        ((EditText) a.findViewById(R.id.agreeNoField_newUserLayout)).setText("240700310");
        ((EditText) a.findViewById(R.id.agreeDescField_newUserLayout)).setText("Parents");
        // The bill-number field is filled only after this click, the order in which a user fills
        // the form.
        a.findViewById(R.id.meterInvoice_newUserField).performClick();
        ((EditText) a.findViewById(R.id.lastInvoiceNoField_newUserLayout)).setText("4100002");
        ((RadioGroup) a.findViewById(R.id.propertyTypeGroupField_newUserLayout)).getChildAt(0).performClick();
        a.findViewById(R.id.submitBtn_newUserLayout).performClick();
        waitForToast("Done.");

        // the app restarts; the new agreement is in the list
        MainActivity main = (MainActivity) follow(follow(a));
        // The restarted app logs in again, so the test waits for that before tapping the menu
        // entry.
        waitFor("login", app.ui.AppBaseActivity::isLoggedIn);
        tap(main, "My agreements");
        AgreementActivity again = (AgreementActivity) follow(main);
        ListView list = agreementList(again, 3);
        assertTrue(visibleTexts(again).contains("Agreement. Parents"));

        // long press on it, "Remove agreement", confirm
        org.robolectric.shadows.ShadowToast.reset();
        // The new agreement is taken to be the third row, index 2.
        list.getChildAt(2).performLongClick();
        // Picks the first entry of the long-press menu, "Remove agreement", by position; no row
        // view is needed.
        dialog().getListView().performItemClick(null, 0, 0);
        // The confirmation names the description and the number of the agreement being removed.
        assertTrue(dialogText().contains("Parents [240700310 ]"));
        answerDialog(android.app.AlertDialog.BUTTON_POSITIVE);
        waitForToast("Done.");
        agreementList(again, 2);
        assertTrue(!visibleTexts(again).contains("Agreement. Parents"));
    }

    @Test
    public void addFormChecksTheAgreement() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        agreementList(a, 2);
        shadowOf(a).clickMenuItem(R.id.action_addAgreement);
        waitFor("the add form", () -> a.findViewById(R.id.agreeNoField_newUserLayout) != null);
        ((EditText) a.findViewById(R.id.agreeNoField_newUserLayout)).setText("12");
        a.findViewById(R.id.submitBtn_newUserLayout).performClick();
        waitForToast("Invalid agreement number.");

        // a last bill number that is not this agreement's: the service refuses it
        ((EditText) a.findViewById(R.id.agreeNoField_newUserLayout)).setText("240700310");
        ((EditText) a.findViewById(R.id.agreeDescField_newUserLayout)).setText("Parents");
        a.findViewById(R.id.meterInvoice_newUserField).performClick();
        ((EditText) a.findViewById(R.id.lastInvoiceNoField_newUserLayout)).setText("4100001");
        ((RadioGroup) a.findViewById(R.id.propertyTypeGroupField_newUserLayout)).getChildAt(0).performClick();
        a.findViewById(R.id.submitBtn_newUserLayout).performClick();
        waitForToast("The last bill number does not match this agreement");
    }

    /** A smart meter that has not been read yet: its dashboard still shows the bill estimate. */
    @Test
    public void aSmartMeterNotReadYetShowsTheEstimate() throws Exception {
        AgreementActivity a = myAgreements("mona.h@example.com", "Test2468", "0599000777");
        waitForDashboard(a);
        String estimate = ((TextView) a.findViewById(R.id.upperLBL_info_agreementDetailsLayout)).getText().toString();
        // The text must be digits directly followed by "NIS " with its trailing space: "303NIS "
        // matches, "303.92 NIS" does not.
        assertTrue(estimate, estimate.matches("\\d+NIS "));
    }

    @Test
    public void aUserWithNoAgreementsIsOfferedTheAddForm() throws Exception {
        AgreementActivity a = myAgreements("lina.h@example.com", "Test0000", "0599000333");
        waitForToast("There are no agreements in your account");
        // The tap must wait for the empty-list reply, since this label is shown only after it
        // arrives.
        tap(a, "No agreement is registered. Tap here to add one.");
        waitFor("the add form", () -> a.findViewById(R.id.agreeNoField_newUserLayout) != null);
    }
}
