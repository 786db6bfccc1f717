/*
 * Result wrapper carrying an array of agreement details plus inherited result fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_CustomerAgreements extends Utils_ResultCodeClass
{
    public Utils_Public_AgreementDetails [] agreements;
}
