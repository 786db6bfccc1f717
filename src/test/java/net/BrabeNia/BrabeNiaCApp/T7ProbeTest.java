package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppBaseActivity;
import stubserver.StubServer;
import static org.robolectric.Shadows.shadowOf;

public class T7ProbeTest extends AppTestBase {
    static void step(String name, Runnable r) {
        try { r.run(); } catch (Throwable t) { System.out.println("STEP " + name + " FAILED"); t.printStackTrace(System.out); }
    }
    static AlertDialog dlg() { return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(); }
    static void show(String tag, Activity a) { System.out.println(tag + " " + a.getClass().getSimpleName() + " " + visibleTexts(a) + " toast=" + ShadowToast.getTextOfLatestToast()); AlertDialog d = dlg(); if (d != null && d.isShowing()) System.out.println("  DIALOG " + T9ProbeTest.visibleTextsOf(d.getWindow().getDecorView())); }
    static void idle() { for (int i = 0; i < 30; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); try { Thread.sleep(50);} catch (Exception e) {} } }

    @Test
    public void probe() throws Exception {
        Activity splash = launchApp();
        RegisterMobileActivity rm = (RegisterMobileActivity) follow(splash);
        idle();
        show("RM", rm);
        if (dlg() != null && dlg().isShowing()) step("lang", () -> { rm.cancelAppLangButton(dlg().findViewById(R.id.appLangRadioGroup_appLangLayout)); idle(); show("LANGCANCEL", rm); });
        ((EditText) rm.findViewById(R.id.mobileNoField_verifyMobileActivity)).setText("0599000222");
        rm.findViewById(R.id.verifyBtn_verifyMobileActivity).performClick();
        waitFor("code", () -> StubServer.lastVerificationCode("0599000222") != null);
        idle();
        show("RM1", rm);
        ((EditText) rm.findViewById(R.id.receivedCodeField_verifyMobileActivity)).setText(StubServer.lastVerificationCode("0599000222"));
        rm.findViewById(R.id.verifyBtn_verifyMobileActivity).performClick();
        LoginActivity login = (LoginActivity) follow(rm);
        idle();
        show("LOGIN", login);
        ((EditText) login.findViewById(R.id.usernameField_LoginByAgree)).setText("sara.n@example.com");
        ((EditText) login.findViewById(R.id.passwordField_LoginByAgree)).setText("wrong");
        login.findViewById(R.id.loginBtn_LoginByAgree).performClick();
        idle(); idle();
        show("WRONG", login);
        ((EditText) login.findViewById(R.id.passwordField_LoginByAgree)).setText("Test5678");
        login.findViewById(R.id.loginBtn_LoginByAgree).performClick();
        Activity main = follow(login);
        idle();
        show("MAIN", main);
    }

    @Test
    public void register() throws Exception {
        Activity any = org.robolectric.Robolectric.buildActivity(Activity.class).create().get();
        AppBaseActivity.saveEncryptedPreference(any, "UVMTPE", "0599000333");
        LoginActivity login = (LoginActivity) follow(launchApp());
        idle();
        show("LOGIN", login);
        login.findViewById(R.id.createAccountBtn_LoginByAgree).performClick();
        idle();
        show("NEWUSER", login);
        login.findViewById(R.id.submitBtn_newUserLayout).performClick();
        idle();
        show("EMPTY", login);
        ((EditText) login.findViewById(R.id.agreeNoField_newUserLayout)).setText("240700310");
        ((EditText) login.findViewById(R.id.agreeDescField_newUserLayout)).setText("Home");
        login.findViewById(R.id.meterInvoice_newUserField).performClick();
        ((EditText) login.findViewById(R.id.lastInvoiceNoField_newUserLayout)).setText("4100002");
        ((android.widget.RadioGroup) login.findViewById(R.id.propertyTypeGroupField_newUserLayout)).getChildAt(0).performClick();
        ((EditText) login.findViewById(R.id.fNameField_newUserLayout)).setText("Omar");
        ((EditText) login.findViewById(R.id.lNameField_newUserLayout)).setText("Haddad");
        ((EditText) login.findViewById(R.id.IDField_newUserLayout)).setText("123456782");
        ((EditText) login.findViewById(R.id.emailField)).setText("omar.h@example.com");
        ((EditText) login.findViewById(R.id.passwordField_newUserLayout)).setText("Omar2024x");
        ((EditText) login.findViewById(R.id.confirmPasswordField_newUserLayout)).setText("Omar2024x");
        show("FILLED", login);
        login.findViewById(R.id.submitBtn_newUserLayout).performClick();
        waitFor("back", () -> login.findViewById(R.id.submitBtn_newUserLayout) == null);
        idle();
        show("BACK", login);
        login.findViewById(R.id.loginBtn_LoginByAgree).performClick();
        Activity main = follow(login);
        show("MAIN", main);
    }

    @Test
    public void password() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        idle();
        show("MAIN", main);
        shadowOf(main).clickMenuItem(R.id.action_change_password);
        idle();
        show("CUR", main);
        AlertDialog d = dlg();
        ((EditText) d.findViewById(R.id.inputField_modalDialog)).setText("Test1234");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        show("NEWDLG", main);
        AlertDialog d2 = dlg();
        ((EditText) d2.findViewById(R.id.firstInput_twoFieldsInputLayout)).setText("NewPass99");
        ((EditText) d2.findViewById(R.id.secondInput_twoFieldsInputLayout)).setText("NewPass99");
        d2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(); idle(); idle();
        show("CHANGED", main);
        shadowOf(main).clickMenuItem(R.id.action_logout);
        Activity login = follow(main);
        idle();
        show("LOGOUT", login);
    }

    @Test
    public void settings() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        idle();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        android.content.Intent in = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity s = org.robolectric.Robolectric.buildActivity(SettingsActivity.class, in).setup().get();
        idle();
        show("SETTINGS", s);
        android.widget.ListView lv = s.getListView();
        System.out.println("count " + lv.getCount());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println(" item " + lv.getAdapter().getItem(i));
        android.preference.CheckBoxPreference cb = (android.preference.CheckBoxPreference) s.findPreference("notificationsNewGeneralMessage");
        int pos = -1; for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i) == cb) pos = i;
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        System.out.println("checked " + cb.isChecked());
        s.finish();
        shadowOf(main).receiveResult(in, Activity.RESULT_CANCELED, null);
        idle(); idle();
        show("BACK", main);
    }

    @Test
    public void crash() throws Exception {
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        System.out.println("handler " + h);
    }
}
