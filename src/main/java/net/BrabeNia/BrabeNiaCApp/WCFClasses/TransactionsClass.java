/*
 * Plain data holder with four public fields and no behavior.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class TransactionsClass {
    public String DEVID;
    public String FRF;
    public int systemID;
    public long JRF;
}
