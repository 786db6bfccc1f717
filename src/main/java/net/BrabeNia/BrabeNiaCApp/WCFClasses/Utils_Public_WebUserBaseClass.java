/*
 * Plain data holding a web user's mobile number and registered email.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_WebUserBaseClass
{
    public String mobileNo;
    public String registeredEmail;
}
