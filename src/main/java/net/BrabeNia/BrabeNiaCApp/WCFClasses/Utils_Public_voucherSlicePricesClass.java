/*
 * Result wrapper carrying a voucherSlicesPriceListStruct as slices.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_voucherSlicePricesClass extends Utils_ResultCodeClass
{
    public voucherSlicesPriceListStruct slices;
}
