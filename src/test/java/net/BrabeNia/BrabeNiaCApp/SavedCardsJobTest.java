/*
 * Tests the saved-card flows on top of PaymentScreens' payment helpers. password fills and
 * confirms whichever showing dialog has the modal input field, cardList waits until the list has
 * exactly the expected number of rows, row finds a row by its masked card number, and authorise
 * types a code into the Verify dialog. The tests pay with a saved card, save a new card while
 * paying and then verify and delete it using the code the stub server recorded, and check that a
 * wrong password or a wrong code is refused.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: saved cards: list, choose one to pay, save one while paying, authorise and delete. */
public class SavedCardsJobTest extends PaymentScreens {

    /** Types the password into the prompt that is showing (under any message shown after it). */
    private static void password(String password) {
        // The prompt may open after other dialogs, so the test waits for it and then looks it up
        // again to use it.
        waitFor("the password prompt", () -> prompt() != null);
        AlertDialog prompt = prompt();
        ((EditText) prompt.findViewById(R.id.inputField_modalDialog)).setText(password);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Keeps the last showing dialog that has the input field, so a message dialog shown over the
     * prompt does not hide it; returns null when there is none.
     */
    private static AlertDialog prompt() {
        AlertDialog found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.inputField_modalDialog) != null) found = (AlertDialog) d;
        return found;
    }

    /** The user's saved cards from the main screen's menu, after the password. */
    private static ListView myCards(MainActivity main, String password, int rows) {
        // The cards menu item first asks for the password; the list loads only after it is
        // confirmed.
        shadowOf(main).clickMenuItem(R.id.action_myCardsBtn);
        idle();
        password(password);
        return cardList(main, rows);
    }

    private static ListView cardList(android.app.Activity a, int rows) {
        // Waits for an exact row count, so a list that is still loading, or one with rows left
        // over, keeps the test waiting.
        waitFor(rows + " cards", () -> a.findViewById(R.id.listView_listWithTitleLayout) != null
                && ((ListView) a.findViewById(R.id.listView_listWithTitleLayout)).getChildCount() == rows);
        return a.findViewById(R.id.listView_listWithTitleLayout);
    }

    private static View row(ListView list, String text) {
        // Compares each rendered row's masked number; null means no row matches, and the delete
        // check relies on that.
        for (int i = 0; i < list.getChildCount(); i++)
            if (String.valueOf(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.paddedCCField_itemCreditCard)).getText()).equals(text))
                return list.getChildAt(i);
        return null;
    }

    /** Taps the card's Verify and sends the code in its dialog (code field, then description). */
    private static void authorise(ListView list, String paddedCC, String code) {
        // A card with no matching row fails here with a NullPointerException.
        row(list, paddedCC).findViewById(R.id.authorizeBtn_itemCreditCard).performClick();
        idle();
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        // Collects the dialog's text fields depth-first in layout order, and the first one is the
        // code field.
        edits(dialog().getWindow().getDecorView(), fields);
        fields.get(0).setText(code);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Walks the view tree in pre-order, adding each EditText before descending into group
     * children.
     */
    private static void edits(View v, java.util.List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) edits(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void savedCardIsChosenToPay() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        PayBillsActivity pay = debtsOf(main, "240700310", R.string.payDebts);
        chooseGateway("Card form");
        tap(pay, pay.getString(R.string.payBySavedCC));
        password("Test1234");
        // The user has two cards, one still unverified, but the payment list shows only one row.
        ListView cards = cardList(pay, 1); // only authorised cards pay
        cards.getChildAt(0).performClick();
        idle();
        // The visible texts are passed as the assertion message, so a failure shows what the
        // screen held.
        assertTrue(visibleTexts(pay).toString(), visibleTexts(pay).contains("My visa, 411111******1111"));
        // Choosing a saved card hides the card-number field, so only CVV and ID are typed next.
        assertFalse(pay.findViewById(R.id.visaCardNoField_visaPaymentsLayout).isShown());
        set(pay, R.id.visaCVVField_visaPaymentsLayout, "123");
        set(pay, R.id.creditHolderIDField_VisaPaymentsLayout, "123456782");
        tap(pay, pay.getString(R.string.send));
        String result = successScreen(pay);
        // The success text must hold the amount and the agreement segment of the result.
        assertTrue(result, result.contains("277.3NIS|") && result.contains("|240700310|2|2|0|"));
    }

    @Test
    public void cardSavedWhilePayingIsAuthorisedThenDeleted() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        PayBillsActivity pay = debtsOf(main, "112345678", R.string.lastBill);
        // Ticking the box and giving a description asks the server to store the card with the
        // payment.
        newCardForm(pay);
        ((android.widget.CheckBox) pay.findViewById(R.id.addCardToMyCards_visaPaymentsLayout)).setChecked(true);
        set(pay, R.id.visaDescField_visaPaymentsLayout, "Travel card");
        payByCard(pay, "Ahmad Khalil", "4012888888881881", future(6), "777", "123456782");
        successScreen(pay);
        // The stub server keeps the authorisation code it made for this masked number; null would
        // mean the card was never saved.
        String code = StubServer.lastCardAuthCode("401288******1881");
        assertNotNull("the server saved the card", code);
        // Finishing the payment screen returns to main, whose menu opens the card list.
        pay.finish();

        // Three rows are expected now: the two existing cards plus the one just saved.
        ListView cards = myCards(main, "Test1234", 3);
        View saved = row(cards, "401288******1881");
        assertTrue(saved.findViewById(R.id.authorizeBtn_itemCreditCard).isShown());
        org.robolectric.shadows.ShadowToast.reset(); // the payment's "Done." is not the authorisation's
        authorise(cards, "401288******1881", code);
        waitForToast(main.getString(R.string.doneSucessfully));
        // Once authorised, the row's Verify button is no longer shown.
        waitFor("the list without Verify", () -> !row(cards, "401288******1881").findViewById(R.id.authorizeBtn_itemCreditCard).isShown());

        row(cards, "401288******1881").findViewById(R.id.deleteBtn_itemCreditCard).performClick();
        idle();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // After deletion is confirmed, the list shrinks back to two rows and the masked number is
        // gone.
        assertNull(row(cardList(main, 2), "401288******1881"));
    }

    @Test
    public void wrongPasswordOrCodeIsRefused() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        shadowOf(main).clickMenuItem(R.id.action_myCardsBtn);
        idle();
        password("Wrong999");
        // The refused password shows a message and the prompt appears again, which the next
        // password call fills.
        waitFor("the refusal", () -> dialogText().contains("Wrong password"));
        password("Test1234"); // asked again after the server refused the password
        ListView cards = cardList(main, 2);
        authorise(cards, "555555******4444", "1111");
        waitFor("the refusal", () -> dialogText().contains("Wrong authorisation code"));
        // A refused code leaves the card unauthorised, with Verify still shown.
        assertTrue(row(cards, "555555******4444").findViewById(R.id.authorizeBtn_itemCreditCard).isShown());
    }
}
