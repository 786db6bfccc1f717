/*
 * Tests problem reports in ProblemsActivity under Robolectric, each starting from a logged-in
 * MainActivity. The full form's fields are looked up in p.currentView, while the quick "no
 * electricity" report fills p.quickView and sends from p.reportDialog; both use the same field
 * ids, which is why the View-based type helper exists. askForThePosition grants fine location,
 * enables GPS on the shadow LocationManager and ticks the position box, so a simulated fix then
 * reaches the activity. For the quick report, the server's warnings are awaited as dialog messages
 * and answered with the positive button, which leads either to the ticket list or to the
 * announcements screen.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: report a problem through the full form with the GPS position and find it in my tickets; the quick
 * "no electricity" report, which the server may first answer with a duplicate or known-outage warning.
 */
public class ReportProblemJobTest extends AppTestBase {
    /**
     * Logs in and taps the main screen's report entry; follow hands back the activity that tap
     * started.
     */
    static ProblemsActivity openProblems() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        tap(main, main.getString(R.string.reportProblem));
        return (ProblemsActivity) follow(main);
    }

    @Test
    public void reportAProblemWithItsPositionAndSeeItInMyTickets() throws Exception {
        ProblemsActivity p = openProblems();
        tap(p, p.getString(R.string.reportProblem));
        // The problem kinds are filled in after the form appears, so the test waits for more than
        // one entry because setSelection(1) needs position 1 to exist.
        waitFor("the problem kinds", () -> p.findViewById(R.id.problemTypeField_reportProblemLayout) != null
                && ((Spinner) p.findViewById(R.id.problemTypeField_reportProblemLayout)).getCount() > 1);
        ((Spinner) p.findViewById(R.id.problemTypeField_reportProblemLayout)).setSelection(1);
        ((Spinner) p.findViewById(R.id.realtyField_reportProblemLayout)).setSelection(1);
        // The field ids are resolved inside the form view the activity is currently showing, not
        // the whole window.
        type(p.currentView, R.id.callerNameField_reportProblemLayout, "Ahmad Khalil");
        type(p.currentView, R.id.callerIDField_reportProblemLayout, "900000001");
        type(p.currentView, R.id.agreeNoField_reportProblemLayout, "112345678");
        type(p.currentView, R.id.problemDescField_reportProblemLayout, "A wire is down in front of the school");

        // Location permission and GPS must be set up before the fix below is simulated, because
        // only a listener registered by the checkbox can receive it.
        LocationManager lm = askForThePosition(p);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.2211);
        here.setLongitude(35.2544);
        // The shadow delivers this fix to the listeners registered on the LocationManager.
        shadowOf(lm).simulateLocation(here);
        waitForToast(p.getString(R.string.GPSLocated));
        // The latitude is kept on the activity as text, so 32.2211 set above is compared as the
        // string "32.2211".
        assertEquals("32.2211", p.latitude);

        tap(p, p.getString(R.string.send));
        // Sending asks for confirmation first, and the positive button confirms it.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("my tickets", () -> p.findViewById(R.id.problemsList_userReportedProblemsLayout) != null);
        ListView list = p.findViewById(R.id.problemsList_userReportedProblemsLayout);
        // The report just sent is expected as the first item of the tickets adapter.
        assertEquals("A wire is down in front of the school", ((app.ui.TicketListAdapter) list.getAdapter()).getItem(0).issueDtls);
    }

    /** With GPS on and allowed, the user ticks "attach my position" on the form and confirms. */
    static LocationManager askForThePosition(ProblemsActivity p) {
        // Permission is granted on the application before the checkbox is clicked, so the click
        // finds it already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((CheckBox) p.findViewById(R.id.getCurrentGPS_reportProblemLayout)).performClick();
        // Ticking the box opens a dialog, and the positive button accepts attaching the position.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        return lm;
    }

    /** Leaving the form while it waits for a GPS fix stops the location updates. */
    @Test
    public void leavingWhileWaitingForAFixStopsTheLocationUpdates() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        tap(main, main.getString(R.string.reportProblem));
        waitFor("the problems screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The activity is built from the started intent through an ActivityController instead of
        // follow, so the test can later drive pause, stop and destroy itself.
        ActivityController<ProblemsActivity> screen = Robolectric.buildActivity(ProblemsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ProblemsActivity p = screen.get();
        tap(p, p.getString(R.string.reportProblem));
        waitFor("the form", () -> p.findViewById(R.id.getCurrentGPS_reportProblemLayout) != null);
        LocationManager lm = askForThePosition(p);
        // While the form waits for a fix, exactly one location listener is registered.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        p.onBackPressed();
        screen.pause().stop().destroy();
        // After the back press and the full teardown, no listener is left on the LocationManager.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /** The quick "no electricity" report from the main screen; fills the dialog and sends it. */
    static ProblemsActivity sendQuickReport(String agreeNo) throws Exception {
        // Uses the same login as the full-form tests, but enters through the main screen's "no
        // electricity" action.
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        tap(main, main.getString(R.string.iHaveNoElectricity));
        ProblemsActivity p = (ProblemsActivity) follow(main);
        type(p.quickView, R.id.callerNameField_reportProblemLayout, "Ahmad Khalil");
        type(p.quickView, R.id.agreeNoField_reportProblemLayout, agreeNo);
        type(p.quickView, R.id.problemDescField_reportProblemLayout, "No power at all");
        // Send is tapped inside the quick dialog, and the positive button then confirms it.
        tap(p.reportDialog, p.getString(R.string.send));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        return p;
    }

    /**
     * Matches the current dialog's message exactly; String.valueOf turns a missing message into
     * "null" instead of throwing, so the wait just keeps going.
     */
    static void waitForWarning(String text) {
        waitFor("the warning", () -> {
            AlertDialog d = dialog();
            return d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    /**
     * Looks the id up in the given view, so the full form and the quick dialog, which reuse the
     * same ids, never pick up each other's fields.
     */
    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** The agreement already has an open "no electricity" ticket: the server warns, "send anyway" sends it. */
    @Test
    public void aDuplicateQuickReportIsSentOnlyWhenConfirmed() throws Exception {
        // This agreement number is one for which the server answers with the open-ticket warning
        // below.
        ProblemsActivity p = sendQuickReport("121500042");
        waitForWarning("Report 3000002 about this problem is still open. Send a new one anyway?");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("my tickets", () -> p.findViewById(R.id.problemsList_userReportedProblemsLayout) != null);
        ListView list = p.findViewById(R.id.problemsList_userReportedProblemsLayout);
        assertEquals("No power at all", ((app.ui.TicketListAdapter) list.getAdapter()).getItem(0).issueDtls);
        // Once the report is sent after the warning, the quick dialog is no longer showing.
        assertTrue(!p.reportDialog.isShowing());
    }

    /** In an area with a known outage the server explains it, and "Go" opens the announcements. */
    @Test
    public void aQuickReportInAKnownOutageLeadsToTheAnnouncements() throws Exception {
        // This agreement number draws the known-outage warning instead of the duplicate one.
        ProblemsActivity p = sendQuickReport("240700310");
        waitForWarning("There is a known outage in Old town and crews are working on it. See the announcements?");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AnnouncementActivity.class, follow(p).getClass());
    }

    @Test
    public void anEmptyRequiredFieldStopsTheReport() throws Exception {
        ProblemsActivity p = openProblems();
        tap(p, p.getString(R.string.reportProblem));
        waitFor("the problem kinds", () -> p.findViewById(R.id.problemTypeField_reportProblemLayout) != null
                && ((Spinner) p.findViewById(R.id.problemTypeField_reportProblemLayout)).getCount() > 1);
        ((Spinner) p.findViewById(R.id.problemTypeField_reportProblemLayout)).setSelection(1);
        // Clearing the caller name leaves one required field empty.
        type(p.currentView, R.id.callerNameField_reportProblemLayout, "");
        tap(p, p.getString(R.string.send));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(p.getString(R.string.allFieldsMustBeFilled), ShadowToast.getTextOfLatestToast());
        // Besides the toast, focus moves to the empty field so the user can fill it in.
        assertTrue(p.findViewById(R.id.callerNameField_reportProblemLayout).hasFocus());
    }
}
