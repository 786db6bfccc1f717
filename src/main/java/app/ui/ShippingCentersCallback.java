/*
 * Handles the shipping-centers reply by placing one map marker for each center with a readable
 * position and filling the list with every center. A zero result code means success; any other
 * code goes to the activity's error display, and a plain Exception result is shown as an error
 * message.
 */
package app.ui;

import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;

import net.BrabeNia.BrabeNiaCApp.LocationsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_ShippingCenters_Class;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.dataStructuresshippingCenterStruct;

import app.util.AppUtils;

public class ShippingCentersCallback implements ResultCallback {
	public final LocationsActivity activity;

	public ShippingCentersCallback(LocationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public <T> void onResponse(HttpTask requestTask, T result, Object[] extraData) {
		if (result == null) {
			return;
		}
		if (result.getClass() == Utils_Public_ShippingCenters_Class.class) {
			// Stored on the activity before the code check, so it is kept even when the result
			// code signals an error.
			activity.shippingCenters = (Utils_Public_ShippingCenters_Class) result;
			if (activity.shippingCenters.getResultCode() == 0) {
				boolean noLocation = true;
				for (dataStructuresshippingCenterStruct center : activity.shippingCenters.centers) {
					boolean drawn = true;
					try {
						// Double.valueOf throws on a null or non-numeric coordinate; the catch
						// marks that center as not drawn and moves on to the next one.
						LatLng latLng = new LatLng(Double.valueOf(center.latitude), Double.valueOf(center.longitude));
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.title(center.getBranchName());
						StringBuilder sb = new StringBuilder();
						// U+200E is the left-to-right mark, placed before the address in the
						// snippet.
						sb.append("\u200e");
						sb.append(center.address);
						markerOptions.snippet(sb.toString());
						markerOptions.position(latLng);
						activity.googleMap.addMarker(markerOptions);
					} catch (Exception ignored) {
						drawn = false;
					}
					// noLocation stays true only while no center has been drawn: with three
					// centers of which one parses it ends false and no message appears, and with
					// an empty array it stays true.
					noLocation = noLocation && !drawn;
				}
				if (noLocation) {
					AppUtils.showMessage(activity, activity.getString(R.string.noGPSLocationsForCenters), true);
				}
				// The list gets all centers, including those that have no map marker.
				ShippingCenterAdapter adapter = new ShippingCenterAdapter(activity, R.layout.item_ship_center, new ArrayList(Arrays.asList(activity.shippingCenters.centers)));
				ListView listView = (ListView) activity.findViewById(R.id.shippingCentersListView_fragmentNavigationDrawer);
				listView.setOnItemClickListener(new ShippingCenterItemClickListener(activity));
				listView.setAdapter(adapter);
				return;
			}
			activity.showResultError(activity.shippingCenters);
		} else if (result.getClass() == Exception.class) {
			AppUtils.showMessage(activity, activity.getResources().getString(R.string.error) + ": " + ((Exception) result).getMessage(), true);
		}
	}
}
