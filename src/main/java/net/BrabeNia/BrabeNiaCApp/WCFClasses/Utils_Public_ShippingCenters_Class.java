/*
 * Result wrapper holding shipping centers, with a lookup of one center by branch name and address.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_Public_ShippingCenters_Class extends Utils_ResultCodeClass
{
    public dataStructuresshippingCenterStruct [] centers;

    public dataStructuresshippingCenterStruct getCenter(String branchName,String address)
    {
        dataStructuresshippingCenterStruct center = null;

        for(int center_index = 0; center_index < this.centers.length; center_index++)
        {
            //if match both branch and address
            if(this.centers[center_index].getBranchName().compareTo(branchName)== 0 && ("\u200e" + this.centers[center_index].address).compareTo(address) == 0)
            {
                center = this.centers[center_index];
                break;
            }
        }

        return  center;
    }
}
