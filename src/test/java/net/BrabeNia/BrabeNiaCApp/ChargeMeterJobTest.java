package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ChargeMeterJobTest extends AppTestBase {
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void explore() throws Exception {
        MainActivity main = loggedInMain("sara.n@example.com", "Test5678", "0599000222");
        main.onChargeMeterBtnClick(null);
        ChargeSmartMeterActivity ch = (ChargeSmartMeterActivity) follow(main);
        idle();
        System.out.println("Showing " + visibleTexts(ch));
        AlertDialog q = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog " + (q == null ? null : shadowOf(q).getMessage()));
        if (q != null && q.isShowing()) answerDialog(AlertDialog.BUTTON_POSITIVE);
        ((EditText) ch.findViewById(R.id.agreeNoField_chargeSmartMeterLayout)).setText("331200055");
        ch.onCheckBtnClicked(null);
        waitFor("check", () -> ch.findViewById(R.id.agreementMeterNoAndChargeDateContainer_chargeSmartMeterLayout).getVisibility() == 0);
        System.out.println("Showing " + visibleTexts(ch));
        ch.onConfirmBtnClicked(null);
        idle();
        AlertDialog amt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amt.findViewById(R.id.inputField_modalDialog)).setText("50");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("details", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn_chargementDetailsLayout) != null);
        Dialog det = ShadowDialog.getLatestDialog();
        det.findViewById(R.id.okBtn_chargementDetailsLayout).performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView ol = d.findViewById(R.id.optionsListView_ListOptionsLayout);
        ol.performItemClick(null, 1, 1);
        idle();
        System.out.println("Showing " + visibleTexts(ch));
        ch.findViewById(R.id.controlBtn1).performClick();
        idle();
        ((EditText) ch.findViewById(R.id.visaHolderNameField_visaPaymentsLayout)).setText("Sara Nasser");
        ((EditText) ch.findViewById(R.id.visaCardNoField_visaPaymentsLayout)).setText("4111111111111111");
        ((EditText) ch.findViewById(R.id.bt_card_form_expiration)).setText("122030");
        ((EditText) ch.findViewById(R.id.visaCVVField_visaPaymentsLayout)).setText("123");
        ((EditText) ch.findViewById(R.id.creditHolderIDField_VisaPaymentsLayout)).setText("123456782");
        ch.findViewById(R.id.transferBtn_VisaPaymentsLayout).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        waitFor("x", () -> ch.findViewById(R.id.headerLBL_visaSuccessLayout) != null);
        idle();
        System.out.println("Showing " + visibleTexts(ch));
        shadowOf(ch.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ch.findViewById(R.id.downloadAsPDFBtn).performClick();
        waitFor("pdf", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog pd = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("pdf dialog " + shadowOf(pd).getMessage());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        System.out.println("started " + shadowOf(ch).getNextStartedActivity());
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ch.findViewById(R.id.saveAsImageBtn).performClick();
        idle();
        AlertDialog sd = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("save dialog " + shadowOf(sd).getMessage());
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }
}
