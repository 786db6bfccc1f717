package app.ui;

import android.view.View;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

public class VisaPayClickListener implements View.OnClickListener {
	public final AppBaseActivity fragmentHost;
	public final VisaPaymentFragment action;
	
	public VisaPayClickListener(AppBaseActivity caller, VisaPaymentFragment action) {
		this.fragmentHost = caller;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// The mode is set before the fragment is handed on with its container id and the
		// "visa_fragment" tag.
		action.setPaymentMode(PaymentMode.addNewCreditAndPay);
		AppUtils.addFragment(fragmentHost, R.id.visaFragmentContainer_visa_pay_vouchers_layout, action, "visa_fragment", false);
	}

}
