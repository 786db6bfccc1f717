/*
 * Dials the phone number in the tapped row of a locations list by passing the adapter's item to
 * AppUtils.callNumber.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import net.BrabeNia.BrabeNiaCApp.LocationsActivity;

import app.util.AppUtils;

public class CallLineClickListener implements AdapterView.OnItemClickListener {

    public final LocationsActivity activity;

    public CallLineClickListener(LocationsActivity activity){
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be Strings, or the cast throws.
        AppUtils.callNumber(activity, (String) parent.getAdapter().getItem(position));
    }
}
