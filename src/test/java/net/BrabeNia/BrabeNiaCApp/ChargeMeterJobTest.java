/*
 * Charges a prepaid smart meter: checks an agreement number, takes an amount, shows the charge
 * details, then pays by card or through the bank page. The server is restarted before each test so
 * each one sees the seeded meter debt, which a successful charge pays off. After a card payment
 * the success screen shows a 20-digit token. The receipt is saved as an image once the storage
 * permission is granted, and as a PDF whose path is read from a dialog. The refusal test covers a
 * short agreement number, an agreement with no smart meter, an amount that is too large, zero, and
 * an amount below the debt.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: charge a prepaid smart meter; token, receipt PDF and receipt image. */
public class ChargeMeterJobTest extends PaymentScreens {

    /** Each test on the seeded data: a charge pays the meter's 15.50 NIS debt, which the refusals need. */
    @Before
    public void seededServer() throws Exception {
        // Stopping first discards what the previous test changed, and starting again reloads the
        // seeded data.
        stopServer();
        startServer();
    }

    /**
     * The smart-meter question is answered yes before returning, so callers start at the
     * agreement-number field.
     */
    private static ChargeSmartMeterActivity chargeScreen() throws ClassNotFoundException {
        MainActivity main = loggedInMain("sara.n@example.com", "Test5678", "0599000222");
        tap(main, main.getString(R.string.chargeMeter));
        ChargeSmartMeterActivity c = (ChargeSmartMeterActivity) follow(main);
        answerDialog(AlertDialog.BUTTON_POSITIVE); // "Is your meter a smart meter?" yes
        return c;
    }

    private static void check(ChargeSmartMeterActivity c, String agreeNo) {
        set(c, R.id.agreeNoField_chargeSmartMeterLayout, agreeNo);
        tap(c, c.getString(R.string.check));
    }

