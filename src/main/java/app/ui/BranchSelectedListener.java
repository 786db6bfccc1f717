/*
 * Listens to the branch spinner of the problem form. On each selection it takes the chosen
 * branch's ID, asks the shared SBranchList for that branch's sub-branches and installs them as a
 * new adapter on the sub-branch spinner.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.SBranchList;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.branchDetails;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.sBranchDetails;

/**
 * Report-problem form: a branch change refills the sub-branch spinner with that branch's
 * sub-branches. A locked (disabled) sub-branch spinner keeps the agreement's selection.
 */
public class BranchSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ProblemsActivity activity;
    public final SBranchList sBranchList;
    public final Spinner sBranches;

    public BranchSelectedListener(ProblemsActivity activity, SBranchList sBranchList, Spinner sBranches) {
        this.activity = activity;
        this.sBranchList = sBranchList;
        this.sBranches = sBranches;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (!sBranches.isEnabled())
            return;
        // The cast assumes the branch spinner's adapter holds branchDetails items; any other item
        // type throws ClassCastException.
        String branchID = ((branchDetails) parent.getItemAtPosition(pos)).branchID;
        ArrayAdapter<sBranchDetails> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_item, sBranchList.getAllSBranches(branchID));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter replaces the previous list, so any earlier sub-branch choice is dropped.
        sBranches.setAdapter(adapter);
    }

    /**
     * Nothing is cleared when no branch is selected, so the sub-branch spinner keeps whatever list
     * it last had.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
