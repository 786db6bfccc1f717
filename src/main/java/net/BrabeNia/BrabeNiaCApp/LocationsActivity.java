package net.BrabeNia.BrabeNiaCApp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.util.AppUtils;

import app.ui.AppBaseActivity;
import app.ui.DrawerUpdateRunnable;
import app.ui.ErrorCallback;
import app.ui.HttpTask;
import app.ui.CallLineClickListener;
import app.ui.LocationsLoadCallback;
import app.ui.LocationsRefreshTask;
import app.ui.NavigationDrawerToggle;
import app.ui.RequestManager;
import app.ui.RequestParam;
import app.ui.ShippingCentersCallback;

import java.util.ArrayList;
import java.util.List;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.SBranchList;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_Navigation_Lists_Class;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_ShippingCenters_Class;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.branchDetails;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.dataStructuresserviceTypeStruct;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.dataStructuresshippingCenterStruct;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.sBranchDetails;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Shipping centers association, all branches location.
 */
public class LocationsActivity extends AppBaseActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks, OnMapReadyCallback, ErrorCallback {

    /**
     * Google map fragment.
     */
    public MapFragment mapFragment;

    /**
     * Google map.
     */
    public GoogleMap googleMap;

    /**
     * Branches and secondary branches list, with and without coordinates.
     */
    public SBranchList branchList;

    /**
     * Shipping centers result.
     */
    public Utils_Public_ShippingCenters_Class shippingCenters;

    /**
     * Current selected service center information.
     */
    public dataStructuresshippingCenterStruct selectedCenter;

    /**
     * Both zoomToPointBtnClick and makeCallToShipCenterBtnClicked dismiss this first, so it must
     * be set before either button is used.
     */
    public AlertDialog dialog;

    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    public NavigationDrawerFragment drawerFragment;

