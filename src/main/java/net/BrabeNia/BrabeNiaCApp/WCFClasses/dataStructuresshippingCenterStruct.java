/*
 * Shipping center record held entirely as strings, with helpers that build display text. The
 * branch name and the first non-blank contact number get a left-to-right mark, the coordinates are
 * validated by parsing, and a "null" work time becomes empty.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import app.util.AppUtils;

@Keep
public class dataStructuresshippingCenterStruct {

    public String code;
    public String id;
    public String empArabicName;
    public String branchPhone;
    public String branchMobile;
    public String merchPhone;
    public String merchMobile;
    public String city;
    public String address;
    public String longitude;
    public String latitude;
    public String branchAr;
    public String branchEn;
    public String workTime;

    public String getBranchName() {
        if (AppUtils.isArabic()) {
            // The Arabic name is prefixed with U+200E, the left-to-right mark, and the English
            // name is returned unchanged.
            return "\u200e" + branchAr;
        }
        else {
            return branchEn;
        }
    }
    public String getContactInfo() {
        //must preceed a + with ltr character, otherwise it does not show it correctly
        if (branchPhone != null && !branchPhone.trim().isEmpty())
            return  "\u200e" + branchPhone;
        else if (branchMobile != null && !branchMobile.trim().isEmpty())
            return "\u200e" + branchMobile;
        else if (merchPhone != null && !merchPhone.trim().isEmpty())
            return "\u200e" + merchPhone;
        else if (merchMobile != null && !merchMobile.trim().isEmpty())
            return "\u200e" + merchMobile;
        else
            return "";
    }
    /**
     * Both strings must parse within inclusive ranges: latitude from -90 to 90, then longitude
     * from -180 to 180. For example, "31.9" and "35.9" pass and "91" fails, while null or
     * non-numeric text throws and yields false.
     */
    public boolean hasValidGPSLocation() {
        Float tmp;
        boolean ok = false;
        try {
            tmp = Float.parseFloat(latitude);
            if (tmp != null && tmp <= 90.000000F && tmp >= -90.000000F) {
                tmp = Float.parseFloat(longitude);
                if (tmp != null && tmp <= 180.000000F && tmp >= -180.000000F)
                    ok = true;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return ok;
    }
    public String getWorkTime() {
        // A null value, or the text "null" in any letter case such as "NULL", becomes an empty
        // string.
        return (workTime != null && workTime.compareToIgnoreCase("null") != 0) ? workTime : "";
    }

}
