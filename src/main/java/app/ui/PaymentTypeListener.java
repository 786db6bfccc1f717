/*
 * Reacts to the payment-type radio group of a VisaPaymentFragment: cash hides the
 * installment-count container, and choosing credit fills in default values.
 */
package app.ui;

import android.widget.EditText;
import android.widget.RadioGroup;

import net.BrabeNia.BrabeNiaCApp.R;

import app.util.AppUtils;

public class PaymentTypeListener implements RadioGroup.OnCheckedChangeListener {
        public final VisaPaymentFragment fragment;

        public PaymentTypeListener(VisaPaymentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id other than cashPayment shows the container.
            AppUtils.setViewHidden(fragment.rootView, R.id.paymentsCountContainer_visaPaymentsLayout, (checkedId == R.id.cashPayment));
            if (checkedId == R.id.creditPayment) {
                EditText firstField = (EditText) fragment.rootView.findViewById(R.id.visaFirstPaymentField_visaPaymentsLayout);
                EditText countField = (EditText) fragment.rootView.findViewById(R.id.visaPaymentsNoField_visaPaymentsLayout);
                // prefill defaults only when both fields are still empty
                if (null != firstField && null != countField
                        && countField.getText().toString().isEmpty() && firstField.getText().toString().isEmpty()) {
                    countField.setText("3");
                    firstField.setText(String.valueOf(fragment.calculateInstallment()));
                }
            }
        }
    }
