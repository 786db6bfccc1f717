/*
 * Puts the given payment fragment into addNewCreditAndPay mode and then adds it to the host
 * activity's payment container under a fixed tag. The mode is set before the add call, so it is
 * already in place when the fragment is handed over.
 */
package app.ui;

import android.view.View;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

public class VisaPayClickListener implements View.OnClickListener {
	public final AppBaseActivity fragmentHost;
	public final VisaPaymentFragment fragment;
	
	public VisaPayClickListener(AppBaseActivity fragmentHost, VisaPaymentFragment fragment) {
		this.fragmentHost = fragmentHost;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setPaymentMode(PaymentMode.addNewCreditAndPay);
		AppUtils.addFragment(fragmentHost, R.id.visaFragmentContainer_visa_pay_vouchers_layout, fragment, "visa_fragment", false);
	}

}
