package app.ui;

/**
 * How the card payment form is used: no saved cards, a saved card picked, or a new card entered.
 */
public enum PaymentMode {
    noCreditCardsAvailable, cardSelected, addNewCreditAndPay
}
