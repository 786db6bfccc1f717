/*
 * Service result that adds the string stsb to a code-with-value result.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_RequestPKResult extends Utils_ResultCodeWithValue {

    public String stsb;
}
