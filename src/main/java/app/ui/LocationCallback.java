package app.ui;

import android.location.Location;

/**
 * Receives a location from a LocationService together with the caller's args array.
 */
public interface LocationCallback {
	// Implement location event listener
	public void onLocation(LocationService service, Location location, Object[] args);
}
