/*
 * Agreement summary whose toString joins the number and nickname with " , ", giving for example
 * "A1 , Home"; a null part prints as "null".
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class dataStructuresuserAgreeDetailsStruct {
    public String agreeNo;
    public String agreeNickName;

    @Override
    public String toString()
    {
        return agreeNo + " , " + agreeNickName;
    }


}
