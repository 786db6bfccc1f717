package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

/***
 * This is a class to hold the results of a payment request
 */
@Keep
public class Utils_payAPaymentClass extends Utils_ResultCodeClass{

    /**
     * paymentObj comes alongside the inherited result code and messages.
     */
    public GeneralPaymentStruct paymentObj;

}
