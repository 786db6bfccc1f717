/*
 * Handles any failed device registration request. It ignores the exception and extra arguments and
 * shows the registration failure message on the stored activity.
 */
package app.ui;

import android.app.Activity;

public final class DeviceRegistrationErrorCallback implements ErrorCallback{
    public final Activity activity;

    public DeviceRegistrationErrorCallback(Activity activity){
        this.activity=activity;
    }

    @Override
    public void onError(HttpTask task, Exception exc, Object[] extraArgs) {
        AppBaseActivity.showRegistrationFailure(activity);
    }
}
