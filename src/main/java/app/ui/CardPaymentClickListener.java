/*
 * Validates the card payment form of a VisaPaymentFragment and, on success, hands the collected
 * fields to the fragment's payment callback. It first checks whether the device may pay today,
 * then runs the fragment's own validateForm, then applies its own rules: installment limits, payer
 * name, ID, mobile number, card number and expiry. The first rule that fails becomes the message
 * shown to the user. On success it stores the payer's name, mobile and email as preferences before
 * calling the callback.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import java.util.Calendar;

import net.BrabeNia.BrabeNiaCApp.R;
import app.util.AppUtils;
import com.braintreepayments.cardform.view.ExpirationDateEditText;
import com.braintreepayments.cardform.view.MobileNumberEditText;

public class CardPaymentClickListener implements View.OnClickListener {
    public final VisaPaymentFragment fragment;

    public CardPaymentClickListener(VisaPaymentFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The device-level block is checked before any form field is read, so a blocked device
        // never reaches validation.
        if(!AppBaseActivity.canPayToday(this.fragment.getActivity())) {
            AppUtils.showAlert(this.fragment.getActivity(), this.fragment.getStringResource(R.string.app_name), this.fragment.getStringResource(R.string.deviceBlockedFromUsingCreditCard), this.fragment.getStringResource(R.string.ok));
            return;
        }

        String errorMessageId = this.fragment.validateForm();
        // A null or empty result from validateForm means the form passed; anything else is treated
        // as the missing field's name and wrapped into a required-field message in the final else.
        if(errorMessageId == null || errorMessageId.isEmpty()) {
            String payerName = BaseFragment.getTextViewText(this.fragment.rootView, R.id.visaHolderNameField_visaPaymentsLayout);
            String id = BaseFragment.getTextViewText(this.fragment.rootView, R.id.creditHolderIDField_VisaPaymentsLayout);
            String mobile = ((MobileNumberEditText)this.fragment.rootView.findViewById(R.id.mobileNoField_VisaPaymentsLayout)).getMobileNumber();
            String panNo = BaseFragment.getTextViewText(this.fragment.rootView, R.id.visaCardNoField_visaPaymentsLayout);

            ExpirationDateEditText expirationDateEditText = (ExpirationDateEditText)this.fragment.rootView.findViewById(R.id.bt_card_form_expiration);
            String expirationMonth = "";
            if(!expirationDateEditText.getMonth().isEmpty()) {
                // The month is zero-padded, so "3" becomes "03"; a month that is not numeric makes
                // Integer.valueOf throw.
                expirationMonth = String.format("%02d", new Object[]{Integer.valueOf(expirationDateEditText.getMonth())});
            }

            String expirationYear = "";
            if(!expirationDateEditText.getYear().isEmpty()) {
                // A four-digit year is reduced to two digits, so 2027 becomes "27". A two-digit
                // entry such as 27 gives -1973, whose length fails the two-character check further
                // down.
                expirationYear = String.format("%02d", new Object[]{Integer.valueOf(Integer.valueOf(expirationDateEditText.getYear()).intValue() - 2000)});
            }

            String cvc = BaseFragment.getTextViewText(this.fragment.rootView, R.id.visaCVVField_visaPaymentsLayout);
            // Double.valueOf throws NumberFormatException if the amount text is empty or not a
            // number.
            double amount = Double.valueOf(BaseFragment.getTextViewText(this.fragment.rootView, R.id.paymentAmountField_VisaPaymentsLayout)).doubleValue();
            int debitsNo = 0;
            int firstPayment = 0;
            // Installment fields are read only for the credit payment option; for any other option
            // the debit count and first payment stay 0.
            if(((RadioGroup)this.fragment.rootView.findViewById(R.id.paymentTypeField_visaPaymentsLayout)).getCheckedRadioButtonId() == R.id.creditPayment) {
                debitsNo = AppUtils.getFieldInt(this.fragment.rootView, R.id.visaPaymentsNoField_visaPaymentsLayout, 0, 0, 0);
                firstPayment = AppUtils.getFieldInt(this.fragment.rootView, R.id.visaFirstPaymentField_visaPaymentsLayout, 0, 0, 0);
            }

            String notes = BaseFragment.getTextViewText(this.fragment.rootView, R.id.visaDescField_visaPaymentsLayout);
            boolean isFavorite = ((CheckBox)this.fragment.rootView.findViewById(R.id.addCardToMyCards_visaPaymentsLayout)).isChecked();
            String email = BaseFragment.getTextViewText(this.fragment.rootView, R.id.emailField);
            String extras = "";
            // The form is validated a second time, and on failure the result again goes through
            // buildRequiredFieldMessage.
            errorMessageId = this.fragment.validateForm();
            if(errorMessageId != null && !errorMessageId.isEmpty()) {
                errorMessageId = AppBaseActivity.buildRequiredFieldMessage(this.fragment.getActivity(), errorMessageId);
            } else {
                int installement = this.fragment.calculateInstallment();
                int maxDebit = this.fragment.getMaxDebits();
                // The number of debits must lie between 0 and the fragment's maximum, inclusive;
                // otherwise the maximum is put into the {0} placeholder of the range message.
                if(debitsNo <= maxDebit && debitsNo >= 0) {
                    if((double)firstPayment > amount) {
                        errorMessageId = this.fragment.getActivity().getString(R.string.firstPaymentIsGreaterThanTotalPayment);
                    } else if(debitsNo > 0 && firstPayment < installement) {
                        errorMessageId = this.fragment.getActivity().getString(R.string.firstPaymentMustBeAtLeast) + " " + String.valueOf(installement);
                    } else if(this.fragment.paymentMode == PaymentMode.cardSelected && this.fragment.selectedCard == null) {
                        errorMessageId = this.fragment.getStringResource(R.string.errorHappened);
                    } else if(this.fragment.paymentMode != PaymentMode.cardSelected) {
                        // The payer's name must contain a space, meaning at least two words;
                        // otherwise the invalid-name message is used.
                        if(payerName.contains(" ")) {
                            if(!AppUtils.isValidId(id)) {
                                errorMessageId = this.fragment.getActivity().getString(R.string.invalidVisaHolderIDCardNo);
                            } else if(!AppUtils.isValidMobileNo(mobile)) {
                                errorMessageId = this.fragment.getActivity().getString(R.string.invalidMobileNo);
                            } else if(panNo.length() < 8) {
                                errorMessageId = this.fragment.getActivity().getString(R.string.creditCardNoIsInvalid);
                            } else if(expirationMonth.length() != 2) {
                                errorMessageId = this.fragment.getActivity().getString(R.string.invalidMonthCardExpiryDate);
                            } else if(expirationYear.length() != 2) {
                                errorMessageId = this.fragment.getActivity().getString(R.string.invalidYearCardExpiryDate);
                            } else {
                                int month = Integer.parseInt(expirationMonth);
                                int year = Integer.parseInt(expirationYear);
                                Calendar now = Calendar.getInstance();
                                if(month <= 12 && month >= 1) {
                                    // Calendar.MONTH is zero-based, hence the +1. A card expiring
                                    // in the current month of the current year passes. An earlier
                                    // month in the current year fails, and so does any month in a
                                    // past year.
                                    if(month < now.get(Calendar.MONTH) + 1 && year + 2000 <= now.get(Calendar.YEAR)) {
                                        errorMessageId = this.fragment.getActivity().getString(R.string.expiryDateShouldBeGreaterThanToday);
                                    } else if(year + 2000 < now.get(Calendar.YEAR)) {
                                        errorMessageId = this.fragment.getActivity().getString(R.string.expiryDateShouldBeGreaterThanToday);
                                    } else {
                                        // An empty string marks success for the check at the end;
                                        // the message shown on failure is the localized error
                                        // text.
                                        errorMessageId = "";
                                    }
                                } else {
                                    errorMessageId = this.fragment.getActivity().getString(R.string.invalidMonthCardExpiryDate);
                                }
                            }
                        } else {
                            errorMessageId = this.fragment.getActivity().getString(R.string.invalidPersonalName);
                        }
                    } else {
                        errorMessageId = "";
                    }
                } else {
                    errorMessageId = this.fragment.getActivity().getString(R.string.numberOfPaymentsMustBeBetween).replace("{0}", String.valueOf(maxDebit));
                }
            }

            // Reached with an empty errorMessageId only when every applicable rule passed.
            if(errorMessageId.isEmpty()) {
                AppBaseActivity.saveStringPreference(this.fragment.getActivity(), "visaHName", payerName);
                AppBaseActivity.saveStringPreference(this.fragment.getActivity(), "visaHMobile", mobile);
                AppBaseActivity.saveStringPreference(this.fragment.getActivity(), "VER", email);
                AppUtils.hideKeyboard(this.fragment.getActivity());
                // When the card was scanned, extras records whether the typed number and expiry
                // match the scan, giving for example "scanned , sameCardNumber, same expiry" plus
                // the cardholder name if the scan found one.
                if(this.fragment.scannedCard != null) {
                    String scanNotes = extras;
                    if(this.fragment.scannedCard.cardNumber.equals(panNo)) {
                        scanNotes = extras + "scanned , sameCardNumber";
                    }

                    // The scanned year is reduced to two digits when above 2000, so a scanned 2027
                    // compares equal to a typed "27".
                    if(AppUtils.isNumeric(expirationMonth) && AppUtils.isNumeric(expirationYear) && this.fragment.scannedCard.expiryMonth == Integer.parseInt(expirationMonth) && Integer.parseInt(expirationYear) == (this.fragment.scannedCard.expiryYear > 2000?this.fragment.scannedCard.expiryYear - 2000:this.fragment.scannedCard.expiryYear)) {
                        scanNotes = scanNotes + ", same expiry";
                    }

                    extras = scanNotes;
                    if(this.fragment.scannedCard.cardholderName != null && !this.fragment.scannedCard.cardholderName.isEmpty()) {
                        extras = scanNotes + ", cardholderName = [" + this.fragment.scannedCard.cardholderName + "]";
                    }
                }

                if(this.fragment.paymentCallback != null) {
                    // The expiry is passed as MMYY, for example "03" + "27" gives "0327".
                    this.fragment.paymentCallback.onPayment(payerName,
                            id,
                            mobile,
                            "",
                            panNo,
                            (expirationMonth + expirationYear),
                            cvc,
                            amount,
                            debitsNo,
                            firstPayment,
                            "",
                            this.fragment.extraArgs,
                            this.fragment.selectedCard,
                            isFavorite,
                            notes,
                            this.fragment.cardId,
                            "",
                            email,
                            extras);
                }

            } else
                AppUtils.showMessage(this.fragment.getActivity(), errorMessageId, true);

        } else {
            // The message from the first validateForm call is turned into a required-field
            // message.
            AppUtils.showMessage(this.fragment.getActivity(), AppBaseActivity.buildRequiredFieldMessage(this.fragment.getActivity(), errorMessageId), true);
        }
    }
}
