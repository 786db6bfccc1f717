/*
 * Result wrapper carrying branch, sBranch, category and realty arrays together with the inherited
 * result-code fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_CallCenter_Lists_Class extends Utils_ResultCodeClass
{
    public branchDetails [] branches;
    public sBranchDetails [] sBranches;
    public categoryStruct[] categories;
    public realtyStruct[] realtys;
}
