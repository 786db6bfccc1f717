/*
 * Realty type record whose toString shows the Arabic description in Arabic. Otherwise it shows the
 * English description, falling back to the Arabic one when English is null or empty.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import app.util.AppUtils;

@Keep
public class realtyStruct {
    public String realtyTypeID;
    public String realtyTypeDesc;
    public String realtyTypeDescEn;
    public String importanceID;

    @Override
    public String toString()
    {
        if(AppUtils.isArabic())
            return realtyTypeDesc;
        else if (realtyTypeDescEn != null && !realtyTypeDescEn.isEmpty())
            return realtyTypeDescEn;
        else
            return realtyTypeDesc;
    }


}
