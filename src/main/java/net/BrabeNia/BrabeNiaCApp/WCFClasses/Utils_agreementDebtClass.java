/*
 * Pairs a debt result, which carries its own result code and value, with an integer voucher count.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_agreementDebtClass {
    public Utils_ResultCodeWithValue debt ;
    public int noOfVouchers;
}
