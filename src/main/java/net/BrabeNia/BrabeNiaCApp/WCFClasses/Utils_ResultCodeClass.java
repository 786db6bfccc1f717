package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import android.app.Activity;

import androidx.annotation.Keep;

import app.util.AppUtils;

// Base result class: some calls return a result code only, others return a value in addition.
@Keep
public class Utils_ResultCodeClass {
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Until a value is assigned, this default stays, and getErrorString looks up "error__987654".
     */
    public int resultCode=-987654;
    public String resultStringA;//detailed error string arabic
    public String resultStringE;//detailed error string eng
    public String resultStringH;
    public TransactionsClass trans;

    public String getResultStringA(){
        return  resultStringA;
    }
    public String getResultStringE(){
        return  resultStringE;
    }
    public String getResultStringH() { return  resultStringH;  }

    public TransactionsClass getTrans() {
        return trans;
    }

    /**
     * 602 is the code this class treats as "no results found".
     */
    public boolean isResultNoResultsFound(){return getResultCode()==602;}

    /***
     * Returns the error message to send to the user.
     *
     * Follows the order:
     *      1. If language is arabic, return the resultStringA.
     *      2. If language is NOT arabic, return the resultStringE.
     *      3. Otherwise return the localized string matching the result code.
     */
    public String getErrorString(Activity activity) {


        // Key example: -101 gives "error__101" and 602 gives "error_602". When the language is
        // Arabic and resultStringA is empty, resultStringE is skipped and the localized lookup is
        // used.
        if (AppUtils.isArabic(activity)){
            if (resultStringA!=null && !resultStringA.isEmpty())
                return resultStringA;
        }
        if (!AppUtils.isArabic(activity))
        {
            if (resultStringE!=null && !resultStringE.isEmpty())
                return resultStringE;
        }
        // localize the result code by adding 'error_' to the beginning and replacing the - in the code with _, and looking for it in the localized strings
        return AppUtils.getStringByName(activity, "error_" + String.valueOf(resultCode).replace("-", "_"));
    }

    /***
     * Returns the error message to send to the user.
     * The same as getErrorString, but it returns the localized string first before the string sent.
     *
     * Follows the order:
     *      1. If Localized errorCode matches an error string return it
     *      2. If language is arabic, return the resultStringA.
     *      3. If language is NOT arabic, return the resultStringE.
     */
    public String getErrorStringLocalFirst(Activity activity) {

        // localize the result code by adding 'error_' to the beginning and replacing the - in the code with _, and looking for it in the localized strings
        String retErr = AppUtils.getStringByName(activity, "error_" + String.valueOf(resultCode).replace("-", "_"));
        // A null or empty lookup falls back to getErrorString, which repeats the same lookup as
        // its last step.
        if (retErr==null || retErr.isEmpty())
            return  getErrorString(activity);
        return retErr;
    }



}
