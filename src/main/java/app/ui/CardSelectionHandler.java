/*
 * Receives the outcome of a saved-card picker and reopens the card-payment fragment in the
 * matching mode inside the pay-bills container. Dismissing the picker switches to the no-cards
 * mode. Picking a card passes that card and its password into the fragment's mode before it is
 * shown.
 */
package app.ui;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.PayBillsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

public class CardSelectionHandler  implements CardPickerCallback {

    private final PayBillsActivity activity;
    private final VisaPaymentFragment cardsPage;

    public CardSelectionHandler(PayBillsActivity activity, VisaPaymentFragment cardsPage) {

        this.activity=activity;
        this.cardsPage =cardsPage;
    }
    @Override
    public void onDismissed() {
        cardsPage.setPaymentMode(PaymentMode.noCreditCardsAvailable);
        AppUtils.addFragment(activity, R.id.visaFragmentContainer_visa_pay_vouchers_layout, cardsPage, "visa_fragment",false);

    }

    @Override
    public void onSelected(userCCDetailsStruct selectedCard, String password) {
        // The mode is set before the fragment is placed, so it carries the chosen card and password.
        cardsPage.setPaymentMode(PaymentMode.cardSelected,selectedCard,password);
        AppUtils.addFragment(activity, R.id.visaFragmentContainer_visa_pay_vouchers_layout, cardsPage, "visa_fragment", false);
    }
}
