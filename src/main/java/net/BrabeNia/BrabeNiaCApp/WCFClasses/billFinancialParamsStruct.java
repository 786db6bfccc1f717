/*
 * Plain holder of an agreement number, a meter number, a company number and float bill amounts.
 * Utils_getKWQtyClass returns it as billParameters, and it has no logic.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class billFinancialParamsStruct {
    public String agreeNo;
    public long meterNo;


    public float VATPercent;
    public float firstCharge;
    public float debtAMT;
    public float deductionAMT;
    public float fixedAMTPerDay;
    public float fixedAMT;
    public float consQTY;
    public float consCost;
    public float interestAMT;
    public float totalDebts;
    public float miscAMT;
    public float VAT;
    public float paymentAMT;

    public String companyNo;


}
