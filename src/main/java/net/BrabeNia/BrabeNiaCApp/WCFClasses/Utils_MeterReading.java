/*
 * One meter reading with its date, value, type, meter, balance and agreement, on top of the
 * inherited result fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public  class Utils_MeterReading extends Utils_ResultCodeClass {
    public Date readingDateTime;
    public String currentReadingKW;
    public String readingType;
    public String meterNo;
    public float prepaymentBalance;
    public String agreeNo;
}
