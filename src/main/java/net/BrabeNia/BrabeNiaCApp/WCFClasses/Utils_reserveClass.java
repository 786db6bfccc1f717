package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

/***
 * A class to hold the result of a reserve request.
 *
 *  If UN-successful, result code holds the code of the error.
 */
@Keep
public class Utils_reserveClass extends Utils_ResultCodeClass{
    /**
     * Read resultCode first, because on failure it holds the error code.
     */
    public String opKey;
}