    /**
     * Progress dialog shared by this screen's navigation-list and filter requests.
     */
    public ProgressDialog locationsProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations_activity2);

        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        getTitle();

        // Set up the drawer.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer fragment's fields are wired from here, so the order matters: the container
        // view and layout must be set before the toggle below uses them.
        drawerFragment.fragmentContainerView = drawerFragment.getActivity().findViewById(R.id.navigation_drawer);
        drawerFragment.drawerLayout = drawerLayout;
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The cast requires the hosting activity to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) drawerFragment.getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);

        drawerFragment.drawerToggle = new NavigationDrawerToggle(drawerFragment, drawerFragment.getActivity(), drawerFragment.drawerLayout,
                true, R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Open the drawer unless the user already knows it or the fragment was restored.
        if (!drawerFragment.userLearnedDrawer && !drawerFragment.fromSavedInstanceState) {
            drawerFragment.drawerLayout.openDrawer(drawerFragment.fragmentContainerView, true);
        }

        // Posted so the drawer update runs after the layout pass.
        drawerFragment.drawerLayout.post(new DrawerUpdateRunnable(drawerFragment));
        drawerFragment.drawerToggle.setDrawerIndicatorEnabled(true);
        drawerFragment.drawerLayout.setDrawerListener(drawerFragment.drawerToggle);

        // Prepare the progress dialog.
        locationsProgressDialog = AppBaseActivity.createProgressDialog(locationsProgressDialog,
                this, false);

        // In case the mapFragment is null.
        if (mapFragment == null) {
            // Try to obtain the map from the MapFragment.
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(
                    R.id.map);

            // googleMap stays null until onMapReady runs. Map-dependent handlers such as
            // onFilterBtnClicked must not run before then.
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Filter the shipping centers by the selected filter information.
     */
    public void onFilterBtnClicked(View view) {
        // Clear current map markers.
        googleMap.clear();

        // Get service type.
        dataStructuresserviceTypeStruct serviceTypeObj = (dataStructuresserviceTypeStruct) ((Spinner) this
                .findViewById(R.id.servicesTypeSpinner_LocationFilterLayout))
                .getSelectedItem();
        // A service type id of 0 means no filter and is sent as null.
        Integer servicetype = serviceTypeObj.id == 0 ? null : serviceTypeObj.id;

        // Get selected branch Id.
        branchDetails branchObj = (branchDetails) ((Spinner) this
                .findViewById(R.id.branchField_LocationFilterLayout))
                .getSelectedItem();

        String command = "getShippingCentersList";

        String branchID = branchObj.branchID;

        // Get selected s branch Id.
        String sBranchNo = ((AutoCompleteTextView) this
                .findViewById(R.id.sBranchesAutoComplete_LocationFilterLayout))
                .getText().toString();

        // The typed sub-branch number is looked up within the selected branch. Text with no match
        // sends a null sBranchID, yet the raw text is still saved below.
        sBranchDetails sBranchObj = branchList
                .getSBranch(branchID, sBranchNo);
        String sBranchID = null;

        if (sBranchObj != null)
            sBranchID = sBranchObj.sBranchID;

        // Saving the location filter.
        AppBaseActivity.saveStringPreference(this, "branch", branchID);
        AppBaseActivity.saveStringPreference(this, "sBranch", sBranchNo);

        // Create request.
        RequestManager mRequest = AppBaseActivity.createRequest(this,
                this.getResources().getString(R.string.progressing));
        List<RequestParam> params = new ArrayList<RequestParam>();
        addCommonParams(true, true, params, this);
        // Add device fingerprint for advanced security.
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));

        params.add(RequestManager.newParam("serviceType", servicetype));
        params.add(RequestManager.newParam("branchID", branchID));
        params.add(RequestManager.newParam("sBranchID", sBranchID));

        // Prepare the new progress dialog.
        AppBaseActivity.createProgressDialog(locationsProgressDialog, this, false);

        // Execute the request manager.
        mRequest.executeWithProgressDialog(
                Utils_Public_ShippingCenters_Class.class, this.serviceUrl,
                command, params, "POST", locationsProgressDialog, false,
                new ShippingCentersCallback(this), this, null);

        // Hide the keyboard.
        AppUtils.hideKeyboard(this);
    }

    /**
     * Applies the filter once the given delay in milliseconds has passed.
     */
    public void applyFilterDelayed(int delayMs) {
        new Handler().postDelayed(new LocationsRefreshTask(this), delayMs);
    }

    /**
     * A null center does nothing.
     */
    public final void showCenterInfo(dataStructuresshippingCenterStruct SCenter) {
        if (SCenter == null)
            return;

        // Inflating the center information layout.
        LayoutInflater layoutFactory = getLayoutInflater();
        View dialogView = layoutFactory.inflate(R.layout.ship_center_info_layout, null);

        // Send all information to the dialog view.
        setTextById(dialogView, R.id.branchNameField_centerInfoLayout,
                SCenter.getBranchName());
        setTextById(dialogView, R.id.addressField_centerInfoLayout,
                SCenter.address);

        setTextById(dialogView,
                R.id.branchTelField_centerInfoLayout, SCenter.branchPhone);
        setTextById(dialogView,
                R.id.branchMobileField_centerInfoLayout, SCenter.branchMobile);
        setTextById(dialogView,
                R.id.workTimeField_centerInfoLayout, SCenter.getWorkTime());

        // Displaying the dialog.
        AppUtils.showViewDialog(this, dialogView,
                this.getString(R.string.centerDetails),
                this.getString(R.string.back));

    }

    public void showShipCenterInfoTooltipViewBtnClicked(View view) {
        if (selectedCenter != null)
            showCenterInfo(selectedCenter);
    }

    /**
     * Moves to the center at the current zoom first, then animates to zoom 17 over 2000 ms. The
     * string coordinates are only parsed after hasValidGPSLocation passes.
     */
    public void zoomToPointBtnClick(View view) {
        dialog.dismiss();

        // Close the drawer.
        drawerFragment.closeDrawer();

        if (selectedCenter != null && selectedCenter.hasValidGPSLocation()) {
            LatLng latlang = new LatLng(
                    Double.parseDouble(selectedCenter.latitude),
                    Double.parseDouble(selectedCenter.longitude));

            // Create the map position based on current zooming.
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngZoom(latlang, googleMap.getCameraPosition().zoom);

            // Move to the selected center.
            googleMap.moveCamera(cameraUpdate);

            // Zoom from the current position.
            cameraUpdate = CameraUpdateFactory.zoomTo(17.0f);
            googleMap.animateCamera(cameraUpdate, 2000, null);
        }
    }

    public static void showCenterInfoFor(final LocationsActivity CurrentContext, final dataStructuresshippingCenterStruct SCenter) {
        CurrentContext.showCenterInfo(SCenter);
    }

    /**
     * The mobile number is listed before the landline, and null or empty numbers are skipped. The
     * dialog is shown even when neither number exists.
     */
    public void makeCallToShipCenterBtnClicked(View view) {
        dialog.dismiss();

        if (selectedCenter != null) {
            // Building phone numbers.
            List<String> phoneLines = new ArrayList<String>();

            // Getting phones.
            if (selectedCenter.branchMobile != null
                    && !selectedCenter.branchMobile.isEmpty())
                phoneLines.add(selectedCenter.branchMobile);
            if (selectedCenter.branchPhone != null
                    && !selectedCenter.branchPhone.isEmpty())
                phoneLines.add(selectedCenter.branchPhone);

            // List the phone lines to choose from.
            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, phoneLines);

            // Create dialog view.
            LayoutInflater layoutInflate = getLayoutInflater();
            View dialogView = layoutInflate.inflate(R.layout.list_options_layout, null);

            // Get list view.
            ListView optionsList = (ListView) dialogView.findViewById(R.id.optionsListView_ListOptionsLayout);

            // Attach list adapter.
            optionsList.setAdapter(listAdapter);

            optionsList.setOnItemClickListener(new CallLineClickListener(this));

            // Active the selector mode and displaying the list.
            AppUtils.showViewDialog(this, dialogView,
                    getString(R.string.chooseCallLines),
                    getString(R.string.cancel));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer: it closes when open and opens otherwise.
        if (item.getItemId() == android.R.id.home) {
            // Opens or closes the drawer.
            if (drawerFragment.drawerLayout != null && drawerFragment.drawerLayout.isDrawerOpen(drawerFragment.fragmentContainerView)) {
                drawerFragment.closeDrawer();
            } else {
                drawerFragment.drawerLayout.openDrawer(drawerFragment.fragmentContainerView, true);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The navigation lists are requested with extra data {true}. That flag makes onError close the
     * activity if this load fails.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        RequestManager mRequest = AppBaseActivity.createRequest(this,
                this.getResources().getString(R.string.progressing));
        // Building branches spinner and autoComplete text views.
        List<RequestParam> params = new ArrayList<RequestParam>();
        addCommonParams(true, true, params, this);
        // Add device fingerprint for advanced security.
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));

        // General data spinnerData.
        mRequest.executeWithProgressDialog(
                Utils_Public_Navigation_Lists_Class.class,
                this.serviceUrl, "getNavigationSpinnersData", params, "POST",
                locationsProgressDialog, false, new LocationsLoadCallback(this),
                this, new Object[]{true});

        // The google map.
        googleMap = map;

        // Setting the middle pointer of the map.
        LatLng mapCenter = new LatLng(31.89761, 35.20792);

        // Enable location when using google map.
        if (AppUtils.ensurePermission(this, Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.permissionNeeded), 0))
            googleMap.setMyLocationEnabled(true);

        // The camera starts on a fixed center at zoom 8. My-location is enabled above only if the
        // permission is already granted when the map loads.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapCenter, 8.0f);

        googleMap.moveCamera(cameraUpdate);

        // To control overriding the default center of the view.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

            }
        });

    }

    /**
     * Only the navigation-list request passes a true Boolean as extraData[0]. Its failure finishes
     * the activity, while a failed filter request leaves the screen open.
     */
    @Override
    public void onError(HttpTask task, Exception error, Object[] extraData) {
        // Display error message.
        String errorMessage = "";

        // Check if it is internet connection error.
        if (!AppUtils.isNetworkAvailable(this))
            errorMessage = getStringResource(R.string.noInternetConnection);
        else if (error != null
                && error.getClass() == HttpHostConnectException.class)
            errorMessage = getStringResource(R.string.serverDown);
        else
            errorMessage = getStringResource(R.string.error) + ": "
                    + (error == null ? "null" : error.getMessage());

        AppUtils.showMessage(this, errorMessage, true);

        // Destroy the current activity when the navigation lists failed to
        // load.
        if (extraData != null && extraData.length > 0
                && extraData[0].getClass() == Boolean.class && (Boolean) extraData[0])
            this.finish();
    }
}
