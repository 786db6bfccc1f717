/*
 * Receives the announcement list reply and fills the announcements ListView with it. A null result
 * is reported as no response. A list with result code 0 is stored on the activity and bound
 * through an AnnouncementAdapter with a row click listener. A nonzero code shows the result error,
 * and a plain Exception result shows its message.
 */
package app.ui;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import net.BrabeNia.BrabeNiaCApp.AnnouncementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.BrabeNiaAnnouncementClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_BrabeNiaAnnounceListClass;

import app.util.AppUtils;

public class AnnouncementListResultHandler implements ResultCallback {

	public final AnnouncementActivity activity;

	public AnnouncementListResultHandler(AnnouncementActivity activity) {
		this.activity = activity;
	}

	@Override
	public <ResultType> void onResponse(HttpTask task,
										ResultType result, Object[] params) {
		if (result == null) {
			// no response from WCF service
			AppBaseActivity.reportNullResponse(activity);
        } else if (result.getClass() == Utils_Public_BrabeNiaAnnounceListClass.class) {
            final Utils_Public_BrabeNiaAnnounceListClass announceResult =
            		(Utils_Public_BrabeNiaAnnounceListClass) result;
			if (announceResult.getResultCode() == 0) {
	           	// keep the received announcements
	           	activity.announceList = announceResult;
	           	activity.announceList = announceResult;

	           	// Process Array list
            	final ArrayList<BrabeNiaAnnouncementClass> alert_list = new ArrayList<BrabeNiaAnnouncementClass>(
                    Arrays.asList(announceResult.announces));
            	// Wrapping the array in an ArrayList gives the adapter a resizable list rather
            	// than the fixed-size view that Arrays.asList returns.
            	final AnnouncementAdapter adapter = new AnnouncementAdapter(
                    activity.currentView.getContext(), R.layout.item_announcement, alert_list,
                    activity.getAppPreferences());
            	// The list view is looked up inside activity.currentView, so that view must
            	// already be inflated when the reply arrives.
            	final ListView announcementsList = (ListView) activity.currentView.findViewById(R.id.announcementsList_userAnnouncementsLayout);
            	announcementsList.setAdapter(adapter);
            	announcementsList.setOnItemClickListener(new AnnouncementItemClickListener(activity));
			} else {
				activity.showResultError(announceResult);
			}
        } else if (result.getClass() == Exception.class) {
            // Reached only when the result's class is exactly Exception, not a subclass; results
            // of any other type are ignored without a message.
            AppUtils.showMessage(activity,
            		activity.getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(),
            		true);
        }
	}
}
