/*
 * Result of a remote meter charge: STSToken and STSMsg strings, billFinancialParams and receiptNo,
 * plus inherited result fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_RemoteChargeMeter4PublicClass extends Utils_ResultCodeClass
{
    public String  STSToken;
    public String STSMsg;
    public billFinancialParamsStruct billFinancialParams;
    public String receiptNo;
}
