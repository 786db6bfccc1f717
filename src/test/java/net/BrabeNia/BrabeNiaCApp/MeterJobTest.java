/*
 * Robolectric tests that drive one agreement's meter screens through the helpers inherited from
 * AgreementScreens. Each test logs in again and opens an agreement from the list, then works the
 * meter details, the reading dialogs, the estimate panel or the price calculator. The server
 * answers asynchronously, so each step waits on a visible text, toast or dialog message before
 * asserting. The reading values are chosen against the seeded last reading of 5990 kWh: above it,
 * below it, or equal to it.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14 meter: a reading, the bill estimate, the kWh price, the smart meter read, the consumption chart. */
public class MeterJobTest extends AgreementScreens {

    @Test
    public void aNewReadingProducesABill() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 0);
        // The first agreement starts with two unpaid bills, and the last assertion expects one
        // more after the new reading is accepted.
        assertTrue(visibleTexts(a).contains("2 unpaid bills"));
        tap(a, "Meter");
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("45001234", "Standard meter", "5990 kWh")));
        // The chart has no id of its own. It is taken as the first child of its container, so this
        // cast depends on that layout.
        LineChart chart = (LineChart) ((ViewGroup) a.findViewById(R.id.consumptionChartContainer_meterDtls)).getChildAt(0);
        // The seeded consumption history gives four chart points.
        assertEquals(4, chart.getData().getEntryCount());

        tap(a, "Update reading");
        ((EditText) dialog().findViewById(R.id.inputField_modalDialog)).setText("6050");
        // 6050 is above the last reading of 5990, so the dialog asks for confirmation instead of
        // refusing. The second positive answer accepts that a new bill will be issued.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialogText().contains("a new bill will be issued"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast("Done.");

        // Going back to the agreement list and pulling to refresh makes the unpaid count come from
        // the server again after the new bill.
        a.onBackPressed();
        idle();
        pullToRefresh(a);
        assertTrue(visibleTexts(a).contains("3 unpaid bills"));
    }

    @Test
    public void estimateTheBillFromAReading() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 0);
        ((EditText) a.findViewById(R.id.inputField_info_agreementDetailsLayout)).setText("6100");
        // The estimate uses the input panel on the agreement details screen, not the meter
        // screen's dialog.
        a.findViewById(R.id.submitInputBtn_Info_agreementDetailsLayout).performClick();
        TextView panel = a.findViewById(R.id.upperLBL_info_agreementDetailsLayout);
        // The regex accepts any whole number of NIS, so the check holds whatever the tariff works
        // out to.
        waitFor("the estimate", () -> panel.getText().toString().matches("\\d+ NIS until Today"));
        // A successful estimate hides the input panel.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.inputPanel_info_agreementDetailsLayout).getVisibility());
    }

    @Test
    public void readingsNotAboveTheLastAreRefused() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 0);
        ((EditText) a.findViewById(R.id.inputField_info_agreementDetailsLayout)).setText("100");
        a.findViewById(R.id.submitInputBtn_Info_agreementDetailsLayout).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith just fails until the
        // refusal arrives instead of throwing.
        waitFor("the refusal", () -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .startsWith("The reading is below the previous one."));

        tap(a, "Meter");
        // Stripping " kWh" turns "5990 kWh" into "5990". Entering that exact value reaches the
        // equal-reading refusal, which is a separate message from the below-reading one.
        String last = ((TextView) a.findViewById(R.id.lastReadingKWField_meterDtls)).getText().toString().replace(" kWh", "");
        tap(a, "Update reading");
        ((EditText) dialog().findViewById(R.id.inputField_modalDialog)).setText(last);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast("The reading equals the previous one.");
    }

    @Test
    public void kwhPriceForADeviceAndForAReading() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 0);
        tap(a, "Consumption cost");
        AlertDialog calc = dialog();
        RadioGroup method = calc.findViewById(R.id.calculateMethodRadio_calculateKWPriceLayout);
        TextView result = calc.findViewById(R.id.resultLBL__calculateKWPriceLayout);
        method.getChildAt(0).performClick(); // a device, in watts
        ((EditText) calc.findViewById(R.id.wattField_calculateKWPriceLayout)).setText("2000");
        // The device result is asserted straight after the tap with no wait, so it has to be
        // written while the tap is handled.
        tap(calc, "Calculate");
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("Cost per hour of use:\n[ "));

        method.getChildAt(1).performClick(); // a meter reading, priced by the service
        ((EditText) calc.findViewById(R.id.wattField_calculateKWPriceLayout)).setText("6200");
        // The meter-reading method reuses the watt field for the reading value, here 6200.
        tap(calc, "Calculate");
        // This method's result depends on a server reply, so it is awaited.
        waitFor("the price", () -> result.getText().toString().startsWith("Consumption:["));
    }

    @Test
    public void readTheSmartMeter() throws Exception {
        AgreementActivity a = myAgreements("ahmad.k@example.com", "Test1234", "0599000111");
        openAgreement(a, 1); // "Shop": a smart meter
        tap(a, "Meter");
        tap(a, "Read meter");
        // Confirms the read request before the meter's reply is awaited.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("the meter's reading", () -> dialogText().startsWith("Read meter\nReading = ["));
    }
}
