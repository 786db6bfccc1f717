/*
 * Character-type record with a type code and two descriptions. toString returns one of them by
 * language and does not fall back to the other when it is null.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import app.util.AppUtils;

@Keep
public class charachterStruct {
    public String Type;
    public String descA;
    public String descE;

    //return the description in the current language.
    @Override
    public String toString()
    {
        if (AppUtils.isArabic())
            return descA;
        else
            return descE;
    }
}
