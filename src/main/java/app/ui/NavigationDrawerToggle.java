package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import net.BrabeNia.BrabeNiaCApp.NavigationDrawerFragment;

public class NavigationDrawerToggle extends c.n.a.a {

    public final NavigationDrawerFragment drawerFragment;

    public NavigationDrawerToggle(NavigationDrawerFragment drawerFragment, Activity activity, DrawerLayout drawerLayout, boolean animate, int openDrawerContentDescRes, int closeDrawerContentDescRes, int drawerArrowDrawableRes) {
        super(activity, drawerLayout, animate, openDrawerContentDescRes, closeDrawerContentDescRes, drawerArrowDrawableRes);
        this.drawerFragment = drawerFragment;
    }

    /**
     * Sets g.d to 1 and redraws. If the drawer is not ready it stops there. The first pass stores
     * navigation_drawer_learned once; apply() writes it asynchronously.
     */
    @Override
    public void a(View view) {
        g.d = 1.0f;
        g.invalidateSelf();
        if (d)
            b(j);

        if (drawerFragment.isDrawerReady() == false)
            return;
        if (!drawerFragment.userLearnedDrawer) {
            // Remember that the user has opened the drawer.
            drawerFragment.userLearnedDrawer = true;
            final SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(drawerFragment.g());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }
        drawerFragment.g().g();
    }

    /**
     * Mirrors a with g.d set to 0 and writes no preference.
     */
    @Override
    public void b(View view) {
        g.d = 0.0f;
        g.invalidateSelf();
        if (d)
            b(i);

        if (drawerFragment.isDrawerReady() == false)
            return;
        drawerFragment.g().g();
    }
}
