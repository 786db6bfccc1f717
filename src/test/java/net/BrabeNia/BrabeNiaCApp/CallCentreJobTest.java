/*
 * Opens the problems screen through ReportProblemJobTest's helper and picks the "from outside"
 * option in the call-destination dialog. It then checks that the Jerusalem call button starts a
 * dial intent for a number written with a leading plus.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J24: choose where the call comes from, then dial the call centre. */
public class CallCentreJobTest extends AppTestBase {
    @Test
    public void chooseCallingFromOutsideThenDial() throws Exception {
        ProblemsActivity p = ReportProblemJobTest.openProblems();
        tap(p, p.getString(R.string.chooseCallLines));
        AlertDialog destinations = dialog();
        ((RadioButton) destinations.findViewById(R.id.fromOutside_calDestinationLayout)).performClick();
        // The dialog is closed by hand; the choice has to hold from the radio button click alone.
        destinations.dismiss();

        p.findViewById(R.id.placeCallToJerusalem_reportProblemMainLayout).performClick();
        Intent dial = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+97225550199", dial.getDataString());
    }
}
