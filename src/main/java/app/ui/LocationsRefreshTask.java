/*
 * Runnable that refreshes the drawer fragment of the given LocationsActivity each time it is run.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.LocationsActivity;

public class LocationsRefreshTask implements Runnable {
        public final LocationsActivity activity;

        public LocationsRefreshTask(LocationsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.drawerFragment.refresh();
        }
    }
