/*
 * Result wrapper carrying a single call-center ticket plus inherited result fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_CallCenter_Ticket extends Utils_ResultCodeClass
{
    public publicCallCenterTicket ticket;
}
