/*
 * Result wrapper carrying a Utils_Base_settingsClass as servSettings.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_settingsClass extends Utils_ResultCodeClass
{
    public Utils_Base_settingsClass servSettings;
}
