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
				.putExtra("io.card.payment.scanExpiry", true)
				.putExtra("io.card.payment.requireCVV", true)
				.putExtra("io.card.payment.scanExpiry", true)
				.putExtra("io.card.payment.requireExpiry", true)
				.putExtra("io.card.payment.suppressManual", true)
				.putExtra("io.card.payment.requireCardholderName", true)
				.putExtra("io.card.payment.requireCardholderID", true)
				.putExtra("io.card.payment.languageOrLocale", language)
				.putExtra("io.card.payment.guideColor", themeColor);
		// the hosting activity starts the scanner on the fragment's behalf; the result comes back
		// to the fragment's onActivityResult with request code 102
		fragment.startActivityForResult(scanIntent, 102);
	}

	public VisaCardScanClickListener(VisaPaymentFragment fragment) {
		this.fragment = fragment;
	}
}
