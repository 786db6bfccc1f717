/*
 * Handles taps in the shipping-center list, casting each tapped item to the shipping-center
 * structure. A center with a valid GPS location becomes the activity's selected center, and a
 * quick-info dialog with a cancel button is shown and kept in activity.dialog. Any other center
 * has its information shown through LocationsActivity.showCenterInfoFor.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import net.BrabeNia.BrabeNiaCApp.LocationsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.dataStructuresshippingCenterStruct;

import app.util.AppUtils;

public class ShippingCenterItemClickListener implements AdapterView.OnItemClickListener {

    public final LocationsActivity activity;

    public ShippingCenterItemClickListener(LocationsActivity activity){
        this.activity=activity;
    }
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {

            dataStructuresshippingCenterStruct shipCenter=(dataStructuresshippingCenterStruct)parent.getItemAtPosition(position);
            if(shipCenter.hasValidGPSLocation()) {
                activity.selectedCenter = shipCenter;
                activity.dialog = AppUtils.showLayoutDialog(activity, R.layout.ship_center_quick_info_layout, null, activity.getResources().getString(R.string.cancel));
            }
            else LocationsActivity.showCenterInfoFor(activity,shipCenter);
        }
}
