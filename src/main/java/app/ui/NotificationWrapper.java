/*
 * Wraps a context and, on API 26 and later, registers the app's one notification channel with
 * default importance, lights, a green light color, vibration and private lockscreen visibility. On
 * older versions no channel is created and manager stays null.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

public class NotificationWrapper extends ContextWrapper {

	// The one channel the app posts its notifications on.
	public static final String CHANNEL_ID = "com.sampledev.alerts.ANDROID";

	public NotificationManager manager;

	public NotificationWrapper(Context base) {
		super(base);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					"Acme Notifications", NotificationManager.IMPORTANCE_DEFAULT);

			channel.enableLights(true);
			channel.enableVibration(true);
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			// manager has no initializer, so it is null here and the system notification service
			// is fetched.
			if (manager == null) {
				manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			manager.createNotificationChannel(channel);

		}

	}

}
