/*
 * Adds charge details and the electronic payment record to the inherited result fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_ChargeRemoteByCredit extends Utils_ResultCodeClass {

    public Utils_RemoteChargeMeter4PublicClass chargeDetails;
    public Utils_EPaymentsClass EPayment;

}
