package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class SavedCardsJobTest extends AppTestBase {
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void explore() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_myCardsBtn));
        waitFor("pw", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog pw = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pw.findViewById(R.id.inputField_modalDialog)).setText("Test1234");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("list", () -> main.findViewById(R.id.listView_listWithTitleLayout) != null && ((ListView) main.findViewById(R.id.listView_listWithTitleLayout)).getChildCount() > 0);
        System.out.println("Showing " + visibleTexts(main));
        ListView lv = main.findViewById(R.id.listView_listWithTitleLayout);
        lv.getChildAt(1).findViewById(R.id.authorizeBtn_itemCreditCard).performClick();
        idle();
        AlertDialog au = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout f = (LinearLayout) ((EditText) au.findViewById(R.id.inputField_modalDialog) == null ? null : null);
        System.out.println("auth dialog showing " + au.isShowing());
        java.util.List<EditText> edits = new java.util.ArrayList<>();
        collectEdits(au.getWindow().getDecorView(), edits);
        System.out.println("edits " + edits.size());
        edits.get(0).setText("4321");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("auth", () -> "Done.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        waitFor("relist", () -> ((ListView) main.findViewById(R.id.listView_listWithTitleLayout)).getChildCount() > 0);
        System.out.println("Showing " + visibleTexts(main));
        lv = main.findViewById(R.id.listView_listWithTitleLayout);
        lv.getChildAt(1).findViewById(R.id.deleteBtn_itemCreditCard).performClick();
        idle();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        System.out.println("Showing " + visibleTexts(main));
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        System.out.println("Showing " + visibleTexts(main));
    }

    static void collectEdits(android.view.View v, java.util.List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectEdits(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
