/*
 * Plain data for one meter charge: agreement and meter identifiers, the STSToken string, amounts
 * such as debts, VAT, interest and fixed charges, a receipt number, the payment date and the
 * sendSTSResult code. Agreement details hold one of these as lastPCChargeDetails.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class Utils_Public_chargeBaseClass
{
    public String agreeNO;
    public String companyNo;
    public long meterNo;
    public String STSToken;
    public float consQTY;
    public float debtAMT;
    public float paymentAMT;
    public float deductionAMT;
    public float totalDebts;
    public float VAT;
    public float VATPercent;
    public float interestAMT;
    public float firstCharge;
    public float consCost;
    public float miscAMT;
    public float fixedAMT;
    public String receiptNo;
    public Date paymentDate;
    public int sendSTSResult;
}
