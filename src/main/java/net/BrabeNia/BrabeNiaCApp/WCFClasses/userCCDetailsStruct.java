package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class userCCDetailsStruct {
    public String paddedCC;
    public String authCodeSig;
    public int orderSystemID;
    public String description;
    public String orderWhoAuthorized;
    public boolean isVerified; //overall result to indicate the card is verified or not.
    public boolean isDeleted;
    public Date maxDateToAuthorize;
}
