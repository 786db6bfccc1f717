/*
 * Voucher status code with Arabic and English descriptions; VoucherClass holds one as
 * voucherStatus.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import android.app.Activity;

import androidx.annotation.Keep;

import app.util.AppUtils;

@Keep
public class voucherStatuses {
    public String voucherStatus;
    public String statusADesc;
    public String statusEDesc;

    public String getStatusDesc(Activity activity)
    {
        // Chooses through the Activity overload of isArabic and does not fall back when the chosen
        // description is null.
        if (AppUtils.isArabic(activity))
            return statusADesc;
        else
            return statusEDesc;
    }
}
