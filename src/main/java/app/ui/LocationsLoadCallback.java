/*
 * Handles the response of the request that loads the location filter lists. On a zero result code
 * it fills the services and branch spinners and stores the sub-branch list on the activity. It
 * then restores the branch and sub-branch saved in preferences and applies the filter, or, with
 * nothing saved, falls back to a default selection and a delayed filter. A null result or an
 * Exception result is reported and closes the activity, and any other result type is ignored.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import net.BrabeNia.BrabeNiaCApp.LocationsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.SBranchList;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_Navigation_Lists_Class;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.branchDetails;

import app.util.AppUtils;

public class LocationsLoadCallback implements ResultCallback {

    public final LocationsActivity activity;

    public LocationsLoadCallback(LocationsActivity activity) {
        this.activity=activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] extraData) {
        if(result==null){
            AppBaseActivity.reportNullResponse(activity);
        }
        else {
            // The classes are compared exactly, so a subclass of the list type does not take this
            // branch.
            if ( result.getClass()== Utils_Public_Navigation_Lists_Class.class){
                final Utils_Public_Navigation_Lists_Class lists=(Utils_Public_Navigation_Lists_Class)result;
                // Zero means success. Any other code drops to showResultError below, which does
                // not close the activity.
                if(lists.getResultCode()==0) {
                    Spinner servicesSpinner=(Spinner)activity.findViewById(R.id.servicesTypeSpinner_LocationFilterLayout);
                    ArrayAdapter servicesAdapter=new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, lists.servicesType);
                    servicesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    servicesSpinner.setAdapter(servicesAdapter);
                    Spinner branchSpinner=(Spinner)activity.findViewById(R.id.branchField_LocationFilterLayout);
                    ArrayAdapter branchAdapter=new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, lists.branches);
                    branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    branchSpinner.setAdapter(branchAdapter);
                    activity.branchList=new SBranchList(lists.sBranches);
                    branchSpinner.setOnItemSelectedListener(new BranchSpinnerListener(activity));
                    try {
                        //restore the last used branch filter if there is one
                        if(!activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", Context.MODE_PRIVATE).getString("branch", "").isEmpty()) {
                            String branchId=activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", Context.MODE_PRIVATE).getString("branch", "");
                            String sBranch=activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", Context.MODE_PRIVATE).getString("sBranch", "");
                            for(int i=0;i<branchSpinner.getCount();i++){
                                // Each spinner item is cast to branchDetails and compared by
                                // branchID; the first match wins, and setSelection(i,false) moves
                                // to it without animation.
                                if(branchId.compareTo(((branchDetails)branchSpinner.getItemAtPosition(i)).branchID)==0){
                                    branchSpinner.setSelection(i,false);
                                    branchSpinner.setSelected(true);
                                    break;
                                }
                            }
                            ((AutoCompleteTextView)activity.findViewById(R.id.sBranchesAutoComplete_LocationFilterLayout))
                                    .setText(sBranch);
                            activity.onFilterBtnClicked(null);
                            // The filter is applied immediately and then again 1000 later through
                            // LocationsRefreshTask.
                            new Handler().postDelayed(new LocationsRefreshTask(activity),1000);
                            return;
                        }
                        // Default path: the services spinner is set to INVALID_POSITION, the
                        // branch spinner moves to index 1 (the second entry), and the filter is
                        // applied after a 500 delay.
                        servicesSpinner.setSelection(AdapterView.INVALID_POSITION,true);
                        branchSpinner.setSelection(1,true);
                        activity.applyFilterDelayed(500);
                        return;
                    }
                    catch (Exception e){
                        return;
                    }
                }
                activity.showResultError(lists);
                return;
            }
            // Any other result class returns without closing. Only an Exception result is shown as
            // an error message, and it then reaches finish().
            if ( result.getClass()!= Exception.class)
                return;
            AppUtils.showMessage(activity, activity.getResources().getString(R.string.error)+": "+((Exception)result).getMessage(), true);
        }
        // Reached only for a null result or an Exception result, because every list-result path
        // above returns first.
        activity.finish();
    }
}
