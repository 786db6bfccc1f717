/*
 * Extends Utils_MeterReading with two strings, STSToken and STSMsg, and adds no logic of its own.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils__AMRChargeMeterClass extends Utils_MeterReading {
    //status for the STS

    public String STSToken;
    public String STSMsg;
}
