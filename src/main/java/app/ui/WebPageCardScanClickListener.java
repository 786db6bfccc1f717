/*
 * Handles the scan choice in a WebViewActivity page's card dialog. It closes the dialog, then
 * starts the card.io scanner with expiry and CVV required and manual entry suppressed. The scanner
 * uses Arabic or English to match the default locale, and the theme accent as its guide colour.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import io.card.payment.CardIOActivity;

import app.util.AppUtils;
import com.braintreepayments.cardform.utils.ColorUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WebViewActivity;

/**
 * Handles the event of choosing to scan a card from the dialog.
 */
public class WebPageCardScanClickListener implements View.OnClickListener {
    /**
     * Page client whose webViewActivity supplies the base activity and starts the scanner.
     */
    public final WebViewActivity.WebPageClient holder;
    public final AlertDialog dialog;

    public WebPageCardScanClickListener(
            WebViewActivity.WebPageClient holder,
            AlertDialog dialog
    ) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the scanner starts, so it no longer remains open once the
        // scan screen opens.
        dialog.dismiss();

        WebViewActivity webViewActivity = holder.webViewActivity;
        // The intent is built against the base activity held by WebViewActivity, while the scan is
        // started through webViewActivity itself.
        AppBaseActivity activity = webViewActivity.activity;
        // Unlike VisaCardScanClickListener, this scan asks for neither the cardholder name nor an
        // ID.
        Intent intent = new Intent(activity, CardIOActivity.class);

        // Customize the feature set
        Intent scanIntent = intent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
                .putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true)
                .putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
                .putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
                .putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
                .putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false)
        ;

        // Get the language of the user
        scanIntent.putExtra(
                        CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE,
                        (AppUtils.isArabic()?"ar":"en")
                )

                // Set main colors
                .putExtra(
                        CardIOActivity.EXTRA_GUIDE_COLOR,
                        ColorUtils.getColor(activity, "colorAccent", R.color.bt_blue)
                );
        // Request code 102 is the same code the Visa fragment's scan uses, so a handler matching
        // on it treats both scans alike.
        webViewActivity.startActivityForResult(scanIntent, 102);
    }
}
