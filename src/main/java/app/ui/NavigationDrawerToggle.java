package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import net.BrabeNia.BrabeNiaCApp.NavigationDrawerFragment;

public class NavigationDrawerToggle extends ActionBarDrawerToggle {

    public final NavigationDrawerFragment drawerFragment;

    public NavigationDrawerToggle(NavigationDrawerFragment drawerFragment, Activity activity, DrawerLayout drawerLayout, boolean animate, int openDrawerContentDescRes, int closeDrawerContentDescRes, int drawerArrowDrawableRes) {
        super(activity, drawerLayout, animate, openDrawerContentDescRes, closeDrawerContentDescRes, drawerArrowDrawableRes);
        this.drawerFragment = drawerFragment;
    }

    /**
     * Shows the drawer as open. If the fragment is not added it stops there. The first pass stores
     * navigation_drawer_learned once; apply() writes it asynchronously.
     */
    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);

        if (drawerFragment.isAdded() == false)
            return;
        if (!drawerFragment.userLearnedDrawer) {
            // Remember that the user has opened the drawer.
            drawerFragment.userLearnedDrawer = true;
            final SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(drawerFragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }
        drawerFragment.getActivity().invalidateOptionsMenu();
    }

    /**
     * Mirrors onDrawerOpened for the closed drawer and writes no preference.
     */
    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);

        if (drawerFragment.isAdded() == false)
            return;
        drawerFragment.getActivity().invalidateOptionsMenu();
    }
}
