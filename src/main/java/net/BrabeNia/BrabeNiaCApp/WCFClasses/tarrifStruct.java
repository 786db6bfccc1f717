/*
 * Tariff record holding an ID, Arabic and English names, a category, and slice price, bound,
 * constant and date fields; getDesc is its only logic.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import android.app.Activity;

import androidx.annotation.Keep;

import app.util.AppUtils;

import java.util.Date;

@Keep
public class tarrifStruct {
    public String TarrifID;
    public String descA; // TariffName (arabic)
    public String descE;
    public String cycleCategory;//tariff Category
    public float slicePrice;
    public int sliceFrom;
    public int sliceTo;
    public float sliceConstant;
    public float agoraValue;
    public Date sliceFromDate;
    public Date sliceToDate;

    public String getDesc(Activity activity)
    {
        // Uses the Activity overload of isArabic and returns the chosen name even when it is null.
        if (AppUtils.isArabic(activity))
            return descA;
        else
            return descE;
    }

}
