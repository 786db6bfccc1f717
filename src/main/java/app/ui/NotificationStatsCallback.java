package app.ui;

import android.util.Log;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

/**
 * Logs only. Null responses and non-zero result codes are logged, while a zero code or any other
 * response type is ignored.
 */
public class NotificationStatsCallback implements ResultCallback {
    public NotificationStatsCallback(AppBaseActivity unused) {
    }

    @Override
    public <T> void onResponse(HttpTask t, T s, Object[] extras_unused) {
        if(s==null){
            Log.i("updateNotificationStats","returned null");
        }
        else if ( s.getClass()== Utils_ResultCodeClass.class){
            final Utils_ResultCodeClass result=(Utils_ResultCodeClass)s;
            if(result.getResultCode()!=0)
                Log.i("updateNotificationStats","returned non zero result ["+String.valueOf(result.getResultCode())+"]");
        }
    }
}
