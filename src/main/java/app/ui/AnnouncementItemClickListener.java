/*
 * Handles a tap on an announcement row. Announcements flagged as having further info are loaded
 * through the activity. Others are shown directly and, on the first view, marked seen locally and
 * reported through the activity's background status update.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import net.BrabeNia.BrabeNiaCApp.AnnouncementActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.BrabeNiaAnnouncementClass;

public class AnnouncementItemClickListener implements AdapterView.OnItemClickListener {

	public final AnnouncementActivity activity;

	public AnnouncementItemClickListener(AnnouncementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View childView, int pos, long id) {
		final BrabeNiaAnnouncementClass announcement = (BrabeNiaAnnouncementClass)
				parent.getItemAtPosition(pos);
		if (announcement.hasFurtherInfo) {
			AnnouncementActivity.loadAnnouncementTag(activity, announcement);
		} else {
			AnnouncementActivity.showAnnouncementDetails(activity, announcement);

			// The local isSeen flag is set before the report, so a second tap on the same item
			// sends no further status update.
			if (!announcement.isSeen) {
				// mark announcement as seen and report it
				announcement.isSeen = true;

				final String userName = activity.getAppPreferences().getString("userN", "");
				activity.updateNotificationStatusInBackground(announcement.agreeNo, userName,
						String.valueOf(announcement.announceID), 2);
			}
		}
	}
}
