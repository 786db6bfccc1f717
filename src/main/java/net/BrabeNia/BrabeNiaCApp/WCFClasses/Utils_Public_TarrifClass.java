/*
 * Plain data for one tariff: its number, Arabic and English names, cost, and fromSlice and toSlice
 * strings.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_TarrifClass
{
    public String tarrifNo;
    public String tarrifNameA;
    public String tarrifNameE;
    public double cost;
    public String fromSlice;
    public String toSlice;
}
