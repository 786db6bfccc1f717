package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class T8ProbeTest extends AppTestBase {
    static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = byText(((android.view.ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }
    @Test
    public void explore() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        for (String b : new String[]{"My agreements", "Pay bills", "Charge meter", "Announcements", "Report a problem", "I have no electricity", "Locations", "Call centre", "Website", "Facebook", "About"}) {
            byText(main.getWindow().getDecorView(), b).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            System.out.println(b + " -> " + i + " " + (i == null ? "" : i.getExtras()) + " toast " + ShadowToast.getTextOfLatestToast());
        }
        for (int id : new int[]{R.id.action_myCardsBtn, R.id.action_makeCall, R.id.action_settings, R.id.action_changeMobileNo, R.id.action_change_password, R.id.action_share_facebook}) {
            boolean r = shadowOf(main).clickMenuItem(id);
            Intent i = shadowOf(main).getNextStartedActivity();
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            System.out.println(main.getResources().getResourceEntryName(id) + " " + r + " -> " + i + " dialog " + (d == null ? null : shadowOf(d).getTitle()) + " " + visibleTexts(main));
        }
        main.onBackPressed();
        byText(main.getWindow().getDecorView(), "Feedback").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("fb " + visibleTexts(main));
        ((EditText) main.findViewById(R.id.subjectField_rateFeedbackLayout)).setText("App");
        ((EditText) main.findViewById(R.id.nameField_rateFeedbackLayout)).setText("Ahmad");
        ((EditText) main.findViewById(R.id.mobileNoField_rateFeedbackLayout)).setText("0599000111");
        ((EditText) main.findViewById(R.id.descField_rateFeedbackLayout)).setText("Nice");
        ((RatingBar) main.findViewById(R.id.ratingField_rateFeedbackLayout)).setRating(4);
        main.findViewById(R.id.submitBtn_rateFeedbackLayout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("done", () -> "Done successfully".equals(ShadowToast.getTextOfLatestToast()) || shadowOf(main).getNextStartedActivity() != null);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " " + visibleTexts(main));
    }
}
