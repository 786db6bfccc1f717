/*
 * Dialog button handler that opens the system location source settings with request code 1.
 * host.context must be an Activity or the cast throws, and the dialog itself is not closed here.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final LocationService host;

    public LocationSettingsClickListener(LocationService host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((Activity) host.context).startActivityForResult(i, 1);
    }
}
