/*
 * Forwards any request error to LoginActivity.showError with the stored activity, ignoring the
 * task and extra params.
 */
package app.ui;

import android.app.Activity;

import net.BrabeNia.BrabeNiaCApp.LoginActivity;

public final class LoginErrorHandler implements ErrorCallback {

	public final Activity activity;

	public LoginErrorHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(HttpTask task, Exception error, Object[] params) {
		LoginActivity.showError(activity, error);
	}
}
