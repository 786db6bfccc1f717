/*
 * Pairs the payments made with their electronic payment record, on top of the inherited result
 * fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_PayVouchersByCredit extends Utils_ResultCodeClass {

    public Utils_payAPaymentClass[] payments;
    public Utils_EPaymentsClass EPayment;
}
