/*
 * Result wrapper carrying an array of call-center tickets plus inherited result fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_CallCenter_Tickets extends Utils_ResultCodeClass
{
    public publicCallCenterTicket [] tickets;
}
