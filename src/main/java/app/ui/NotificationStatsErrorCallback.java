/*
 * Logs the message of a failed notification-stats request at info level; String.valueOf turns a
 * null message into the text "null".
 */
package app.ui;

import android.util.Log;

public class NotificationStatsErrorCallback implements ErrorCallback {
    public NotificationStatsErrorCallback(AppBaseActivity unused) {
    }

    @Override
    public void onError(HttpTask task,Exception ex, Object[] extraData){
        Log.i("updateNotificationStats",String.valueOf(ex.getMessage()));
    }
}
