/*
 * Looks up entries of an array by branch, by description or by id. getAllSBranches does the
 * filtering and sorting that the other two lookups rely on.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;

@Keep
public class SBranchList {

    public SBranchList(sBranchDetails[] sBranches){
        this.sBranches=sBranches;
    }
    public sBranchDetails[] sBranches;
    /**
     * Takes the first entry, in sorted order, whose sbranchADesc or sbranchEDesc equals desc_
     * exactly, or null when none does.
     */
    public sBranchDetails getSBranch(String branchID, String desc_){
        sBranchDetails[] all = getAllSBranches(branchID);
        if (all == null) return null;
        sBranchDetails result = null;
        for (int i = 0; i < all.length; i++) {
            if (all[i].sbranchADesc.compareTo(desc_) == 0 || all[i].sbranchEDesc.compareTo(desc_) == 0)
            {
                result = all[i];
                break;
            }
        }
        return result;
    }

    /**
     * The index is a position in the array getAllSBranches returns for the same branchID, so it
     * lines up with a list built from that call. The result is -1 when nothing matches.
     */
    public int getSBranchIndex(String branchID, String sBranchID){
        int result =-1;
        sBranchDetails[] all = getAllSBranches(branchID);
        if(all!=null && all.length!=0) {
            for (int i = 0; i < all.length; i++) {
                if (all[i].sBranchID.compareTo(sBranchID) == 0 )
                {
                    if(all[i].branch.branchID.compareTo(branchID)==0) {
                        result = i;
                        break;
                    }
                }
            }
        }
        return result;
    }



    public sBranchDetails[] getAllSBranches(String branchId)
    {
        // No stored entries gives null, while a branch with no matches gives an empty array. A
        // null or empty branchId returns the stored array itself, unsorted.
        if(sBranches==null||sBranches.length==0)return null;
        if (branchId == null || branchId.isEmpty())return sBranches;
        ArrayList<sBranchDetails> sBrnch = new ArrayList<>();
        for (int i = 0; i < sBranches.length; i++)
        {
            if (sBranches[i].branch.branchID.compareTo(branchId) == 0) sBrnch.add(sBranches[i]);
        }
        sBranchDetails[] result = sBrnch.toArray(new sBranchDetails[0]);
        // Arrays.sort uses natural ordering, so sBranchDetails must be Comparable.
        Arrays.sort(result);
        return result;
    }

}
