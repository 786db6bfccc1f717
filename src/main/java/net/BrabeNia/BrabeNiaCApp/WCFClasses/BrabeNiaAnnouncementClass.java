/*
 * Holds one announcement with Arabic and English variants of its header, description and link
 * text. The getters pick the variant from AppUtils.isArabic for the given activity. @Keep marks
 * the class so it is not removed when the code is minified.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import android.app.Activity;

import androidx.annotation.Keep;

import app.util.AppUtils;

import java.util.Date;

@Keep
public class BrabeNiaAnnouncementClass {
    public String tag;
    public int announceTypeID;
    public Date announceDate;
    public String headerA;
    public String headerE;
    public String descA;
    public String descE;
    public int announceID;
    public String link;
    public String linkDescEn;
    public String linkDescAr;
    public boolean hasFurtherInfo;
    public boolean hardCoded;
    public String agreeNo;
    public String linkCommand;
    public int getAnnounceTypeID() {
        return announceTypeID;
    }

    public Date getAnnounceDate() {
        return announceDate;
    }

    /**
     * Returns headerA for Arabic and headerE otherwise, with no fallback if the chosen one is
     * null.
     */
    public String getHeader(Activity activity){
        if (AppUtils.isArabic(activity))return headerA;
        else return headerE;
    }
    public String getDesc(Activity activity){
        if (AppUtils.isArabic(activity))return descA;
        else return descE;
    }
    public int getAnnounceID() {
        return announceID;
    }


    public boolean isSeen;
    public String getLinkDesc(Activity activity){
        if (AppUtils.isArabic(activity))return linkDescAr;
        else return linkDescEn;
    }
}
