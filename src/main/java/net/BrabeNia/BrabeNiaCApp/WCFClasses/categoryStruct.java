package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import app.util.AppUtils;

@Keep
public class categoryStruct  {

    public String categoryID;

    public String issueType;

    public String categoryDesc;

    // English description, used by toString() when not arabic and not empty.
    public String categoryDescEn;

    @Override
    public String toString()
    {

        // When the language is Arabic, categoryDesc is always used, even if categoryDescEn is set.
        if (!AppUtils.isArabic()){
            if (categoryDescEn != null && !categoryDescEn.isEmpty()) {
                return categoryDescEn;
            }
        }
        return categoryDesc;
    }

}
