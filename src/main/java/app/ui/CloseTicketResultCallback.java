/*
 * Handles the reply to closing a problem ticket on ProblemsActivity. A null reply is reported and
 * a result-code reply is checked for success or error. An Exception reply shows its message, and
 * other reply types are ignored.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;
import net.BrabeNia.BrabeNiaCApp.PullRefreshContainerView;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

import app.util.AppUtils;

public class CloseTicketResultCallback implements ResultCallback {
	public final ProblemsActivity activity;

	public CloseTicketResultCallback(ProblemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public <T> void onResponse(HttpTask task, T result, Object[] args) {
		if (result == null) {
			AppBaseActivity.reportNullResponse(activity);
		} else if (result.getClass() == Utils_ResultCodeClass.class) {
			Utils_ResultCodeClass rc = (Utils_ResultCodeClass) result;
			// Result code 0 means success: show the done message, set the refresh
			// container loading (which reloads the list), and close the feedback dialog if one is open.
			if (rc.getResultCode() == 0) {
				AppUtils.showMessage(activity, activity.getStringResource(R.string.doneSucessfully), true);
				activity.pullRefreshContainer.setRefreshState(PullRefreshContainerView.STATE_LOADING);
				// The feedback dialog is dismissed only when the field is set; a null field is
				// skipped.
				if (activity.feedbackDialog != null)
					activity.feedbackDialog.dismiss();
			} else
				activity.showResultError(rc);
		} else if (result.getClass() == Exception.class) {
			// The class check is exact, so Exception subclasses never reach this message.
			AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": "
					+ ((Exception) result).getMessage(), true);
		}
	}
}
