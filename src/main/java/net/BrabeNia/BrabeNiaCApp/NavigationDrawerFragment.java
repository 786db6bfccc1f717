/*
 * Fragment holding the navigation drawer content. It keeps the selected position across recreation
 * and refuses hosts that do not implement NavigationDrawerCallbacks. It adds the call menu and
 * action bar styling only while the drawer is open, and routes menu items to the drawer toggle
 * before the call action. This class never assigns drawerLayout, fragmentContainerView or
 * drawerToggle, so they must be set before onConfigurationChanged, onOptionsItemSelected or
 * closeDrawer run.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import app.ui.AppBaseActivity;

public class NavigationDrawerFragment extends Fragment {

	/**
	 * Empty marker type, used only by the type check in onAttach.
	 */
	public interface NavigationDrawerCallbacks {

	}

	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	
	/**
	 * Written by onSaveInstanceState under STATE_SELECTED_POSITION and read back in onCreate,
	 * where fromSavedInstanceState records that a restore happened. userLearnedDrawer is reset to
	 * false on every create.
	 */
	public int currentSelectedPosition = 0;
	public boolean fromSavedInstanceState;
	public boolean userLearnedDrawer;
	
	public View fragmentContainerView;
	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle drawerToggle;
	public LinearLayout fragmentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceManager.getDefaultSharedPreferences(getActivity());
		userLearnedDrawer = false;

		if (savedInstanceState != null) {
			currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			fromSavedInstanceState = true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of actions in the action bar.
		setHasOptionsMenu(true);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is cast, so fragment_navigation_drawer must have a LinearLayout at its
		// root.
		fragmentView = (LinearLayout)inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		return fragmentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast result is unused. It is there so that a host not implementing the interface
			// fails at attach time with a clear message.
			NavigationDrawerCallbacks callbacks = (NavigationDrawerCallbacks)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration to the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If the drawer is open, don't show the global app actions

		if (drawerLayout == null || !drawerLayout.isDrawerOpen(fragmentContainerView))
			return;
		inflater.inflate(R.menu.call_menu, menu);

		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.title_activity_locations);
		// Alpha 150 of 255 makes the black action bar background roughly 59% opaque.
		ColorDrawable colorDrawable = new ColorDrawable(android.graphics.Color.BLACK);
        colorDrawable.setAlpha(150);
        actionBar.setBackgroundDrawable(colorDrawable);
		
		drawerToggle.syncState();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens or closes the start drawer
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// The call action shows the destination dialog, but false is still returned, so other
		// handlers can also receive the item.
		if (item.getItemId()==R.id.action_makeCall){
			AppBaseActivity.showCallDestinationDialog(getActivity());
		}
		
		return false;
	}

    public void closeDrawer() {
        drawerLayout.closeDrawer(fragmentContainerView, true);
    }

    /** Applies the filter of the drawer again to the centers. */
    public void refresh() {
        ((LocationsActivity) getActivity()).onFilterBtnClicked(null);
    }
}
