/*
 * Plain data holder for one payment: its date, paid and required amounts, and reference numbers,
 * with no logic.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class GeneralPaymentStruct{
    public Date paymentDate;
    public String ETransNo;
    public double paidAMT;
    public double requiredAMT;
    public String voucherNO;
    public String agreeNO;
    public String paymentNO;

}
