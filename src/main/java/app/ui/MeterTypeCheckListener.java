/*
 * Shows or hides rows of the new-user form when the meter type selection changes. The
 * invoice-meter row is shown only while the invoice button is checked. The last-charge-date and
 * meter-number rows are shown only while it is not.
 */
package app.ui;

import android.widget.RadioGroup;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

public class MeterTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	public final NewUserFragment owner;

	public MeterTypeCheckListener(NewUserFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int checkedResId = group.getCheckedRadioButtonId();
		
		AppUtils.setViewHidden(owner.rootView, R.id.invoiceMeterTypeRow_newUserLayout, 
				checkedResId != R.id.meterInvoice_newUserField);
		AppUtils.setViewHidden(owner.rootView, R.id.prepaidMeterTypeRow_LastChargeDate__newUserLayout, 
				checkedResId == R.id.meterInvoice_newUserField);
		AppUtils.setViewHidden(owner.rootView, R.id.prepaidMeterTypeRow_MeterNo__newUserLayout, 
				checkedResId == R.id.meterInvoice_newUserField);
	}

}
