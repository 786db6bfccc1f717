/*
 * Looks up the device location as soon as it is constructed. After checking the fine-location
 * permission, it reads which of the GPS and network providers are enabled. It subscribes this
 * object to updates from the network provider and, when no cached network fix exists, from GPS. It
 * then seeds latitude, longitude and lastLocation from the last known fix. Later fixes arrive in
 * onLocationChanged and are forwarded to the LocationFoundCallback together with callbackArgs.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import app.util.AppUtils;

public class LocationService extends Service implements LocationListener {

	public final Activity activity;
	public final Context context;
	public LocationFoundCallback callback;
	public LocationFailureCallback failureCallback;
	public Object[] callbackArgs;
	public double latitude;
	public double longitude;
	public boolean gpsEnabled = false;
	public boolean networkEnabled = false;
	public boolean locationUpdating = false;
	public Location lastLocation;
	public LocationManager locationManager;

    public LocationService(Activity activity, Context context,
    		LocationFoundCallback callback, Object[] callbackArgs, LocationFailureCallback failureCallback) {
    	this.callback = callback;
    	this.failureCallback = failureCallback;
    	this.callbackArgs = callbackArgs;
        this.context = context;
        this.activity = activity;
        requestLocation();
    }

    /**
     * Returns the last known fix, or null when permission is missing, no provider is enabled,
     * neither provider has a cached fix, or the lookup throws; any exception is printed and
     * swallowed.
     */
    public Location requestLocation() {
		// try to get the most recent location from the network or GPS provider
		if (!AppUtils.ensurePermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
				"Allow app to use GPS", 3)) {
			return null;
		}

        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // get status of GPS sensor
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // get status of networking
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!(gpsEnabled || networkEnabled)) {	// Cannot get a Location
            } else {	// GPS or Network is enabled

            	// Set as soon as one provider is enabled, before the update requests below are
            	// made.
            	locationUpdating = true;

                if (networkEnabled) {
                    // Asks for network updates at most every 60000 ms and only after the device
                    // moves 10 metres, delivered to this listener.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // If GPS enabled, try to get location using GPS
                if (gpsEnabled && lastLocation == null) {
                    // GPS is consulted only when the network step left no cached fix, for example
                    // when the network provider is disabled or its last known location is null.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            60000,
                            10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastLocation;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
    	// Fixes that arrive while callback is null are dropped; latitude, longitude and
    	// lastLocation are not refreshed here, only in requestLocation.
    	if (callback != null) {
    		callback.onLocationFound(this, location, callbackArgs);
    	}
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
