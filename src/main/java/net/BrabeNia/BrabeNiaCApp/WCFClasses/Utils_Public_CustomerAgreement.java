/*
 * Result wrapper carrying one Utils_Public_AgreementDetails plus inherited result fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_CustomerAgreement extends Utils_ResultCodeClass
{
    public Utils_Public_AgreementDetails agreement;
}
