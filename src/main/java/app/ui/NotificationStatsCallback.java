/*
 * Logs the outcome of a notification-stats update. A null response or a non-zero result code goes
 * to the info log, and any other response, including other types, is ignored. The constructor
 * argument is not kept.
 */
package app.ui;

import android.util.Log;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class NotificationStatsCallback implements ResultCallback {
    public NotificationStatsCallback(AppBaseActivity unused) {
    }

    @Override
    public <T> void onResponse(HttpTask task, T response, Object[] extraData) {
        if(response==null){
            Log.i("updateNotificationStats","returned null");
        }
        else if ( response.getClass()== Utils_ResultCodeClass.class){
            final Utils_ResultCodeClass result=(Utils_ResultCodeClass)response;
            if(result.getResultCode()!=0)
                Log.i("updateNotificationStats","returned non zero result ["+String.valueOf(result.getResultCode())+"]");
        }
    }
}
