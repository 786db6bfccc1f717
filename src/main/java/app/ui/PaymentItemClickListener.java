/*
 * Opens the details of a tapped payment row by passing the row's Utils_Public_PaymentBaseClass
 * item, taken from the adapter at the clicked position, to AgreementActivity.showPaymentDetails.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_PaymentBaseClass;

public class PaymentItemClickListener implements AdapterView.OnItemClickListener {

	public final AgreementActivity activity;

	public PaymentItemClickListener(AgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View childView, int pos, long id) {
		Utils_Public_PaymentBaseClass payment = (Utils_Public_PaymentBaseClass)
				parent.getItemAtPosition(pos);
		AgreementActivity.showPaymentDetails(activity, payment);
	}
}
