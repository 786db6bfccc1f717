/*
 * Fetches the Firebase instance ID token on an AsyncTask background thread. The token request is
 * asynchronous, so doInBackground returns "" at once. The success listener then runs on the main
 * thread, stores the token on the activity and posts a DeviceRegistrationTask for it. Any
 * exception thrown while starting the request is caught and ignored, so no token is stored in that
 * case.
 */
package app.ui;

import android.os.AsyncTask;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FcmTokenTask extends AsyncTask{
    public final AppBaseActivity activityRef;

    public FcmTokenTask(AppBaseActivity activityRef){
        this.activityRef=activityRef;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try
        {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult result) {
                    // The token is stored on the activity before the registration task is created,
                    // and that task receives the same value.
                    activityRef.registrationId= result.getToken();
                    activityRef.runOnUiThread(new DeviceRegistrationTask(activityRef, activityRef.registrationId));
                }
            });

        }catch (Exception e){
        }

        return "";
    }
}
