/*
 * Branch record whose toString returns the Arabic or English description for the current language,
 * so anything that prints it shows that language.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import app.util.AppUtils;

@Keep
public class branchDetails {

    public String branchID;
    public String shortName;
    public String branchADesc;
    public String braanchEDesc;

    @Override
    public String toString() {
        if(AppUtils.isArabic())
            return branchADesc;
        else
            return braanchEDesc;
    }
}
