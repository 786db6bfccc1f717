package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppBaseActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayDebtsJobTest extends AppTestBase {
    @Test
    public void explore() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        AppBaseActivity.saveStringPreference(any, "userN", "ahmad.k@example.com");
        AppBaseActivity.saveEncryptedPreference(any, "yhnujm", "Test1234");
        AppBaseActivity.saveEncryptedPreference(any, "UVMTPE", "0599000111");
        Activity splash = launchApp();
        Activity main = follow(splash);
        System.out.println("Showing " + main.getClass().getSimpleName() + ": " + visibleTexts(main));
        waitFor("login", AppBaseActivity::isLoggedIn);
        ((MainActivity) main).onPayBillsBtnClick(null);
        PayBillsActivity pay = (PayBillsActivity) follow(main);
        System.out.println("Showing " + pay.getClass().getSimpleName() + ": " + visibleTexts(pay));
        ((EditText) pay.findViewById(R.id.agreeNoField_payAgreementVouchersWithoutQuery)).setText("240700310");
        pay.onGetAllDebtsButtonCLicked(null);
        waitFor("sum", () -> pay.chosenSum > 0);
        System.out.println("Showing " + visibleTexts(pay));
        pay.onPayButtonCLicked(null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.findViewById(R.id.optionsListView_ListOptionsLayout);
        System.out.println("options " + lv.getAdapter().getCount() + " " + lv.getAdapter().getItem(0));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Showing " + visibleTexts(pay));
        pay.findViewById(R.id.controlBtn1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Showing " + visibleTexts(pay));
        ((EditText) pay.findViewById(R.id.visaHolderNameField_visaPaymentsLayout)).setText("Ahmad Khalil");
        ((EditText) pay.findViewById(R.id.visaCardNoField_visaPaymentsLayout)).setText("4111111111111111");
        ((EditText) pay.findViewById(R.id.bt_card_form_expiration)).setText("122030");
        ((EditText) pay.findViewById(R.id.visaCVVField_visaPaymentsLayout)).setText("123");
        ((EditText) pay.findViewById(R.id.creditHolderIDField_VisaPaymentsLayout)).setText("123456782");
        System.out.println("Showing " + visibleTexts(pay));
        pay.findViewById(R.id.transferBtn_VisaPaymentsLayout).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        waitFor("x", () -> pay.findViewById(R.id.headerLBL_visaSuccessLayout) != null);
        System.out.println("Showing " + visibleTexts(pay));
    }
}
