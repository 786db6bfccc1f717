/*
 * Result code class extended with bill parameters and a float total voucher price.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_getKWQtyClass extends  Utils_ResultCodeClass {
    public billFinancialParamsStruct billParameters;
    public float totalVoucherPrice;
}
