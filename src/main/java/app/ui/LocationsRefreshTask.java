package app.ui;

import net.BrabeNia.BrabeNiaCApp.LocationsActivity;

/**
 * Applies the activity's filter again (the centers on the map and in the drawer list).
 */
public class LocationsRefreshTask implements Runnable {
        public final LocationsActivity activity;

        public LocationsRefreshTask(LocationsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.onFilterBtnClicked(null);
        }
    }
