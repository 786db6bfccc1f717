package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppBaseActivity;

public class T9ProbeTest extends AppTestBase {
    static void step(String name, Runnable r) {
        try { r.run(); } catch (Throwable t) { System.out.println("STEP " + name + " FAILED"); t.printStackTrace(System.out); }
    }
    static AlertDialog dlg() { return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(); }
    static void show(String tag, Activity a) { System.out.println(tag + " " + visibleTexts(a) + " toast=" + ShadowToast.getTextOfLatestToast()); AlertDialog d = dlg(); if (d != null && d.isShowing()) System.out.println("  DIALOG " + visibleTextsOf(d.getWindow().getDecorView())); }
    static java.util.List<String> visibleTextsOf(View v) { java.util.List<String> out = new java.util.ArrayList<>(); c(v, out); return out; }
    static void c(View v, java.util.List<String> out) { if (v.getVisibility() != View.VISIBLE) return; if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) out.add(((android.widget.TextView) v).getText().toString()); if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) c(((android.view.ViewGroup) v).getChildAt(i), out); }
    static void idle() { waitFor("idle", () -> true); for (int i = 0; i < 20; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); try { Thread.sleep(50);} catch (Exception e) {} } }

    static AgreementActivity open(String user, String pass, String mobile) throws Exception {
        AppBaseActivity.sessionInfo = null;
        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        AppBaseActivity.saveStringPreference(any, "userN", user);
        AppBaseActivity.saveEncryptedPreference(any, "yhnujm", pass);
        AppBaseActivity.saveEncryptedPreference(any, "UVMTPE", mobile);
        Activity splash = launchApp();
        Activity main = follow(splash);
        waitFor("login", AppBaseActivity::isLoggedIn);
        ((MainActivity) main).onMyAgreementsBtnClick(null);
        return (AgreementActivity) follow(main);
    }
    static void openRow(AgreementActivity a, int row) {
        waitFor("list", () -> a.findViewById(R.id.listView_listWithTitleLayout) != null && ((ListView) a.findViewById(R.id.listView_listWithTitleLayout)).getCount() > row);
        ListView lv = a.findViewById(R.id.listView_listWithTitleLayout);
        lv.performItemClick(lv.getChildAt(row), row, row);
        waitFor("details", () -> a.agreementDetails != null && a.findViewById(R.id.nameField) != null);
    }

    @Test
    public void shop() throws Exception {
        AgreementActivity a = open("ahmad.k@example.com", "Test1234", "0599000111");
        openRow(a, 1);
        show("SHOP", a);
        step("payments", () -> { a.onMyPaymentsBtnClick(null); idle(); idle(); show("PAYM", a);
            ListView l = a.findViewById(R.id.paymentsList_userPaymentsLayout); System.out.println("count " + l.getCount());
            l.smoothScrollToPosition(l.getCount() - 1); idle(); idle(); System.out.println("count2 " + l.getCount() + " " + ShadowToast.getTextOfLatestToast());
            l.setSelection(l.getCount() - 1); idle(); idle(); System.out.println("count3 " + l.getCount() + " " + ShadowToast.getTextOfLatestToast());
            l.performItemClick(l.getChildAt(0), 0, 0); idle(); show("PAYDETAIL", a);
            a.findViewById(R.id.voucherNoField_paymentDetailsLayout).performClick(); idle(); idle(); show("PAYVOUCHER", a);
            a.onBackPressed(); idle(); a.onBackPressed(); idle(); a.onBackPressed(); idle(); show("BACKHOME", a); });
        step("chartland", () -> { RuntimeEnvironment.setQualifiers("+land"); a.onConfigurationChanged(a.getResources().getConfiguration()); idle();
            a.onViewALLVouchersBtnClick(null); idle(); show("ALLV-LAND", a); System.out.println("bar " + a.findViewById(R.id.vouchersChart_userAllVouchersLayout));
            RuntimeEnvironment.setQualifiers("+port"); a.onConfigurationChanged(a.getResources().getConfiguration()); idle(); show("ALLV-PORT", a);
            a.onBackPressed(); idle(); });
        step("meter", () -> { a.onMeterBtnClick(null); idle(); show("METER", a);
            a.onReadSmartMeterBtnClick(a.findViewById(R.id.readMeterBtn_smartMeterLayout)); idle(); dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); idle(); show("READSMART", a); dlg().dismiss(); a.onBackPressed(); idle(); });
        step("smartdlg", () -> { a.onSmartMeterBtnClick(null); idle(); show("SMARTDLG", a); dlg().dismiss(); });
    }

    @Test
    public void sara() throws Exception {
        AgreementActivity a = open("sara.n@example.com", "Test5678", "0599000222");
        waitFor("details", () -> a.agreementDetails != null && a.findViewById(R.id.nameField) != null);
        show("SARA", a);
        step("smartdlg", () -> { a.onSmartMeterBtnClick(null); idle(); show("SMARTDLG", a); AlertDialog d = dlg();
            d.findViewById(R.id.sendSTSBtn_smartMeterLayout).performClick(); idle(); AlertDialog t = dlg();
            String[] g = {"5678","1234","5678","1234","567"};
            int[] ids = {R.id.firstSTSComb_STSTokenFields, R.id.secondSTSComb_STSTokenFields, R.id.thirdSTSComb_STSTokenFields, R.id.fourthSTSComb_STSTokenFields, R.id.fifthSTSComb_STSTokenFields};
            for (int i = 0; i < 5; i++) ((EditText) t.findViewById(ids[i])).setText(g[i]);
            t.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); show("STS-SHORT", a); dlg().dismiss();
            a.onSendSTSBtnClick(null); idle(); t = dlg(); g[4] = "5678";
            for (int i = 0; i < 5; i++) ((EditText) t.findViewById(ids[i])).setText(g[i]);
            System.out.println("focus " + t.getCurrentFocus());
            t.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); show("STS-CONFIRM", a);
            dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); idle(); show("STS-SENT", a); dlg().dismiss(); });
        step("meter", () -> { a.onMeterBtnClick(null); idle(); show("METER", a);
            a.findViewById(R.id.resendLastChargeBtn_meterDtls).performClick(); idle(); idle(); show("RESEND", a); a.onBackPressed(); idle(); });
    }

    @Test
    public void lina() throws Exception {
        AgreementActivity a = open("lina.h@example.com", "Test0000", "0599000333");
        idle(); idle(); idle();
        show("LINA", a);
    }

    @Test
    public void addRemove() throws Exception {
        AgreementActivity a = open("ahmad.k@example.com", "Test1234", "0599000111");
        waitFor("list", () -> a.findViewById(R.id.listView_listWithTitleLayout) != null && ((ListView) a.findViewById(R.id.listView_listWithTitleLayout)).getCount() > 1);
        step("add", () -> { a.onAddNewAgreementClicked(null); idle(); show("ADDFORM", a);
            ((EditText) a.findViewById(R.id.agreeNoField_newUserLayout)).setText("240700310");
            ((EditText) a.findViewById(R.id.agreeDescField_newUserLayout)).setText("Parents");
            a.findViewById(R.id.meterInvoice_newUserField).performClick();
            ((EditText) a.findViewById(R.id.lastInvoiceNoField_newUserLayout)).setText("4100002");
            ((android.widget.RadioButton) ((android.widget.RadioGroup) a.findViewById(R.id.propertyTypeGroupField_newUserLayout)).getChildAt(0)).performClick();
            show("ADDFILLED", a);
            a.findViewById(R.id.submitBtn_newUserLayout).performClick(); idle(); idle(); idle(); show("ADDED", a);
            System.out.println("next " + org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity()); });
    }

    @Test
    public void remove() throws Exception {
        AgreementActivity a = open("ahmad.k@example.com", "Test1234", "0599000111");
        waitFor("list", () -> a.findViewById(R.id.listView_listWithTitleLayout) != null && ((ListView) a.findViewById(R.id.listView_listWithTitleLayout)).getCount() > 1);
        step("remove", () -> { ListView l = a.findViewById(R.id.listView_listWithTitleLayout);
            System.out.println("long " + l.getChildAt(1).performLongClick()); idle(); show("CTX", a);
            final View row = l.getChildAt(1);
            a.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.removeAgree_menuItem) { public android.view.ContextMenu.ContextMenuInfo getMenuInfo() { return new android.widget.AdapterView.AdapterContextMenuInfo(row, 1, 1); } });
            idle(); show("CONFIRM", a); dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); idle(); show("REMOVED", a);
        });
    }

    @Test
    public void probe() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        AppBaseActivity.saveStringPreference(any, "userN", "ahmad.k@example.com");
        AppBaseActivity.saveEncryptedPreference(any, "yhnujm", "Test1234");
        AppBaseActivity.saveEncryptedPreference(any, "UVMTPE", "0599000111");
        Activity splash = launchApp();
        Activity main = follow(splash);
        waitFor("login", AppBaseActivity::isLoggedIn);
        ((MainActivity) main).onMyAgreementsBtnClick(null);
        AgreementActivity a = (AgreementActivity) follow(main);
        waitFor("list", () -> a.findViewById(R.id.listView_listWithTitleLayout) != null && ((ListView) a.findViewById(R.id.listView_listWithTitleLayout)).getCount() > 0);
        ListView lv = a.findViewById(R.id.listView_listWithTitleLayout);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        waitFor("details", () -> a.agreementDetails != null && a.findViewById(R.id.nameField) != null);
        show("DETAILS", a);
        step("refresh", () -> { ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) a.findViewById(R.id.rootView_agreementDetails)).setRefreshing(true); new app.ui.RefreshListener(a).onRefresh(); idle(); show("REFRESHED", a); });
        step("estimate", () -> { ((EditText) a.findViewById(R.id.inputField_info_agreementDetailsLayout)).setText("6100"); a.onSubmitInputInfoPanelBtnClicked(a.findViewById(R.id.submitInputBtn_Info_agreementDetailsLayout)); idle(); idle(); show("ESTIMATE", a); });
        step("fulldetails", () -> { a.onAgreementDetailsPanelClicked(null); idle(); show("FULL", a); a.onBackPressed(); idle(); });
        step("allvouchers", () -> { a.onViewALLVouchersBtnClick(null); idle(); show("ALLV", a); dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            a.findViewById(R.id.unpaidVouchersBtn_userAllVouchers).performClick(); idle(); show("UNPAID", a);
            a.findViewById(R.id.paidVouchersBtn_userAllVouchers).performClick(); idle(); show("PAID", a);
            ListView l = a.findViewById(R.id.item_allVouchers_userAllVouchers); l.performItemClick(l.getChildAt(0), 0, 0); idle(); show("VDETAIL", a);
            RuntimeEnvironment.setQualifiers("+land"); a.onConfigurationChanged(a.getResources().getConfiguration()); idle(); show("VPIE", a);
            System.out.println("pie " + a.findViewById(R.id.voucherPieChart_userAllVouchersLayout));
            a.onBackPressed(); idle(); show("BACK-LAND", a);
            RuntimeEnvironment.setQualifiers("+port"); a.onConfigurationChanged(a.getResources().getConfiguration()); idle(); show("BACK-PORT", a);
            a.onBackPressed(); idle(); });
        step("lastvoucher", () -> { a.showLastVoucherDetails(null); idle(); show("LASTV", a); a.onBackPressed(); idle(); });
        step("payments", () -> { a.onMyPaymentsBtnClick(null); idle(); idle(); show("PAYM", a);
            ListView l = a.findViewById(R.id.paymentsList_userPaymentsLayout); System.out.println("count " + l.getCount());
            l.performItemClick(l.getChildAt(0), 0, 0); idle(); show("PAYDETAIL", a); a.onBackPressed(); idle(); a.onBackPressed(); idle(); });
        step("meter", () -> { a.onMeterBtnClick(null); idle(); show("METER", a);
            a.onUpdateReadingBtnClick(a.findViewById(R.id.changeOrProduceVoucherBtn_meterDtls)); idle(); AlertDialog d = dlg();
            ((EditText) d.findViewById(R.id.inputField_modalDialog)).setText("6050"); d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); show("READ1", a);
            dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); idle(); show("READ2", a); a.onBackPressed(); idle(); });
        step("calc", () -> { a.onViewCalcMethodsBtnClick(null); idle(); AlertDialog d = dlg(); View root = d.getWindow().getDecorView();
            ((android.widget.RadioButton) ((android.widget.RadioGroup) d.findViewById(R.id.calculateMethodRadio_calculateKWPriceLayout)).getChildAt(1)).performClick();
            ((EditText) d.findViewById(R.id.wattField_calculateKWPriceLayout)).setText("6200");
            a.onCalculateBtnClick(d.findViewById(R.id.wattField_calculateKWPriceLayout)); idle(); idle(); show("CALC", a); });
    }
}
