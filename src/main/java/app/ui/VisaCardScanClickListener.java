package app.ui;

import android.content.Intent;
import android.view.View;

import io.card.payment.CardIOActivity;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;
import com.braintreepayments.cardform.utils.ColorUtils;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * Opens the card.io scanner, requiring expiry, CVV, cardholder name and ID, with manual entry
 * suppressed and the theme's accent as guide colour.
 */
public class VisaCardScanClickListener implements View.OnClickListener {
	public final VisaPaymentFragment fragment;
	@Override
	public void onClick(View view) {
		String language = "en";
		FragmentActivity activity = fragment.getActivity();
		// The scanner UI is English unless AppUtils.isArabic() returns true, in which case it is Arabic.
		if (AppUtils.isArabic()) {
			language = "ar";
		}
		int themeColor = ColorUtils.getColor(activity, "colorAccent", R.color.bt_blue);
		Intent scanIntent = new Intent(activity, CardIOActivity.class)
				.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
				.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true)
				.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
				.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
				.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
				.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true)
				.putExtra("io.card.payment.requireCardholderID", true)
				.putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, language)
				.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, themeColor);
		// the hosting activity starts the scanner on the fragment's behalf; the result comes back
		// to the fragment's onActivityResult with request code 102
		fragment.startActivityForResult(scanIntent, 102);
	}

	public VisaCardScanClickListener(VisaPaymentFragment fragment) {
		this.fragment = fragment;
	}
}
