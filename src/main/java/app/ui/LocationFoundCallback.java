/*
 * Callback that receives a found Location together with the LocationService that sent it and the
 * caller's args.
 */
package app.ui;

import android.location.Location;

public interface LocationFoundCallback {
  void onLocationFound(LocationService sender, Location location
      , Object[] args );
}
