package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class publicCallCenterTicket {

    public String ticketNumber; // ticketNumber to display
    public String inputDate; //Submit Date to display to user

    public String issueDtls; //Problem Description displayed to user
    public String agreeNo; //Selected Agreement for this request
    public String callerTel; // Communication Phone Number for contacting this request
    public String callerName;

    public String specialMsgToUser; //Special Message to the user
    public String command;

    public String statusForUserAr;
    public String statusForUserEn;


    public boolean needConfirmation;
    public boolean isClosed;
    public boolean isAssigned;

    // returns the status in the requested language
    public String getStatusForUser(boolean isArabic) {
        // The language comes from the caller, not AppUtils. There is no fallback when the chosen
        // status is null.
        if (isArabic)
            return statusForUserAr;
        else
            return statusForUserEn;
    }
}
