package app.ui;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

public class CardSelectionCallback implements CardPickerCallback {
    public final AppBaseActivity activity;
    public final VisaPaymentFragment fragment;

    public CardSelectionCallback(
            AppBaseActivity activity,
            VisaPaymentFragment fragment
    ) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Handles the event of a card being selected.
     * @param cardDetails The details of the selected card.
     * @param password The password typed for the card list.
     */
    @Override
    public void onSelected(userCCDetailsStruct cardDetails, String password) {
        // Display payment form with selected card info
        fragment.setPaymentMode(PaymentMode.cardSelected, cardDetails, password);
        AppUtils.addFragment(
                activity,
                R.id.visaFragmentContainer_visa_pay_vouchers_layout,
                fragment,
                "visa_fragment",
                false
        );
    }

    /**
     * Shows the payment form without a selected card.
     */
    @Override
    public void onDismissed() {
        // Request as if no card available.
        fragment.setPaymentMode(PaymentMode.noCreditCardsAvailable);
        AppUtils.addFragment(
                activity,
                R.id.visaFragmentContainer_visa_pay_vouchers_layout,
                fragment,
                "visa_fragment",
                false
        );
    }
}
