/*
 * Electronic payment outcome on top of the inherited result fields; all of its own fields,
 * including the amount, are strings.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_EPaymentsClass extends Utils_ResultCodeClass {

    public String EResultCode;
    public String ETransNo;
    public String cashInAgoras;
    public String cardNo;
    public String expiryDate;
    public String cardType;

}
