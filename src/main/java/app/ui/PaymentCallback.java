package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

/**
 * Told the filled card form when the user confirms a card payment (CardPaymentClickListener).
 */
public interface PaymentCallback {
    void onPayment(String holderName, String holderId, String mobileNo, String accredit, String cardNo, String expiry,
                   String cvv, double amount, int noOfPayments, int firstPayment, String agreeOwnerIdNo,
                   Object[] extraArgs, userCCDetailsStruct selectedCard, boolean addToMyCards, String cardDesc,
                   String password, String contactTypeID, String email, String extras);
}
