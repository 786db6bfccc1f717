package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the payment jobs (J16-J19): the gateway chooser, the card form, the success screen. */
public abstract class PaymentScreens extends AgreementScreens {

    /** From the main screen: "Pay bills", look the agreement up (all debts or last bill), tap pay. */
    protected static PayBillsActivity debtsOf(MainActivity main, String agreeNo, int lookup) throws ClassNotFoundException {
        tap(main, main.getString(R.string.payBills));
        PayBillsActivity pay = (PayBillsActivity) follow(main);
        set(pay, R.id.agreeNoField_payAgreementVouchersWithoutQuery, agreeNo);
        tap(pay, pay.getString(lookup));
        waitFor("the debt", () -> pay.findViewById(R.id.vouchersSumPanel_payAgreementVouchersWithoutQuery).isShown());
        tap(pay, pay.getString(R.string.payBills));
        return pay;
    }

    /** Picks a gateway ("Card form", "Bank payment page") in the chooser the pay button opened. */
    protected static void chooseGateway(String label) {
        ListView options = dialog().findViewById(R.id.optionsListView_ListOptionsLayout);
        for (int i = 0; i < options.getCount(); i++)
            if (label.equals(options.getItemAtPosition(i))) {
                options.performItemClick(options.getChildAt(i), i, i);
                idle();
                return;
            }
        throw new AssertionError("no gateway " + label);
    }

    /** Card form gateway, then "Pay with a new card": the empty card form. */
    protected static void newCardForm(Activity a) {
        chooseGateway("Card form");
        tap(a, a.getString(R.string.PayByNewCC));
        idle();
    }

    /** Fills the new-card form (expiry as the form's dialog writes it: MMYYYY) and taps Send. */
    protected static void payByCard(Activity a, String holder, String number, String expiry, String cvv, String holderId) {
        set(a, R.id.visaHolderNameField_visaPaymentsLayout, holder);
        set(a, R.id.visaCardNoField_visaPaymentsLayout, number);
        set(a, R.id.bt_card_form_expiration, expiry);
        set(a, R.id.visaCVVField_visaPaymentsLayout, cvv);
        set(a, R.id.creditHolderIDField_VisaPaymentsLayout, holderId);
        ShadowToast.reset();
        tap(a, a.getString(R.string.send));
        idle();
    }

    /** A card expiry some years ahead, as the form's dialog writes it (MMYYYY). */
    protected static String future(int month) {
        return String.format("%02d%d", month, java.time.Year.now().getValue() + 4);
    }

    protected static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the payment's success screen and returns its texts. */
    protected static String successScreen(Activity a) {
        waitFor("the payment's result", () -> a.findViewById(R.id.headerLBL_visaSuccessLayout) != null);
        return String.join("|", visibleTexts(a));
    }

    /** Waits for the bank's payment page and returns the page the app loads into it. */
    protected static String bankPage(Activity from) throws ClassNotFoundException {
        WebViewActivity web = (WebViewActivity) follow(from);
        return shadowOf(web.webView).getLastLoadDataWithBaseURL().data;
    }

    protected static void typeInDialog(String text) {
        ((EditText) dialog().findViewById(R.id.inputField_modalDialog)).setText(text);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
