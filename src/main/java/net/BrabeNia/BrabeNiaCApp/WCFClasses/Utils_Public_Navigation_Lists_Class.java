/*
 * Result wrapper carrying service types, branches and sBranches arrays plus inherited result
 * fields.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_Navigation_Lists_Class extends Utils_ResultCodeClass
{
    public dataStructuresserviceTypeStruct [] servicesType;
    public branchDetails [] branches;
    public sBranchDetails [] sBranches;
}