    /** Types the amount into the amount dialog and waits for the charge details (kWh, VAT, debt). */
    private static Dialog chargeDetails(String amount) {
        typeInDialog(amount);
        // The details dialog replaces the amount dialog; its OK button showing up in the latest
        // dialog marks its arrival.
        waitFor("the charge details", () -> ShadowDialog.getLatestDialog().findViewById(R.id.okBtn_chargementDetailsLayout) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chargeGivesTokenAndReceipt() throws Exception {
        ChargeSmartMeterActivity c = chargeScreen();
        check(c, "331200055");
        waitFor("the meter", () -> c.findViewById(R.id.agreementMeterNoAndChargeDateContainer_chargeSmartMeterLayout).isShown());
        // The meter number is shown masked, with only its last digits spelled out.
        assertTrue(visibleTexts(c).toString(), visibleTexts(c).contains(".....255"));
        tap(c, c.getString(R.string.chargeMeter));
        // 50 NIS covers the 15.50 NIS debt, so the details' OK button can be pressed here, unlike
        // the 10 NIS case below.
        chargeDetails("50").findViewById(R.id.okBtn_chargementDetailsLayout).performClick();
        idle();
        newCardForm(c);
        payByCard(c, "Sara Nasser", "4111111111111111", future(12), "123", "123456782");
        String result = successScreen(c);
        String token = ((TextView) c.findViewById(R.id.STSTokenField_successChargementDetailsLayout)).getText().toString();
        // The token must be exactly 20 digits and must follow the agreement number in the
        // pipe-separated result text.
        assertTrue(result, token.matches("\\d{20}") && result.contains("|331200055|" + token + "|The token was sent to the meter"));

        // the receipt as an image in the gallery, once the user lets the app write to storage
        AlertDialog balanceAlert = dialog();
        // Robolectric shows no permission prompt, so the requested permissions are granted to the
        // application here.
        tap(c, c.getString(R.string.saveImage));
        ShadowActivity.PermissionsRequest asked = shadowOf(c).getLastRequestedPermission();
        shadowOf(c.getApplication()).grantPermissions(asked.requestedPermissions);
        // The permission result is delivered to the activity by hand, with the request code the
        // activity used.
        c.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The balance alert shown before saving must have been replaced by the image-saved
        // message.
        assertTrue(dialogText(), dialog() != balanceAlert && dialogText().contains(c.getString(R.string.imageSavedInGallery)));

        // the receipt as PDF, then opened in a viewer
        AlertDialog imageAlert = dialog();
        tap(c, c.getString(R.string.downloadAsPDF));
        waitFor("the downloaded receipt", () -> dialog() != imageAlert);
        // The third line of the dialog text holds the saved file's path; the file must begin with
        // the PDF header.
        String path = dialogText().split("\n")[2];
        assertTrue(path, new String(Files.readAllBytes(new File(path).toPath())).startsWith("%PDF"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The started intent wraps the viewer intent in EXTRA_INTENT, and that inner intent
        // carries the PDF MIME type.
        Intent viewer = nextStarted(c).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", viewer.getType());
    }

    /** A meter owner with only a first and a last name: no middle initials in the masked name. */
    @Test
    public void anOwnerWithTwoNamesIsShownMasked() throws Exception {
        ChargeSmartMeterActivity c = chargeScreen();
        check(c, "331200066");
        waitFor("the meter", () -> c.findViewById(R.id.agreementMeterNoAndChargeDateContainer_chargeSmartMeterLayout).isShown());
        // Only the first name is spelled out in the expected text; the rest is dots and a short
        // tail.
        assertTrue(visibleTexts(c).toString(), visibleTexts(c).contains("Mona ... ... ....04"));
    }

    @Test
    public void chargeFromTheAgreementGoesToTheBankPage() throws Exception {
        AgreementActivity a = myAgreements("sara.n@example.com", "Test5678", "0599000222");
        // The smart-meter button is tapped only after the dashboard has loaded; its dialog offers
        // the charge button.
        waitForDashboard(a);
        tap(a, a.getString(R.string.smartMeter));
        ((android.widget.Button) dialog().findViewById(R.id.chargeMeterBtn_smartMeterLayout)).performClick();
        idle();
        chargeDetails("100").findViewById(R.id.okBtn_chargementDetailsLayout).performClick();
        idle();
        // The bank gateway is chosen instead of a card form.
        chooseGateway("Bank payment page");
        String page = bankPage(a);
        // The page must carry the payment path and the amount written with two decimals, 100.00.
        assertTrue(page, page.contains("/pay?s=") && page.contains("100.00 NIS"));
    }

    @Test
    public void chargesTheCodeRefusesAreNotMade() throws Exception {
        ChargeSmartMeterActivity c = chargeScreen();
        // Eight digits are refused by the agreement-number check with a toast.
        check(c, "33120005");
        waitForToast(c.getString(R.string.invalidAgreeNo));
        check(c, "112345678");
        // A well-formed agreement without a smart meter is answered with a dialog, not a toast.
        waitFor("the answer", () -> dialogText().contains(c.getString(R.string.noSmartMeterFounded)));
        check(c, "331200055");
        waitFor("the meter", () -> c.findViewById(R.id.agreementMeterNoAndChargeDateContainer_chargeSmartMeterLayout).isShown());

        tap(c, c.getString(R.string.chargeMeter));
        // 2000 NIS is above the allowed amount, so a toast is shown and no details open.
        typeInDialog("2000");
        waitForToast(c.getString(R.string.paymentAMTIsGreaterThanAllowAMT));
        tap(c, c.getString(R.string.chargeMeter));
        Dialog amountDialog = dialog();
        typeInDialog("0");
        // Zero leaves the amount dialog as the latest, so no details dialog was opened.
        assertEquals(amountDialog, ShadowDialog.getLatestDialog()); // no charge details for nothing
        // 10 NIS does not cover the 15.50 NIS debt: no kWh, so the charge cannot go on
        tap(c, c.getString(R.string.chargeMeter));
        Dialog details = chargeDetails("10");
        waitForToast(c.getString(R.string.chargeAmountNotEnough));
        // The details still open for 10 NIS, but their OK button is disabled, so the charge cannot
        // be confirmed.
        assertFalse(details.findViewById(R.id.okBtn_chargementDetailsLayout).isEnabled());
    }
}
