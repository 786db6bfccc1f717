package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class VoucherClass {

    public String agreeNO = null; // Agreement Number

    public Date voucherDate;
    public String voucherNo; // voucher number
    /**
     * Amounts are float, so sums can round; compare them with a tolerance, not with ==.
     */
    public float voucherAMT;

    public long meterNo; // meter number
    public Date readingDate; // Date of consumption reading
    public float previousReading;
    public Date previousReadingDate;
    public float currentReadingKW;
    public String readingType;
    public float consumptionQTY;
    public tarrifStruct consumptionType;
    public float consumptionPrice; // total consumption value
    public String defaultTarrif; // Default Tariff ID
    public float fixedAMT;

    public float totalPrePayment;
    public float totalDeduction;
    public float paidAMT;
    public float remainAMT;
    public float INTAMT;

    public float totalMISC;
    public float totalCredit;
    public float VAT;

    public float netAMT;
    public Date lastDueDate;
    public boolean selected;

    //meta info for the voucher

    public voucherStatuses voucherStatus;

    // local property holding the reserve result of this voucher
    public Utils_reserveClass _reservedKey;

    /**
     * This getter and the public _reservedKey field read the same reference.
     */
    public Utils_reserveClass getReserveObj() {
        return _reservedKey;
    }

    /**
     * selected is left as it is, so callers set it separately.
     */
    public void setReserveObj(Utils_reserveClass vc) {
        _reservedKey = vc;
    }

    /**
     * The reserve result and selected are cleared together so they stay in step.
     */
    public void removeSelectedKey() {
        _reservedKey = null;
        selected = false;
    }
}
