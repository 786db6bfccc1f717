/*
 * Holds a system ID and key for requests, and getAuthKey returns the key; @Keep stops code
 * shrinking from removing or renaming them.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class AuthClass {
    public int systemID;
    public String systemKey;

    public AuthClass(int systemID, String systemKey) {
        this.systemID = systemID;
        this.systemKey = systemKey;
    }

    public int getSystemID() {
        return systemID;
    }

    public String getAuthKey() {
        return systemKey;
    }
}
