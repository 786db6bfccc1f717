// Stand-in for Google Maps (play-services-maps): the real client draws nothing without Google Play
// services, which no device here has. Only the members the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
