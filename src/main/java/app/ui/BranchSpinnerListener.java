/*
 * When a branch is picked in the location filter spinner, this listener refills the sub-branch
 * autocomplete field with that branch's sub-branches, taken from the activity's branch list. It
 * reads the choice back from the spinner found by id, not from the callback's position or adapter
 * view. So it needs the activity's layout to contain both that spinner and the autocomplete field.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import net.BrabeNia.BrabeNiaCApp.LocationsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.branchDetails;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.sBranchDetails;

public class BranchSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final LocationsActivity activity;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // The cast assumes the spinner's adapter holds branchDetails objects; any other item type
        // throws ClassCastException here.
        branchDetails selectedBranch = ((branchDetails) ((Spinner) activity.findViewById(R.id.branchField_LocationFilterLayout)).getSelectedItem());
        String branchID = selectedBranch.branchID;
        ArrayAdapter<sBranchDetails> sbranchesAdapter = new ArrayAdapter<sBranchDetails>(activity, android.R.layout.simple_spinner_item, activity.branchList.getAllSBranches(branchID));
        sbranchesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AutoCompleteTextView sBranchSearchField = (AutoCompleteTextView) activity.findViewById(R.id.sBranchesAutoComplete_LocationFilterLayout);
        // The autocomplete shows each sub-branch through ArrayAdapter's default text, which is the
        // item's toString().
        ArrayAdapter<sBranchDetails> adapter = new ArrayAdapter<sBranchDetails>(activity, android.R.layout.simple_list_item_1, activity.branchList.getAllSBranches(branchID));
        sBranchSearchField.setAdapter(adapter);
    }

    public BranchSpinnerListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
