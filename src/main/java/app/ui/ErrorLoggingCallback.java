/*
 * Logs each request error's message at info level instead of showing it.
 */
package app.ui;

import android.util.Log;

public final class ErrorLoggingCallback implements ErrorCallback {
	@Override
	public void onError(HttpTask requestTask, Exception error, Object[] args) {
		Log.i("rmAgreeRelFrmDev", String.valueOf(error.getMessage()));
	}
}
