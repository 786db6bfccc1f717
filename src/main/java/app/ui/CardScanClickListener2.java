package app.ui;

import android.content.Intent;
import android.view.View;

import io.card.payment.CardIOActivity;

import net.BrabeNia.BrabeNiaCApp.R;

/**
 * Opens the card.io scanner, requiring expiry, CVV, cardholder name and ID, with manual entry
 * suppressed and the theme's accent as guide colour.
 */
public class CardScanClickListener2 implements View.OnClickListener {
	public final VisaPaymentFragment fragment;
	@Override
	public void onClick(View view) {
		String language = "en";
		c.l.a.e_2 activity = fragment.g();
		// The scanner UI is English unless d_2.j() returns true, in which case it is Arabic.
		if (d.c.a.b.e.r.d_2.j()) {
			language = "ar";
		}
		int themeColor = h.a.a.k7.d.a.a.a(activity, "colorAccent", R.color.bt_blue);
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
		c.l.a.i host = fragment.t;
		if (host == null) {
			throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
		}
		// the hosting activity starts the scanner on the fragment's behalf
		activity.m = true;
		// The finally block clears the flag even if starting the scanner throws.
		try {
			c.l.a.e_2.b(102);
			// Since + binds tighter than <<, the request code is (index + 1) << 16 plus 102; index
			// 2 gives 196608 + 102 = 196710.
			c.i.e.a.a(activity, scanIntent, (activity.a(fragment) + 1 << 16) + 102, null);
		} finally {
			activity.m = false;
		}
	}

	public CardScanClickListener2(VisaPaymentFragment fragment) {
		this.fragment = fragment;
	}
}
