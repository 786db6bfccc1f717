package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class T11ProbeTest extends AppTestBase {
    @Test
    public void probe() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        Intent i = new Intent(main, ProblemsActivity.class).putExtra("isPrivateProblem", true).putExtra("selectedAgreementNo", "112345678")
            .putExtra("telNo", "041234567").putExtra("callerName", "Ahmad Mahmoud Khalil");
        ProblemsActivity p = start(ProblemsActivity.class, i);
        p.reportAProblem(null);
        waitFor("kinds", () -> p.findViewById(R.id.problemTypeField_reportProblemLayout) != null && ((Spinner) p.findViewById(R.id.problemTypeField_reportProblemLayout)).getCount() > 1);
        for (int k = 0; k < 5; k++) org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("FORM " + visibleTexts(p) + " branchEnabled=" + p.findViewById(R.id.branchField_reportProblemLayout).isEnabled()
            + " sb=" + ((Spinner) p.findViewById(R.id.sBranchField_reportProblemLayout)).getSelectedItem());
        ((EditText) p.findViewById(R.id.callerMobileField_reportProblemLayout)).setText("0599000111");
        ((EditText) p.findViewById(R.id.callerIDField_reportProblemLayout)).setText("900000001");
        ((Spinner) p.findViewById(R.id.realtyField_reportProblemLayout)).setSelection(1);
        ((EditText) p.findViewById(R.id.problemDescField_reportProblemLayout)).setText("Dark house");
        p.onSendProblemBtnClick(null);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("list", () -> p.findViewById(R.id.problemsList_userReportedProblemsLayout) != null);
        System.out.println("END " + visibleTexts(p) + " toast " + ShadowToast.getTextOfLatestToast());
    }
}
