package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

/**
 * Result wrapper holding the announces array of BrabeNiaAnnouncementClass entries.
 */
@Keep
public class Utils_Public_BrabeNiaAnnounceListClass extends Utils_ResultCodeClass
{
    public BrabeNiaAnnouncementClass [] announces;
}
