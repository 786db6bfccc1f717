/*
 * Holds one customer agreement as plain public fields and derives display text and consumption
 * figures from them. The language getters take a boolean for Arabic; for English they fall back to
 * the Arabic value when the English one is null or empty. Every voucher query starts from
 * getAllVouchers, which merges unpaid then paid vouchers. getConsumptionVouchers keeps the
 * newest-first vouchers that have a reading date, and the monthly, ratio and per-meter methods all
 * build on that list. The label methods read string resources from the passed Activity, and
 * getConsumptionRatioLabeled also sets the visibility and image of a passed ImageView.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import net.BrabeNia.BrabeNiaCApp.R;

@Keep
public class Utils_Public_AgreementDetails
{
    public String agreeNo;
    public String benefiteNameArb;
    public String benefiteNameEng;
    public String addressArab;
    public String addressEng;
    /**
     * Selects between the prepaid and postpaid strings in getPaymentTypeString.
     */
    public boolean isPrepaidMeter;
    public boolean isSmartMeter;
    public boolean canChargeRemotely;
    public String FName;
    public String SName;
    public String MName;
    public String LName;
    public String totalBalance;
    public float lastMeterReading;
    public String immovableType;
    public String usageType;
    public String categoryCode;
    public String categoryDescE;
    public String categoryDescA;
    public Float estimatedNextVoucherAMT;
    /**
     * Drives the range chosen in getEstimatedNextVoucherDaysLabeledAndFormatted; zero, negative
     * values and values above 70 all give the soon label.
     */
    public int estimatedDaysForNextVoucher;
    public String meterNo;
    public String TelNo;
    /**
     * Null means there is no estimate, and getEstimatedNextChargeLabeledAndFormatted then returns
     * the couldntEstimateNextChargeDate text.
     */
    public Date nextEstimatedChargeDate;
    public Date nextExpectedVoucherDate;
    public String consumptionHelpMsgAr;
    public String consumptionHelpMsgEn;

    public Utils_MeterReading smartMeterReading;
    /**
     * Must be non-null before getTarrifTypeName is called, because that method reads the names
     * without a null check.
     */
    public Utils_Public_TarrifClass tarrif;
    public Utils_Public_chargeBaseClass lastPCChargeDetails;
    public billFinancialParamsStruct estimatedNextVoucherFinancial;
    /**
     * Both voucher arrays must be non-null when any voucher method runs, because getAllVouchers
     * passes them to Arrays.asList and then copies them into a new list.
     */
    public VoucherClass [] unpaidVouchers;
    public VoucherClass [] paidVouchers;
    public int unpaidVouchersCount;
    public int paidVouchersCount;
    public int maxMeterTypeReading;

    public String agreementNick;

    public String meterTypeA;
    public String meterTypeE;

    /**
     * Joins the four name parts with single spaces; a null part appears as the text null, since
     * string concatenation prints it that way.
     */
    public String getFullName()
    {
        return FName + " " + SName + " " + MName + " " + LName;
    }
    /**
     * Same as getFullName but leaves out MName.
     */
    public String getTripleName()
    {
        return FName + " " + SName + " " + LName;
    }
    /**
     * Arabic returns addressArab as is, even when it is empty; English returns addressEng unless
     * it is null or empty, and then falls back to the Arabic address.
     */
    public String getAddress(boolean Arab_)
    {
        if(Arab_)
        {
            return this.addressArab;
        }
        else
        {
            if(this.addressEng == null || this.addressEng.isEmpty())
                return this.addressArab;
            else
                return this.addressEng;
        }
    }
    /**
     * Same fallback rule as getAddress, applied to benefiteNameArb and benefiteNameEng.
     */
    public String getBenefiteName(boolean Arab_)
    {
        if(Arab_)
        {
            return this.benefiteNameArb;
        }
        else
        {
            if(this.benefiteNameEng == null || this.benefiteNameEng.isEmpty())
                return this.benefiteNameArb;
            else
                return this.benefiteNameEng;
        }
    }
    /**
     * Same fallback rule, applied to meterTypeA and meterTypeE.
     */
    public String getMeterTypeName(boolean Arab_)
    {
        if(Arab_)
        {
            return this.meterTypeA;
        }
        else
        {
            if(this.meterTypeE == null || this.meterTypeE.isEmpty())
                return this.meterTypeA;
            else
                return this.meterTypeE;
        }
    }

    /**
     * Same fallback rule, applied to the tarrif object's names; tarrif must not be null.
     */
    public String getTarrifTypeName(boolean Arab_)
    {
        if(Arab_)
        {
            return this.tarrif.tarrifNameA;
        }
        else
        {
            if(this.tarrif.tarrifNameE == null || this.tarrif.tarrifNameE.isEmpty())
                return this.tarrif.tarrifNameA;
            else
                return this.tarrif.tarrifNameE;
        }
    }
    /**
     * Same fallback rule, applied to categoryDescA and categoryDescE.
     */
    public String getCategoryDesc(boolean Arab_)
    {
        if(Arab_)
        {
            return this.categoryDescA;
        }
        else
        {
            if(this.categoryDescE == null || this.categoryDescE.isEmpty())
                return this.categoryDescA;
            else
                return this.categoryDescE;
        }
    }

    /**
     * Unlike the other language getters this one has no fallback: English returns
     * consumptionHelpMsgEn even when it is null or empty.
     */
    public String getConsumptionHelpMessage(boolean Arab_)
    {
        if(Arab_)
            return this.consumptionHelpMsgAr;
        else
            return this.consumptionHelpMsgEn;
    }

    /**
     * Builds a new list on each call, with all unpaid vouchers first and then all paid ones, in
     * array order; adding to or removing from the list leaves the arrays unchanged.
     */
    public ArrayList<VoucherClass> getAllVouchers()
    {
        ArrayList<VoucherClass> allVouchers = new ArrayList<>(Arrays.asList(this.unpaidVouchers));
        allVouchers.addAll(Arrays.asList(this.paidVouchers));

        return  allVouchers;
    }
    /**
     * Sorts a fresh merged list by voucherDate, newest first when sortAscending is false and
     * oldest first when it is true. Every voucher needs a non-null voucherDate for the comparison.
     * Collections.sort is stable, so vouchers with equal dates keep the unpaid-before-paid order.
     */
    public ArrayList<VoucherClass> getAllVouchersSorted(final boolean sortAscending)
    {
        ArrayList<VoucherClass> allVouchers = getAllVouchers();

        //Sorting
        Collections.sort(allVouchers, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                VoucherClass p1 = (VoucherClass) o1;
                VoucherClass p2 = (VoucherClass) o2;

                if (!sortAscending)
                    return p2.voucherDate.compareTo(p1.voucherDate);
                else if (sortAscending)
                    return p1.voucherDate.compareTo(p2.voucherDate);
                return 0;
            }
        });

        return allVouchers;
    }

    /**
     * Maps estimatedDaysForNextVoucher to a phrase by range: 46–70 gives two months, 26–45 month,
     * 18–25 three weeks, 11–17 two weeks, 5–10 the number of days, 1–4 withinDays, and anything
     * else soon. For example 30 days gives the nextVoucher, within and quoted month strings, and 7
     * gives 7 followed by the remaining-days text.
     */
    public  String getEstimatedNextVoucherDaysLabeledAndFormatted(Activity activity)
    {
        String estimatedNextVoucher_labeled = "";

        if(this.estimatedDaysForNextVoucher >= 46 && this.estimatedDaysForNextVoucher <= 70)
        {
            estimatedNextVoucher_labeled = activity.getString(R.string.nextVoucher)+ " " + activity.getString(R.string.within) + " \"" + activity.getString(R.string.twoMonths)+"\"";
        }
        else if(this.estimatedDaysForNextVoucher >= 26 && this.estimatedDaysForNextVoucher <= 45)
        {
            estimatedNextVoucher_labeled = activity.getString(R.string.nextVoucher)+ " " + activity.getString(R.string.within) + " \"" + activity.getString(R.string.month) + "\"";
        }
        else if(this.estimatedDaysForNextVoucher >= 18 && this.estimatedDaysForNextVoucher <= 25)
        {
            estimatedNextVoucher_labeled = activity.getString(R.string.nextVoucher)+ " " + activity.getString(R.string.within) + " \"" +activity.getString(R.string.threeWeeks) + "\"";
        }
        else if(this.estimatedDaysForNextVoucher >= 11 && this.estimatedDaysForNextVoucher <= 17)
        {
            estimatedNextVoucher_labeled = activity.getString(R.string.nextVoucher)+ " " + activity.getString(R.string.within) + " \"" +activity.getString(R.string.twoWeeks) + "\"";
        }
        else if(this.estimatedDaysForNextVoucher >= 5 && this.estimatedDaysForNextVoucher <= 10)
        {
            // No space is added between the number and the resource text, so any spacing must come
            // from the resource itself.
            estimatedNextVoucher_labeled = String.valueOf(this.estimatedDaysForNextVoucher) + "" + activity.getResources().getString(R.string.nextVoucherRemainingDays);
        }
        else if(this.estimatedDaysForNextVoucher > 0 && this.estimatedDaysForNextVoucher < 5)
        {
            estimatedNextVoucher_labeled = activity.getString(R.string.nextVoucher)+ " \"" + activity.getString(R.string.withinDays) + "\"";
        }
        else
        {
            estimatedNextVoucher_labeled = activity.getString(R.string.nextVoucher)+ " \"" + activity.getString(R.string.soon) + "\"";
        }

        return estimatedNextVoucher_labeled;
    }

    /**
     * Returns the couldntEstimateNextChargeDate text when no date is set. Otherwise it prefixes
     * goToChargeMeter to the label from AppUtils.getRelativeDateLabel, which receives the today
     * and tomorrow strings and the current time as the reference point.
     */
    public String getEstimatedNextChargeLabeledAndFormatted(Activity activity)
    {
        String estimatedNextCharge_labeled = "";

        if(this.nextEstimatedChargeDate != null)
        {
            String nextChargeDateFormattedLabeled = AppUtils.getRelativeDateLabel(this.nextEstimatedChargeDate, new Date(), activity.getString(R.string.today), "", activity.getString(R.string.tomorrow), "");

            String formattedDate = AppUtils.formatDate(this.nextEstimatedChargeDate);

            // the label is the plain date, i.e. neither today nor tomorrow
            if(nextChargeDateFormattedLabeled.compareTo(formattedDate) == 0)
            {
                // A label equal to the formatted date gets the onDate word in front of it; a label
                // that differs from the formatted date is appended without that word.
                estimatedNextCharge_labeled = activity.getString(R.string.goToChargeMeter)+ " " + activity.getString(R.string.onDate) + " "+nextChargeDateFormattedLabeled;
            }
            else
            {
                estimatedNextCharge_labeled = activity.getString(R.string.goToChargeMeter)+ " " + nextChargeDateFormattedLabeled;
            }
        }
        else
            estimatedNextCharge_labeled = activity.getString(R.string.couldntEstimateNextChargeDate);

        return estimatedNextCharge_labeled;
    }
    public String getPaymentTypeString(Activity activity)
    {
        return (isPrepaidMeter ? activity.getString(R.string.prepaid) : activity.getString(R.string.postpaid));
    }

    /**
     * Returns agreementNick unless it is null or equals the literal text null ignoring case; in
     * both of those cases it returns an empty string.
     */
    public String getAgreementNick()
    {
        return (this.agreementNick != null && this.agreementNick.compareToIgnoreCase("null") != 0) ? this.agreementNick : "";
    }

    /**
     * Shorthand for the overload with a null meter number, which keeps vouchers of every meter.
     */
    public ArrayList<MonthlyConsumption> getConsumptionVouchersAsMonthlyConsumption()
    {
        return getConsumptionVouchersAsMonthlyConsumption(null);
    }
    /**
     * Wraps each consumption voucher in its own MonthlyConsumption, with no grouping by month, and
     * stores the voucher on it through setTag. The order stays newest first, as
     * getConsumptionVouchers gives it.
     */
    public ArrayList<MonthlyConsumption> getConsumptionVouchersAsMonthlyConsumption(Long meterNo)
    {
        ArrayList<MonthlyConsumption> monthlyConsumption = new ArrayList<>();

        ArrayList<VoucherClass> consVouchers = getConsumptionVouchers(meterNo);

        for(int cVouchers_index = 0; cVouchers_index < consVouchers.size(); cVouchers_index++)
        {
            if(consVouchers.get(cVouchers_index).readingDate != null)
            {
                MonthlyConsumption monthlyConsumptionClass = new MonthlyConsumption();
                monthlyConsumptionClass.addData(consVouchers.get(cVouchers_index));
                monthlyConsumptionClass.setTag(consVouchers.get(cVouchers_index));
                monthlyConsumption.add(monthlyConsumptionClass);
            }
        }

        return monthlyConsumption;
    }

    public ArrayList<MonthlyConsumption> getMonthlyConsumption()
    {
        return getMonthlyConsumption(null);
    }
    /**
     * Groups consumption vouchers by month. Each voucher goes into the first existing entry whose
     * isInSameMonth accepts its voucherDate; otherwise a new entry starts with that voucher's
     * price, quantity and date. Because the input is newest first, the entries come out in order
     * of their newest voucher. For example, if the first two vouchers share a month and the third
     * does not, the result has two entries, and the first holds the sums of the first two
     * vouchers.
     */
    public ArrayList<MonthlyConsumption> getMonthlyConsumption(Long meterNo)
    {
        ArrayList<MonthlyConsumption> monthlyConsumption = new ArrayList<>();

        ArrayList<VoucherClass> consVouchers = getConsumptionVouchers(meterNo);

        for(int cVouchers_index = 0; cVouchers_index < consVouchers.size(); cVouchers_index++)
        {
            VoucherClass cVoucher = consVouchers.get(cVouchers_index);
            int mConsumption_index;
            for(mConsumption_index = 0; mConsumption_index < monthlyConsumption.size(); mConsumption_index++)
            {
                MonthlyConsumption mConsumption = monthlyConsumption.get(mConsumption_index);
                if(mConsumption.isInSameMonth(cVoucher.voucherDate))
                {
                    mConsumption.consumptionCostSum += cVoucher.consumptionPrice;
                    mConsumption.consumptionQtySum += cVoucher.consumptionQTY;
                    monthlyConsumption.set(mConsumption_index, mConsumption);
                    break;
                }
            }

            // The inner loop stops early only on a match, so an index equal to the list size means
            // no month matched and a new entry is needed.
            if(mConsumption_index == monthlyConsumption.size())
            {
                MonthlyConsumption mConsumption = new MonthlyConsumption();
                mConsumption.consumptionCostSum = cVoucher.consumptionPrice;
                mConsumption.consumptionQtySum = cVoucher.consumptionQTY;
                mConsumption.setDate(cVoucher.voucherDate);
                monthlyConsumption.add(mConsumption);
            }
        }

        return monthlyConsumption;
    }
    public ArrayList<MonthlyConsumption> getSortedMonthlyConsumption(boolean sortAscending)
    {
        return getSortedMonthlyConsumption(sortAscending,null);
    }
    /**
     * Sorts the grouped months by getDate, newest first unless sortAscending is true.
     */
    public ArrayList<MonthlyConsumption> getSortedMonthlyConsumption(final boolean sortAscending, Long meterNo)
    {
        ArrayList<MonthlyConsumption> mConsumptions = getMonthlyConsumption(meterNo);

        //Sorting
        Collections.sort(mConsumptions, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                MonthlyConsumption p1 = (MonthlyConsumption) o1;
                MonthlyConsumption p2 = (MonthlyConsumption) o2;

                if (!sortAscending)
                    return p2.getDate().compareTo(p1.getDate());
                else if (sortAscending)
                    return p1.getDate().compareTo(p2.getDate());
                return 0;
            }
        });

        return mConsumptions;

    }

    public ArrayList<VoucherClass> getConsumptionVouchers()
    {
        return getConsumptionVouchers(null);
    }
    /**
     * Takes all vouchers newest first and keeps only those with a readingDate. A null meterNo
     * keeps every meter; otherwise the filter compares meterNo with each voucher's meterNo using
     * ==.
     */
    public ArrayList<VoucherClass> getConsumptionVouchers(Long meterNo)
    {
        ArrayList<VoucherClass> allVouchers = getAllVouchersSorted(false);
        ArrayList<VoucherClass> consumptionVouchers = new ArrayList<>();

        for(int allVouchers_index = 0; allVouchers_index < allVouchers.size(); allVouchers_index++)
        {
            if(allVouchers.get(allVouchers_index).readingDate != null && (meterNo == null || meterNo == allVouchers.get(allVouchers_index).meterNo))
            {
                consumptionVouchers.add(allVouchers.get(allVouchers_index));
            }
        }

        return consumptionVouchers;
    }


    /**
     * Compares the two newest months from getMonthlyConsumption, which lists the newest month
     * first. The result is the first quantity divided by the second, times 100, minus 100,
     * rounded. For example 150 against 120 gives 25, and 90 against 120 gives -25. With fewer than
     * two months the sentinel -99999999 is returned.
     */
    public int getConsumptionRatio()
    {
        ArrayList<MonthlyConsumption> mConsumptionSorted = getMonthlyConsumption();
        int cRatio = -99999999;

        if(mConsumptionSorted.size() > 1)
        {
            cRatio = Math.round((mConsumptionSorted.get(0).consumptionQtySum/mConsumptionSorted.get(1).consumptionQtySum * 100) - 100);
        }
        return cRatio;
    }
    /**
     * When the ratio is the sentinel or lies outside -100 to 100, this hides the icon and returns
     * the couldntCalcYourConsumption text; for example 250 against 100 gives 150 and is rejected.
     * Otherwise a negative ratio sets the decreasing image and a positive one the increasing
     * image, and the label ends with the signed ratio and a percent sign, such as -25%.
     */
    public String getConsumptionRatioLabeled(Activity activity, ImageView cRatioDirectionIcon, int increaseingIconResId, int decreasingIconResId)
    {
        String consumptionRatioLabeled = "";

        int cRatio = getConsumptionRatio();

        if(cRatio == -99999999 || cRatio >100 || cRatio < -100)
        {
            consumptionRatioLabeled = activity.getString(R.string.couldntCalcYourConsumption);
            cRatioDirectionIcon.setVisibility(View.GONE);
        }
        else
        {
            // The icon shows the direction of a change and is hidden for no change.
            cRatioDirectionIcon.setVisibility(View.VISIBLE);
            if (cRatio < 0)
            {
                // A failure to set the image is printed and ignored, so the label is still built
                // and returned.
                try
                {
                    cRatioDirectionIcon.setImageResource(decreasingIconResId);
                }
                catch (Exception err)
                {
                    err.printStackTrace();
                }
                consumptionRatioLabeled = activity.getString(R.string.yourConsumptionIs) + " " + activity.getString(R.string.decreasingInRatio) + " " + String.valueOf(cRatio) + "%";

            }
            else if (cRatio > 0)
            {
                try
                {
                    cRatioDirectionIcon.setImageResource(increaseingIconResId);
                }
                catch (Exception err)
                {
                    err.printStackTrace();
                }
                consumptionRatioLabeled = activity.getString(R.string.yourConsumptionIs) + " " + activity.getString(R.string.increasingInRatio) + " " + String.valueOf(cRatio) + "%";

            }
            else
            {
                consumptionRatioLabeled = activity.getString(R.string.yourConsumptionIs) + " " + activity.getString(R.string.theSame);

                cRatioDirectionIcon.setVisibility(View.GONE);
            }
        }

        return consumptionRatioLabeled;
    }

    /**
     * Returns currentReadingKW of the newest voucher with a reading for this meter, or null when
     * the meter has no such voucher.
     */
    public Float getMeterLastReadingKW(long meterNo)
    {
        Float lastReadingKW = null;

        VoucherClass lastVouchre = getMeterLastVoucher(meterNo);
        if(lastVouchre != null)
            lastReadingKW = lastVouchre.currentReadingKW;

        return lastReadingKW;
    }

    /**
     * Returns null when the meter has no voucher; otherwise a readingType of "2" gives the
     * realReading text and any other value gives the estimated text.
     */
    public String getMeterLastReadingTypeLabeled(long meterNo, Activity activity)
    {
        String meterLastReadingTypeLabeled = null;
        VoucherClass lastVoucher = getMeterLastVoucher(meterNo);
        if(lastVoucher != null)
        {
            meterLastReadingTypeLabeled = activity.getString(lastVoucher.readingType.compareTo("2") == 0 ? R.string.realReading : R.string.estimated);

        }
        return meterLastReadingTypeLabeled;
    }
    /**
     * Uses the same lookup as getMeterLastReadingKW and returns that voucher's readingDate, or
     * null.
     */
    public Date getMeterLastReadingDate(long meterNo)
    {
        Date meterLastReadingDate = null;

        VoucherClass lastVouchre = getMeterLastVoucher(meterNo);
        if(lastVouchre != null)
            meterLastReadingDate = lastVouchre.readingDate;

        return meterLastReadingDate;
    }
    /**
     * Scans all consumption vouchers, newest first, and returns the first whose meterNo equals the
     * argument, so the result is the latest voucher with a reading date for that meter. Returns
     * null when none match.
     */
    public VoucherClass getMeterLastVoucher(long meterNo)
    {
        VoucherClass lastVoucher = null;
        ArrayList<VoucherClass> allVouchers = getConsumptionVouchers();

        for(int allVouchers_index = 0; allVouchers_index < allVouchers.size(); allVouchers_index++)
        {
            if(allVouchers.get(allVouchers_index).meterNo == meterNo)
            {
                lastVoucher = allVouchers.get(allVouchers_index);
                break;
            }
        }
        return lastVoucher;
    }
}
