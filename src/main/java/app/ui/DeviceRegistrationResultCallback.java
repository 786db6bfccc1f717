/*
 * Handles the server's reply to a device-registration request. A null reply, or a result code
 * other than 0 or 50007, shows the registration failure. Code 0 or 50007 saves the message string
 * as the registration id through AppBaseActivity.
 */
package app.ui;

import android.app.Activity;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public final class DeviceRegistrationResultCallback implements ResultCallback{
    public final Activity activity;
    public final String message;

    public DeviceRegistrationResultCallback(Activity activity, String message){
        this.activity=activity;
        this.message=message;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] extraArgs) {
        if(result==null){
            AppBaseActivity.showRegistrationFailure(activity);
            return;
        }
        // Replies of any other class, exceptions included, are ignored without feedback.
        if(result.getClass()==Utils_ResultCodeClass.class) {
            Utils_ResultCodeClass response = (Utils_ResultCodeClass) result;
            if (response.getResultCode() == 0 || response.getResultCode() == 50007)
                AppBaseActivity.saveRegistrationId(activity, message);
            else {
                AppBaseActivity.showRegistrationFailure(activity);
            }
        }
    }
}
