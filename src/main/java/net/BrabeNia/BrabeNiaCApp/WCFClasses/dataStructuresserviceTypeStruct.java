/*
 * Service type with a numeric id. getDesc picks the description by language, and toString
 * delegates to it so both always agree.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import app.util.AppUtils;

@Keep
public class dataStructuresserviceTypeStruct {
    public int id;
    public String descA;
    public String descE;

    public String getDesc() {
        return AppUtils.isArabic() ? descA : descE;
    }

    @Override
    public String toString() {
        return getDesc();
    }
}
