package app.ui;

import android.location.Location;

/**
 * Told when the location search is given up (its settings dialog cancelled), with a null location
 * and the caller's args array.
 */
public interface LocationFailureCallback {
	// Implement location event listener
	public void onLocationFailed(LocationService service, Location location, Object[] args);
}
