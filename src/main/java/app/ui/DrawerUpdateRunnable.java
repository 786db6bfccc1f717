package app.ui;

import net.BrabeNia.BrabeNiaCApp.NavigationDrawerFragment;

/**
 * Runs a deferred update of the navigation drawer toggle.
 */
public class DrawerUpdateRunnable implements Runnable {
    public final NavigationDrawerFragment fragment;

    public DrawerUpdateRunnable(NavigationDrawerFragment drawerFragment) {
        fragment = drawerFragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
