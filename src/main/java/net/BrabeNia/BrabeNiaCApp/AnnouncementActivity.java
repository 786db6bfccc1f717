/*
 * Lists the user's announcements and handles actions on a single announcement. onCreate fills the
 * screen's container with the announcements fragment and posts a queryAnnouncements request, which
 * carries the common and credential params plus the device fingerprint. Static helpers open a
 * details dialog for one announcement, or post queryAnnouncementTag for it. Request failures come
 * back to onError as a message. The setContentView override swaps fragments inside the container
 * instead of replacing the activity layout.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import app.util.AppUtils;

import app.ui.AnnouncementListResultHandler;
import app.ui.AnnouncementResultHandler;
import app.ui.AppBaseActivity;
import app.ui.ErrorCallback;
import app.ui.HttpTask;
import app.ui.RequestManager;
import app.ui.RequestParam;

import java.util.ArrayList;
import java.util.List;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.BrabeNiaAnnouncementClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_BrabeNiaAnnounceListClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

import org.apache.http.conn.HttpHostConnectException;

public class AnnouncementActivity extends AppBaseActivity implements ErrorCallback {

    // Current Announcement search results.
    public Utils_Public_BrabeNiaAnnounceListClass announceList;

    /**
     * The details view is inflated without a parent. showViewDialog runs while the arguments are
     * evaluated, so the dialog is already visible when fillAnnouncementDetails receives the form
     * and that dialog.
     */
    public static void showAnnouncementDetails(AnnouncementActivity CurrentContext, BrabeNiaAnnouncementClass clickedAnnounce) {
        LayoutInflater layoutFactory = CurrentContext.getLayoutInflater();
        View searchResultDetailsForm = layoutFactory.inflate(R.layout.announcement_details_layout, null);

        // Fill details.
        CurrentContext.fillAnnouncementDetails(searchResultDetailsForm, clickedAnnounce, AppUtils.showViewDialog(CurrentContext, searchResultDetailsForm, null, CurrentContext.getStringResource(R.string.back)));
    }


    @Override
    public void onError(HttpTask task, Exception error, Object[] extraData) {
        String errorMsg;
        // The no-network check comes first, so a failure while offline always shows that message.
        // The class is compared exactly, so subclasses of HttpHostConnectException get the generic
        // text.
        if (!AppUtils.isNetworkAvailable(this))
            errorMsg = getStringResource(R.string.noInternetConnection);
        else if (error != null && error.getClass() == HttpHostConnectException.class)
            errorMsg = getStringResource(R.string.serverDown);
        else
            errorMsg = getStringResource(R.string.error) + ": " + (error == null ? "null" : error.getMessage());

        AppUtils.showMessage(this, errorMsg, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content view.
        super.setContentView(R.layout.activity_announcements);

        // Title.
        setTitle(R.string.title_activity_announcement);

        // Setting layout.
        currentView = getLayoutInflater().inflate(R.layout.user_announcements, null);
        // The first fragment is added with an empty tag, unlike the fragments added by
        // setContentView, which are tagged with their layout id.
        addFragment(R.id.layoutsAsFragmentContainer, R.layout.user_announcements, currentView, "");

        // Request announcements data.
        RequestManager mRequest = newRequest();
        List<RequestParam> params = new ArrayList<RequestParam>();

        // Add common and user credentials params.
        addCommonParams(true, true, params, this);

        // Add device fingerprint for advanced security.
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));

        // Querying notifications.
        mRequest.timeoutMs = 40000;
        // The result is parsed into Utils_Public_BrabeNiaAnnounceListClass and handled by
        // AnnouncementListResultHandler. Failures come back to onError here, and no extra data is
        // attached.
        mRequest.executeWithProgressDialog(Utils_Public_BrabeNiaAnnounceListClass.class, serviceUrl, "queryAnnouncements", params, "POST", progressDialog, false, new AnnouncementListResultHandler(this), this, null);
    }

    /**
     * Each later layout becomes a fragment in the container, tagged with its id as a string, and
     * currentLayoutId records it. Any exception restarts the app rather than leaving an empty
     * screen.
     */
    @Override
    public void setContentView(int layoutId) {
        // Saving current layout.
        currentLayoutId = layoutId;

        try {
            // Setting content fragment.
            contentFragment = replaceFragment(R.id.layoutsAsFragmentContainer, layoutId, currentView, String.valueOf(layoutId));
        } catch (Exception error) {
            error.printStackTrace();

            // Showing the error message.
            AppUtils.restartApp(this);
        }
    }

    /**
     * Uses the activity's own request factory, service URL and progress dialog, so it needs a live
     * AnnouncementActivity.
     */
    public static void loadAnnouncementTag(AnnouncementActivity currentActivity, BrabeNiaAnnouncementClass announce) {
        // Create request manager.
        RequestManager mRequest = currentActivity.newRequest();

        // Params.
        List<RequestParam> queryAnnouncementTagParams = new ArrayList<>();

        // Add common and user credentials params.
        addCommonParams(true, true, queryAnnouncementTagParams, currentActivity);

        // Add device fingerprint for advanced security.
        queryAnnouncementTagParams.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(currentActivity)));

        // Add in params.
        queryAnnouncementTagParams.add(RequestManager.newParam("eventTypeID", announce.announceTypeID));
        // The announcement's type, id, agreement number and tag identify it to the server, after
        // the common, credential and fingerprint params.
        queryAnnouncementTagParams.add(RequestManager.newParam("eventID", announce.announceID));
        queryAnnouncementTagParams.add(RequestManager.newParam("agreeNo", announce.agreeNo));
        queryAnnouncementTagParams.add(RequestManager.newParam("tag", announce.tag));

        // Execute request.
        mRequest.timeoutMs = 40000;
        currentActivity.showWaitDialog(true);

        // The announcement is passed as extra data, so AnnouncementResultHandler receives the
        // announcement the request was made for.
        mRequest.executeWithProgressDialog(Utils_ResultCodeWithValue.class,
                currentActivity.serviceUrl,
                "queryAnnouncementTag",
                queryAnnouncementTagParams,
                "POST",
                currentActivity.progressDialog,
                false,
                new AnnouncementResultHandler(currentActivity),
                currentActivity,
                new Object[]{announce});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // If the normal back navigation throws, the catch rebuilds the screen as onCreate does:
        // activity layout first, then a fresh announcements fragment.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            super.setContentView(R.layout.activity_announcements);
            currentView = getLayoutInflater().inflate(R.layout.user_announcements, null);
            addFragment(R.id.layoutsAsFragmentContainer, R.layout.user_announcements, currentView, "");
        }

    }
}
