package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

/***
 * This is a class to hold a voucher result
 *
 */
@Keep
public class Utils_voucherClass extends  Utils_ResultCodeClass {
    /**
     * voucherObj comes alongside the inherited result code and messages.
     */
    public VoucherClass voucherObj;
}
