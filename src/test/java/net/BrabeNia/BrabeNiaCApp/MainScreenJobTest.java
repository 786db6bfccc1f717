/*
 * Checks the main screen in three parts. Each button and menu item must start the expected screen
 * or intent. The device consumption price dialog must show the prices the server returns and
 * refuse bad input. The feedback form must require a rating before it sends. click and menu turn
 * the next started intent into a short string, either the activity's short class name or the
 * action (with the scheme, for buttons), so a single assertEquals covers each target.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the main screen's buttons and menu, the device consumption price, feedback. */
public class MainScreenJobTest extends AppTestBase {

    /** Clicks the main screen's button with this text and returns what it started. */
    private static String click(MainActivity main, String text) {
        tap(main, text);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what this tap started.
        Intent next = shadowOf(main).getNextStartedActivity();
        // An explicit intent gives a short name such as ".AgreementActivity"; an implicit one
        // gives the action and scheme, e.g. a dial action with "tel".
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getScheme();
    }

    private static String menu(MainActivity main, int id) {
        shadowOf(main).clickMenuItem(id);
        // The main looper is idled so the menu's work has run before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Null when the item started nothing, as with the call and cards items, which open a
        // dialog or a view instead.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction();
    }

    @Test
    public void buttonsAndMenuOpenTheirScreens() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        assertEquals(".AgreementActivity", click(main, "My agreements"));
        assertEquals(".PayBillsActivity", click(main, "Pay bills"));
        assertEquals(".ChargeSmartMeterActivity", click(main, "Charge meter"));
        assertEquals(".AnnouncementActivity", click(main, "Announcements"));
        assertEquals(".ProblemsActivity", click(main, "Report a problem"));
        // Two different buttons reach the same problems screen.
        assertEquals(".ProblemsActivity", click(main, "I have no electricity"));
        assertEquals(".LocationsActivity", click(main, "Locations"));
        assertEquals(Intent.ACTION_DIAL + " tel", click(main, "Call centre"));
        assertEquals(Intent.ACTION_VIEW + " https", click(main, "Website"));
        assertEquals(Intent.ACTION_VIEW + " https", click(main, "Facebook"));
        assertEquals(Intent.ACTION_VIEW + " https", click(main, "About"));

        assertEquals(".SettingsActivity", menu(main, R.id.action_settings));
        assertEquals(".RegisterMobileActivity", menu(main, R.id.action_changeMobileNo));
        // Sharing goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, menu(main, R.id.action_share_facebook));
        menu(main, R.id.action_makeCall);
        // The call item opens a titled dialog rather than an activity, so its title is checked.
        assertEquals("Choose a line to call", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        menu(main, R.id.action_myCardsBtn);
        assertTrue(visibleTexts(main).contains("My cards"));
        // Logout is checked last and leads to the login screen.
        assertEquals(".LoginActivity", menu(main, R.id.action_logout));
    }

    private static AlertDialog openPriceDialog(MainActivity main) {
        tap(main, "Device consumption cost");
        return dialog();
    }

    /**
     * Fills the agreement number and watts, then confirms; after a refusal the same dialog can be
     * filled again.
     */
    private static void calculate(AlertDialog d, String agreeNo, String watts) {
        ((EditText) d.findViewById(R.id.firstInput_twoFieldsInputLayout)).setText(agreeNo);
        ((EditText) d.findViewById(R.id.secondInput_twoFieldsInputLayout)).setText(watts);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void devicePriceComesFromTheServer() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        calculate(openPriceDialog(main), "112345678", "1000");
        waitFor("the price", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Price"));
        String price = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Worked: 1000 W gives 0.5000 NIS per hour and 12.0000 NIS per day, 24 times the hourly
        // price, both with four decimals.
        assertTrue(price, price.startsWith("Price per hour '0.5000' NIS\nPrice per day '12.0000' NIS"));
    }

    @Test
    public void wrongDevicePriceInputsAreRefused() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        AlertDialog d = openPriceDialog(main);
        calculate(d, "112345678", "0");
        // Zero watts is refused with a toast straight away.
        assertEquals("The number must be greater than zero.", ShadowToast.getTextOfLatestToast());
        calculate(d, "512345678", "1000");
        // 512345678 fails the number check that 112345678 passed, and the dialog stays open for
        // another try.
        assertEquals("Invalid agreement number.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        calculate(d, "199999999", "1000");
        // A well-formed number that gets "Agreement not found" comes back only after the request,
        // hence the wait.
        waitForToast("Agreement not found");
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        tap(main, "Feedback");
        shadowOf(Looper.getMainLooper()).idle();
        // Feedback opens as a view on the main screen; the looper is idled so its text can be
        // found.
        assertTrue(visibleTexts(main).contains("Your opinion matters to us"));
        ((EditText) main.findViewById(R.id.subjectField_rateFeedbackLayout)).setText("The app");
        ((EditText) main.findViewById(R.id.nameField_rateFeedbackLayout)).setText("Ahmad");
        ((EditText) main.findViewById(R.id.descField_rateFeedbackLayout)).setText("Easy to pay bills");
        main.findViewById(R.id.submitBtn_rateFeedbackLayout).performClick();
        // Without a rating the form is refused even though every text field is filled.
        assertEquals("Enter the Rating.", ShadowToast.getTextOfLatestToast());
        ((RatingBar) main.findViewById(R.id.ratingField_rateFeedbackLayout)).setRating(4);
        main.findViewById(R.id.submitBtn_rateFeedbackLayout).performClick();
        // The positive answer confirms the send, and the done toast follows the request.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast("Done.");
        // After sending, the app starts LogoActivity, the splash screen.
        assertEquals(".LogoActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
    }
}
