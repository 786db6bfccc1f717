package app.ui;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

public class CardSelectionCallback implements CardPickerCallback {
    public final AppBaseActivity activity;
    public final VisaPaymentFragment callback;

    public CardSelectionCallback(
            AppBaseActivity activity,
            VisaPaymentFragment callback
    ) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Handles the event of a card being selected.
     * @param cardDetails The details of the selected card.
     * @param bindId The bind ID of the card if available.
     */
    @Override
    public void onSelected(userCCDetailsStruct cardDetails, String bindId) {
        // Display payment form with selected card info
        callback.setPaymentMode(PaymentMode.cardSelected, cardDetails, bindId);
        AppUtils.addFragment(
                activity,
                R.id.visaFragmentContainer_visa_pay_vouchers_layout,
                callback,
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
        callback.setPaymentMode(PaymentMode.noCreditCardsAvailable);
        AppUtils.addFragment(
                activity,
                R.id.visaFragmentContainer_visa_pay_vouchers_layout,
                callback,
                "visa_fragment",
                false
        );
    }
}
