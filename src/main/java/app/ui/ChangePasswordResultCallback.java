/*
 * Handles the server's reply to a password change. A zero result code closes the prompt dialog,
 * puts the new password into the in-memory session and shows a success message. Any other code
 * goes to showResultError. A null result goes to reportNullResponse, and an Exception result is
 * shown with its message. extraParam is read by position: index 0 may hold the AlertDialog to
 * dismiss, and index 1 may hold the new password.
 */
package app.ui;

import android.app.AlertDialog;

import app.util.AppUtils;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class ChangePasswordResultCallback implements ResultCallback {
    public final AppBaseActivity appBaseActivity;

    public ChangePasswordResultCallback(AppBaseActivity appBaseActivity){
        this.appBaseActivity=appBaseActivity;
    }

    @Override
    public <T> void onResponse(HttpTask sender, T result, Object[] extraParam) {
        if (result == null) {
            AppBaseActivity.reportNullResponse(appBaseActivity);
        } else if (result.getClass() == Utils_ResultCodeClass.class) {
            Utils_ResultCodeClass res = (Utils_ResultCodeClass) result;
            if (res.getResultCode() == 0) {
                // Each guard makes a missing, short, null or differently typed first element skip
                // the dismissal instead of throwing.
                if (extraParam != null && extraParam.length>0 && extraParam[0]!=null && extraParam[0].getClass() == AlertDialog.class) {
                    AlertDialog promptDialog = (AlertDialog) extraParam[0];
                    promptDialog.dismiss();
                }
                // if password was supplied, then update the password in memory (sessionInfo)
                if (extraParam!=null&&extraParam.length>1&&extraParam[1]!=null&& extraParam[1].getClass() == String.class) {
                    // Keeps the current user name and settings, and replaces the password.
                    AppBaseActivity.sessionInfo = new LoginSession(AppBaseActivity.sessionInfo.userName, (String) extraParam[1], LoginSession.settings);
                    //if user chose to remember password than store it here as well
                    if (appBaseActivity.getAppPreferences().getBoolean("rememberMe", true)) {
                        // When "rememberMe" has never been saved, the default true applies, so the
                        // encrypted copy is written.
                        AppBaseActivity.saveEncryptedPreference(appBaseActivity, "yhnujm", (String) extraParam[1]);
                    }
                }
                appBaseActivity.showMessageById(R.string.doneSucessfully);

            } else {
                appBaseActivity.showResultError(res);
            }
        } else if (result.getClass() == Exception.class) {
            // Only a plain Exception gets here, because the check above compares classes exactly.
            // Subclasses such as IOException are dropped without any message.
            Exception e=(Exception) result;
            AppUtils.showMessage(appBaseActivity,appBaseActivity.getStringResource(R.string.error) + ": " + e.getMessage(),true);

        }
    }
}
