/*
 * Result wrapper carrying an array of userCCDetailsStruct cards plus inherited result fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_UserCCDetailsListClass extends Utils_ResultCodeClass
{
    public userCCDetailsStruct [] cards;
}
