/*
 * Opens the locations screen from the main screen and waits for the drawer list of centres. It
 * then filters by branch and service type and checks that the list count and the map marker
 * snippets agree. quickInfo opens the quick-info dialog for a list row; from there the test reads
 * a centre's working hours, zooms the map onto it and dials one of its numbers.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J23: filter the centres (map markers and drawer list), then a centre's info, zoom and call. */
public class LocationsJobTest extends AppTestBase {
    static ListView centres(LocationsActivity l) {
        return l.findViewById(R.id.shippingCentersListView_fragmentNavigationDrawer);
    }

    static AlertDialog quickInfo(LocationsActivity l, int row) {
        // The row index is used as the view position and as the item id alike.
        centres(l).performItemClick(centres(l).getChildAt(row), row, row);
        // Reads the activity's own dialog field rather than the latest dialog, which is the one
        // the item click set.
        return l.dialog;
    }

    @Test
    public void filterTheCentresThenInfoZoomAndCall() throws Exception {
        MainActivity main = loggedInMain("ahmad.k@example.com", "Test1234", "0599000111");
        tap(main, main.getString(R.string.title_activity_locations));
        LocationsActivity l = (LocationsActivity) follow(main);
        waitFor("the first centres", () -> centres(l).getCount() > 0);

        ((Spinner) l.findViewById(R.id.branchField_LocationFilterLayout)).setSelection(0);
        ((Spinner) l.findViewById(R.id.servicesTypeSpinner_LocationFilterLayout)).setSelection(2);
        tap(l, l.getString(R.string.filter));
        waitFor("the north centres", () -> centres(l).getCount() == 2);
        List<String> markers = new ArrayList<>();
        // U+200E left-to-right marks are stripped before comparing, and the list comparison also
        // fixes the markers' order.
        for (Marker m : l.googleMap.getMarkers()) markers.add(m.getSnippet().replace("\u200e", ""));
        assertEquals(Arrays.asList("12 Main Street", "3 Factory Road"), markers);

        AlertDialog info = quickInfo(l, 0);
        // The details open in a second dialog, which is dismissed before the info dialog is used
        // again.
        tap(info, l.getString(R.string.centerDetails));
        assertEquals("Sun-Thu 08:00-15:00", ((TextView) dialog().findViewById(R.id.workTimeField_centerInfoLayout)).getText().toString());
        dialog().dismiss();
        tap(info, l.getString(R.string.zoom));
        // Zoom moves the camera to level 17 on the centre; the latitude must match within 1e-9.
        assertEquals(17f, l.googleMap.getCameraPosition().zoom, 0);
        assertEquals(32.2211, l.googleMap.getCameraPosition().target.latitude, 1e-9);

        // A fresh quick-info dialog is opened for the call.
        tap(quickInfo(l, 0), l.getString(R.string.makeAPhoneCall));
        ListView numbers = dialog().findViewById(R.id.optionsListView_ListOptionsLayout);
        // The first number in the options list is the one dialled.
        numbers.performItemClick(numbers.getChildAt(0), 0, 0);
        Intent dial = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0591000001", dial.getDataString());
    }
}
