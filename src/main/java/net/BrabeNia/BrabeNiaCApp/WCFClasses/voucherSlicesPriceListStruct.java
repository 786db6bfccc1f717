/*
 * Plain holder of a consumption quantity, a fixed amount and a consumption cost, all floats, with
 * no logic.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class voucherSlicesPriceListStruct {


    public float consQTY;

    public float fixedAMT;

    public float consCost;

}
