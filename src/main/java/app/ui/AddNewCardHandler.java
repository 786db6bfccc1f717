/*
 * Switches the shared card-payment fragment into add-new-card mode when clicked and places it in
 * the payment container of the pay-bills screen.
 */
package app.ui;

import android.view.View;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.PayBillsActivity;
import net.BrabeNia.BrabeNiaCApp.R;

public class AddNewCardHandler implements View.OnClickListener {

    private final PayBillsActivity activity;
    private final VisaPaymentFragment cardsPage;

    public AddNewCardHandler(PayBillsActivity activity, VisaPaymentFragment cardsPage) {

        this.activity=activity;
        this.cardsPage =cardsPage;
    }
    @Override
    public void onClick(View v) {
        // The mode is set before the fragment is added, so the fragment reads it when it is shown.
        cardsPage.setPaymentMode(PaymentMode.addNewCreditAndPay);
        AppUtils.addFragment(activity, R.id.visaFragmentContainer_visa_pay_vouchers_layout, cardsPage, "visa_fragment",false);
    }
}
