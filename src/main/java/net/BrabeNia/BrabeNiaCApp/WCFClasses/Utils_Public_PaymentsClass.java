package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

/**
 * Result wrapper holding the payments array. Each entry decodes its own type strings.
 */
@Keep
public class Utils_Public_PaymentsClass extends Utils_ResultCodeClass
{
    public Utils_Public_PaymentBaseClass [] payments;
}
