/*
 * Robolectric tests of the user's own tickets on ProblemsActivity. The helpers reach the ticket
 * list through ReportProblemJobTest and wait until it has rows. They find a row by its ticket
 * description rather than its position and return the controls dialog the activity keeps in its
 * feedbackDialog field. In name order, aBlankReasonOrNoStarsIsRefused runs first and backs out of
 * closing with the negative button, so the "No power" ticket is still open when the
 * pull-to-refresh test closes it. Sent ratings are checked against the last request the test
 * server recorded.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21 (tests run in name order: the first leaves the open ticket open): my tickets, pull to refresh, close one with a reason, rate a closed one; J22: rate it from its announcement. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MyTicketsJobTest extends AppTestBase {
    static ProblemsActivity myTickets() throws Exception {
        ProblemsActivity p = ReportProblemJobTest.openProblems();
        tap(p, p.getString(R.string.myReports));
        // The list view may not exist until the reply arrives, so it is null-checked before its
        // count is read.
        waitFor("my tickets", () -> list(p) != null && list(p).getCount() > 0);
        return p;
    }

    static ListView list(ProblemsActivity p) {
        return p.findViewById(R.id.problemsList_userReportedProblemsLayout);
    }

    /** Taps the row of the ticket with this description and returns its controls dialog. */
    static AlertDialog tapTicket(ProblemsActivity p, String description) {
        // Rows are matched on each adapter item's issueDtls field, not on drawn text.
        ListView l = list(p);
        for (int i = 0; i < l.getCount(); i++)
            if (((app.ui.TicketListAdapter) l.getAdapter()).getItem(i).issueDtls.equals(description)) {
                // The row's visible child view is passed, and its position is used as both
                // position and id.
                l.performItemClick(l.getChildAt(i), i, i);
                // The click is expected to have set the activity's feedbackDialog to this ticket's
                // controls.
                return p.feedbackDialog;
            }
        // The failure message lists the screen's visible texts to show which tickets were there.
        throw new AssertionError("no ticket " + description + " in " + visibleTexts(p));
    }

    @Test
    public void pullToRefreshThenCloseATicketWithAReason() throws Exception {
        ProblemsActivity p = myTickets();
        // The old adapter is kept so the reload can be recognised: the wait ends when the list
        // holds a different adapter instance.
        ListAdapter before = list(p).getAdapter();
        pull(list(p));
        waitFor("the reloaded list", () -> list(p).getAdapter() != before);

        tapTicket(p, "No power in the shop since the morning")
                .findViewById(R.id.closeTicketBtn_itemProblemLayout).performClick();
        // The first positive answer confirms closing; the reason dialog follows.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        AlertDialog reason = dialog();
        ((EditText) reason.findViewById(R.id.inputField_modalDialog)).setText("Power is back");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // A closed row shows the reason after a "Closed: " prefix.
        waitFor("the closed ticket", () -> visibleTexts(p).contains("Closed: Power is back"));
        assertEquals(p.getString(R.string.doneSucessfully), ShadowToast.getTextOfLatestToast());

        // The closed ticket's "Rate our service" announcement opens the rating form; once it is sent, the list shows again.
        AnnouncementActivity a = AnnouncementsJobTest.announcements(loggedInMain("ahmad.k@example.com", "Test1234", "0599000111"));
        AnnouncementsJobTest.tapAnnouncement(a, "Rate our service");
        // The form's fields exist only once the announcement has opened it, so their presence is
        // the signal.
        waitFor("the rating form", () -> a.findViewById(R.id.ratingField_rateFeedbackLayout) != null);
        ((EditText) a.findViewById(R.id.nameField_rateFeedbackLayout)).setText("Ahmad Khalil");
        ((RatingBar) a.findViewById(R.id.ratingField_rateFeedbackLayout)).setRating(5);
        a.findViewById(R.id.submitBtn_rateFeedbackLayout).performClick();
        // Confirms sending the rating.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // Done once the form is gone and the announcement list is shown again.
        waitFor("the list again", () -> a.findViewById(R.id.ratingField_rateFeedbackLayout) == null
                && AnnouncementsJobTest.list(a) != null && AnnouncementsJobTest.list(a).isShown());
        // The server got the five stars as the string "5" under "rating".
        assertEquals("5", server.lastRequest("feedBackMsgFromUser").get("rating").getAsString());
    }

    @Test
    public void rateAClosedTicket() throws Exception {
        ProblemsActivity p = myTickets();
        // This ticket is already closed, so its dialog offers the feedback button.
        tapTicket(p, "The meter display is blank").findViewById(R.id.sendFeedBackBtn_itemProblemLayout).performClick();
        waitFor("the rating form", () -> p.findViewById(R.id.ratingField_rateFeedbackLayout) != null);
        // The name field comes pre-filled with the logged-in user's name.
        assertEquals("Ahmad Khalil", ((EditText) p.findViewById(R.id.nameField_rateFeedbackLayout)).getText().toString());
        ((RatingBar) p.findViewById(R.id.ratingField_rateFeedbackLayout)).setRating(4);
        p.findViewById(R.id.submitBtn_rateFeedbackLayout).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // Sending shows the same success toast as closing a ticket.
        waitForToast(p.getString(R.string.doneSucessfully));
        waitFor("my tickets again", () -> p.findViewById(R.id.ratingField_rateFeedbackLayout) == null);
    }

    /** The checks the screens make themselves: a blank close reason, a rating without stars. */
    @Test
    public void aBlankReasonOrNoStarsIsRefused() throws Exception {
        ProblemsActivity p = myTickets();
        tapTicket(p, "No power in the shop since the morning")
                .findViewById(R.id.closeTicketBtn_itemProblemLayout).performClick();
        // Confirms closing, then the next answer submits the reason dialog with its field left
        // empty.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        AlertDialog reason = answerDialog(AlertDialog.BUTTON_POSITIVE);
        // An empty reason keeps the dialog open.
        assertTrue(reason.isShowing());
        assertEquals(p.getString(R.string.enterWhyToClose), ShadowToast.getTextOfLatestToast());
        // Cancelling leaves the ticket open.
        answerDialog(AlertDialog.BUTTON_NEGATIVE);

        tapTicket(p, "The meter display is blank").findViewById(R.id.sendFeedBackBtn_itemProblemLayout).performClick();
        waitFor("the rating form", () -> p.findViewById(R.id.ratingField_rateFeedbackLayout) != null);
        // Sending with the rating bar untouched must be refused with the required-field message
        // built for the rating label.
        p.findViewById(R.id.submitBtn_rateFeedbackLayout).performClick();
        assertEquals(app.ui.AppBaseActivity.buildRequiredFieldMessage(p, R.string.rating), ShadowToast.getTextOfLatestToast());
    }
}
