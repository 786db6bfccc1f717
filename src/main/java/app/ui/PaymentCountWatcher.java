/*
 * Watches the installment-count field of a VisaPaymentFragment. After each edit it recomputes the
 * first-payment field and flags any count above the fragment's maximum.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.R;

import app.util.AppUtils;

public class PaymentCountWatcher implements TextWatcher {
        public final EditText numberField;
        public final VisaPaymentFragment fragment;

        public PaymentCountWatcher(VisaPaymentFragment fragment, EditText numberField) {
            this.fragment = fragment;
            this.numberField = numberField;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText firstField = (EditText) fragment.rootView.findViewById(R.id.visaFirstPaymentField_visaPaymentsLayout);
            String numberText = numberField.getText().toString();
            // An empty count clears the first-payment field. If that field isn't found in
            // rootView, nothing is written.
            if (null != firstField)
                firstField.setText(numberText.isEmpty() ? "" : String.valueOf(fragment.calculateInstallment()));
            String error = null;
            // Only numeric text above getMaxDebits gets an error, with {0} replaced by that
            // maximum. For example, with a maximum of 12, "15" sets the message, while "12" or
            // non-numeric text clears it by passing null.
            if (AppUtils.isNumeric(numberText) && Integer.parseInt(numberText) > fragment.getMaxDebits()) {
                error = fragment.getString(R.string.numberOfPaymentsMustBeBetween).
                        replace("{0}", String.valueOf(fragment.getMaxDebits()));
            }
            numberField.setError(error);
        }
    }
