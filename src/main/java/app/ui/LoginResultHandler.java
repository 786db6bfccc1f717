/*
 * Hands every login reply, with its task and params, unchanged to
 * LoginActivity.onCredentialsVerified.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.LoginActivity;

public final class LoginResultHandler implements ResultCallback {
	@Override
	public <ResultType> void onResponse(HttpTask task,
										ResultType result, Object[] params) {
		LoginActivity.onCredentialsVerified(task, result, params);
	}
}
