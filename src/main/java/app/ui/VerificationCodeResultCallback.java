/*
 * Handles the reply to a verification-code request on RegisterMobileActivity. An error code is
 * shown, while success moves the screen to step 1 and starts the resend countdown. A single toast
 * at the end serves the paths that set strRes.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.RegisterMobileActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

import app.util.AppUtils;

public class VerificationCodeResultCallback implements ResultCallback {


    public final RegisterMobileActivity activity;

    public VerificationCodeResultCallback(RegisterMobileActivity activity) {
        this.activity=activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T response, Object[] extraData) {
        if(response==null){
            AppBaseActivity.reportNullResponse(activity);
        }
        else {
            // Only two paths set this, code 50000 and an Exception. Every other path returns
            // before the toast, and code 0 succeeds silently.
            String strRes;
            if ( response.getClass()== Utils_ResultCodeClass.class){
                final Utils_ResultCodeClass result=(Utils_ResultCodeClass)response;
                // Codes 0 and 50000 both count as success. Each moves to stage 1 and starts a
                // 121000/1000 ResendCodeTimer; only 50000 also shows the wait-for-SMS message.
                if(result.getResultCode()!=0 && result.getResultCode()!=50000) {
                    activity.showResultError(result);
                    return;
                }
                activity.setVerificationStep(1);
                // 121000 ms counted in 1000 ms steps gives about two minutes of one-second ticks.
                new ResendCodeTimer(activity, 121000L, 1000L).start();
                if(result.getResultCode()!=50000)
                    return;
                strRes=activity.getStringResource(R.string.pleaseWaitUntilYouReceiveSMS);
            }
            else {
                // Response types other than the result class and Exception are ignored without a
                // message.
                if ( response.getClass()!= Exception.class)
                    return;
                // The localized error label is joined with the exception's own message, for
                // example "Error: timeout".
                strRes=activity.getStringResource(R.string.error)+": "+((Exception)response).getMessage();
            }
            AppUtils.showMessage(activity, strRes, true);
        }
    }

}
