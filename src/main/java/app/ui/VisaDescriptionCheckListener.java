/*
 * Enables the visa description field while the check box is checked and disables it when
 * unchecked. Checking it also moves focus into that field.
 */
package app.ui;

import android.widget.CompoundButton;

import net.BrabeNia.BrabeNiaCApp.R;

import app.util.AppUtils;

public class VisaDescriptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final VisaPaymentFragment owner;

    public VisaDescriptionCheckListener(VisaPaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        AppUtils.setViewDisabled(owner.rootView, R.id.visaDescField_visaPaymentsLayout,!checked);
        if(checked)owner.rootView.findViewById(R.id.visaDescField_visaPaymentsLayout).requestFocus();
    }
}
