/*
 * Holds settings received for the current user and device: limits, permission flags, agreements
 * and gateway labels, each read through a getter. Only two getters do more than return a field.
 * The debit count gets a default, and the gateway label is picked from an array with a resource
 * fallback.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import android.app.Activity;

import androidx.annotation.Keep;

import app.util.AppUtils;

import app.ui.NationalityType;

import net.BrabeNia.BrabeNiaCApp.R;

@Keep
public class Utils_Base_settingsClass  {

    public Utils_Public_WebUserBaseClass getWebUser() {
        return webUser;
    }

    public Utils_Public_WebUserBaseClass webUser;

    /**
     * Boxed, so an absent value stays null and getMaxCCDebitCount can supply 3 instead.
     */
    public Integer maxCCDebitCount;
    public int getMaxCCDebitCount() {
        return maxCCDebitCount==null?3:maxCCDebitCount;
    }

    public int getMaxCreditCardPaymentAmount() {
        return maxCreditCardPaymentAmount;
    }

    public int maxCreditCardPaymentAmount;

    public boolean getCCCheckAgreeOwnerID() {
        return CCCheckAgreeOwnerID;
    }

    public boolean CCCheckAgreeOwnerID;

    public int getMaxChargeAllowAmount() {
        return maxChargeAllowAmount;
    }

    public int maxChargeAllowAmount;

    public charachterStruct[] getAgreementContactsTypes() {
        return agreementContactsTypes;
    }

    public charachterStruct[] agreementContactsTypes;

    public boolean getIsDeviceRegistered() {
        return isDeviceRegistered;
    }

    public boolean isDeviceRegistered;

    public boolean getIsIsraeliGatewayAllowed() {
        return isIsraeliGatewayAllowed;
    }

    public boolean isIsraeliGatewayAllowed;
    public String getServerLast4DigitsVerifiedCustomerMobile(){return last4DigitsVerifiedCustomerMobile;};
    public String last4DigitsVerifiedCustomerMobile;
    /**
     * The array is read as four labels: BOP in Arabic, BOP otherwise, other nationality in Arabic,
     * other otherwise. For a non-BOP user not in Arabic, the label is index 3. With a null array
     * or fewer than four entries, the label comes from string resources instead.
     */
    public String getPaymentGatewayString(NationalityType nationality, Activity activity)
    {
        boolean isArabic = AppUtils.isArabic(activity);
        if (nationality == NationalityType.BOP)
            return paymentGatewayStrings != null && paymentGatewayStrings.length >= 4 ? paymentGatewayStrings[isArabic ? 0 : 1] : activity.getString(R.string.palestiniansBanks );
        else
            return paymentGatewayStrings != null && paymentGatewayStrings.length >= 4 ? paymentGatewayStrings[isArabic ? 2 : 3] : activity.getString(R.string.israelsBanks );
    }
    /**
     * Used only when it has at least four entries; see getPaymentGatewayString.
     */
    public String[] paymentGatewayStrings;

    public boolean getIsAllowedToAddCardsToMyCards() {
        return isAllowedToAddCardsToMyCards;
    }

    public boolean isAllowedToAddCardsToMyCards;

    public boolean getIsDeviceBlockedFromPayments() {
        return isDeviceBlockedFromPayments;
    }

    public boolean isDeviceBlockedFromPayments;

    public dataStructuresuserAgreeDetailsStruct[] getCustomerAgreements() {
        return customerAgreements;
    }

    public dataStructuresuserAgreeDetailsStruct[] customerAgreements;

    public boolean getIsBOPGatewayAllowed() {
        return isBOPGatewayAllowed;
    }

    public boolean isBOPGatewayAllowed;

    public boolean getIsAllowedToPayByCardsToken() {
        return isAllowedToPayByCardsTokens;
    }

    public boolean isAllowedToPayByCardsTokens;

    public boolean getIsAllowedToChangeMeterReading() {
        return isAllowedToChangeMeterReading;
    }

    public boolean isAllowedToChangeMeterReading;


}
