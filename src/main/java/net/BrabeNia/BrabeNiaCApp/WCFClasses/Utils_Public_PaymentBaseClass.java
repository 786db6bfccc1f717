/*
 * Holds one payment record and turns its paymentType and paymentFor strings into int codes and
 * localized labels. Each String getter calls the matching Int getter and then picks a string
 * resource from the given Context. PAY_BILL, CHARGE_METER and PAY_DEBT code what the payment was
 * for, while CASH, VISA and CHEQUE code how it was paid, so the value 1 means either a bill or
 * cash depending on which pair is read.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.Date;

import net.BrabeNia.BrabeNiaCApp.R;

@Keep
public class Utils_Public_PaymentBaseClass
{
    public static int PAY_BILL = 1;
    public static int CHARGE_METER = 2;
    public static int PAY_DEBT= 3;

    public static int CASH = 1;
    public static int VISA = 2;
    public static int CHEQUE = 3;

    public String agreeNo;
    public String voucherNo;
    public String paymentType = "";
    public String paymentFor = "";
    public float requiredAMT;
    public float paidAMT;
    public float remainAMT;
    public boolean isFullPayment;
    public Date chequeDate;
    public String chequeNo = "";
    public Date paymentDate;
    public String ETransNo = "";

    /**
     * An unrecognized type returns the raw paymentType text rather than a resource string.
     */
    public String getPaymentType(Context context)
    {
        int pType = getPaymentTypeInt();
        if(pType == CASH)
            return context.getResources().getString(R.string.cash);
        else if(pType == VISA)
            return context.getResources().getString(R.string.visa);
        else if(pType == CHEQUE)
            return context.getResources().getString(R.string.cheque);
        else
            return paymentType;
    }
    /**
     * Matching ignores case, so Visa and VISA both give VISA; any other text, including the
     * default empty string, gives -1.
     */
    public int getPaymentTypeInt()
    {
        if(paymentType.toLowerCase().compareTo("cash") == 0)
            return CASH;
        else if(paymentType.toLowerCase().compareTo("visa") == 0)
            return VISA;
        else if(paymentType.toLowerCase().compareTo("cheque") == 0)
            return CHEQUE;

        return -1;
    }

    /**
     * Charge and debt get their own strings; every other value, including an empty one, shows the
     * voucherPayment text.
     */
    public String getPaymentFor(Context context)
    {
        int pFor = getPaymentForInt();
        if(pFor == CHARGE_METER)
            return context.getResources().getString(R.string.charge);
        else if(pFor == PAY_DEBT)
            return context.getResources().getString(R.string.debts);
        else
            return context.getResources().getString(R.string.voucherPayment);
    }

    /**
     * Any text other than charge or debt, including an empty string, counts as PAY_BILL.
     */
    public int getPaymentForInt()
    {
        if(paymentFor.toLowerCase().compareTo("charge") == 0)
            return CHARGE_METER;
        else if(paymentFor.toLowerCase().compareTo("debt") == 0)
            return PAY_DEBT;
        else
            return PAY_BILL;
    }

    public String getVoucherNo()
    {
        return this.voucherNo != null ? this.voucherNo : "";
    }
}
