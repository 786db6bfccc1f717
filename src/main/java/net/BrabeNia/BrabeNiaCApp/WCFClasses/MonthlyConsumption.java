/*
 * Accumulates the quantity and cost of vouchers into one monthly total and reports which month and
 * year it covers.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import java.util.Calendar;
import java.util.Date;

@Keep
public class MonthlyConsumption{
    public float consumptionQtySum=0;
    public float consumptionCostSum=0;
    public Date date;
    public Object tag;
    public Date getDate(){return date;}
    public Object getTag() {
        return tag;
    }
    public void setTag(Object tag) {
        this.tag = tag;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    /**
     * Calendar months run 0 to 11, hence the +1, so a January date gives 1. Like year and
     * isInSameMonth, this needs date to be set first.
     */
    public int month(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }
    public int year(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
    public void addData(VoucherClass voucher){
        consumptionQtySum+=voucher.consumptionQTY;
        consumptionCostSum +=voucher.consumptionPrice;
        // The date follows the last voucher added, so month and year reflect that voucher.
        date=voucher.voucherDate;
    }
    public boolean isInSameMonth(Date date){
        if (this.date.getYear() == date.getYear() &&
                this.date.getMonth() == date.getMonth())return true;
        return false;
    }

}
