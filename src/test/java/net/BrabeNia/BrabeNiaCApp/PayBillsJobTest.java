package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class PayBillsJobTest extends AppTestBase {
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void explore() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        main.onMyAgreementsBtnClick(null);
        AgreementActivity ag = (AgreementActivity) follow(main);
        waitFor("list", () -> ag.findViewById(R.id.listView_listWithTitleLayout) != null && ((ListView) ag.findViewById(R.id.listView_listWithTitleLayout)).getAdapter() != null && ((ListView) ag.findViewById(R.id.listView_listWithTitleLayout)).getChildCount() > 0);
        System.out.println("Showing " + visibleTexts(ag));
        ListView lv = ag.findViewById(R.id.listView_listWithTitleLayout);
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        waitFor("dash", () -> ag.agreementDetails != null);
        idle();
        System.out.println("Showing " + visibleTexts(ag));
        ag.onViewAndSelectUnpaidVouchersBtnClick(null);
        idle();
        System.out.println("Showing " + visibleTexts(ag));
        ListView ul = ag.findViewById(R.id.list_unpaidVouchers);
        System.out.println("children " + ul.getChildCount());
        ((CheckBox) ul.getChildAt(0).findViewById(R.id.checkVoucherCheckbox)).performClick();
        waitFor("res1", () -> ag.selectedVouchers.size() == 1);
        ((CheckBox) ul.getChildAt(1).findViewById(R.id.checkVoucherCheckbox)).performClick();
        waitFor("res2", () -> ag.selectedVouchers.size() == 2);
        System.out.println("Showing " + visibleTexts(ag));
        ((CheckBox) ul.getChildAt(1).findViewById(R.id.checkVoucherCheckbox)).performClick();
        waitFor("cancel", () -> ag.selectedVouchers.size() == 1);
        System.out.println("Showing " + visibleTexts(ag));
        ag.onPayBTNClick(null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView ol = d.findViewById(R.id.optionsListView_ListOptionsLayout);
        ol.performItemClick(null, 1, 1);
        idle();
        System.out.println("Showing " + visibleTexts(ag));
        ag.findViewById(R.id.controlBtn1).performClick();
        idle();
        ((EditText) ag.findViewById(R.id.visaHolderNameField_visaPaymentsLayout)).setText("Ahmad Khalil");
        ((EditText) ag.findViewById(R.id.visaCardNoField_visaPaymentsLayout)).setText("4111111111111111");
        ((EditText) ag.findViewById(R.id.bt_card_form_expiration)).setText("122030");
        ((EditText) ag.findViewById(R.id.visaCVVField_visaPaymentsLayout)).setText("123");
        ((EditText) ag.findViewById(R.id.creditHolderIDField_VisaPaymentsLayout)).setText("123456782");
        ag.findViewById(R.id.transferBtn_VisaPaymentsLayout).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        waitFor("x", () -> ag.findViewById(R.id.headerLBL_visaSuccessLayout) != null);
        System.out.println("Showing " + visibleTexts(ag));
    }
}
