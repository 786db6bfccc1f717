/*
 * Sub-branch record linked to its branchDetails, displayed and sorted by its trimmed description
 * in the current language.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

import app.util.AppUtils;

@Keep
public class sBranchDetails implements Comparable<sBranchDetails> {
    public branchDetails branch;
    public String sbranchEDesc;
    public String sbranchADesc;
    public String sBranchID;

    @Override
    public String toString() {
        // The description for the current language must be non-null, since trim is called on it.
        if(AppUtils.isArabic())
            return sbranchADesc.trim();
        else
            return sbranchEDesc.trim();

    }

    @Override
    public int compareTo(sBranchDetails o) {
        // Compares the displayed text with case-sensitive String.compareTo, so the sort order
        // changes when the language changes.
        return this.toString().compareTo(o.toString());
    }
}
