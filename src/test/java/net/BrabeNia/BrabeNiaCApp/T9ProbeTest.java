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
