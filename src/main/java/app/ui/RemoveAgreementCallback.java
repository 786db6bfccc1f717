/*
 * Dispatches the reply to an agreement removal request by its runtime class: null, a result-code
 * object or an Exception each take their own path, and any other type is ignored without a
 * message.
 */
package app.ui;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

/**
 * Reply of removeAgreementFromUserAccount: on success a message and the agreement list is loaded
 * again; otherwise the result error.
 */
public class RemoveAgreementCallback implements ResultCallback {
    /**
     * Activity that shows every message and also supplies the stored credentials for the reload.
     */
    public final AgreementActivity activity;

    public RemoveAgreementCallback(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        // A null reply is reported through the shared base-activity handler, the same as in the
        // other result callbacks.
        if (result == null)
            AppBaseActivity.reportNullResponse(activity);
        else if (result.getClass() == Utils_ResultCodeClass.class) {
            Utils_ResultCodeClass res = (Utils_ResultCodeClass) result;
            // Only code 0 counts as success; any other code goes to showResultError with the whole
            // result object.
            if (res.getResultCode() == 0) {
                activity.showMessageById(R.string.doneSucessfully);
                // The list is reloaded with the user name and password kept on the activity, so
                // the screen shows the state after the removal.
                activity.loadUserAgreements(activity.username, activity.password);
            }
            else
                activity.showResultError(res);
        }
        else if (result.getClass() == Exception.class)
            AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(), true);
    }
}
