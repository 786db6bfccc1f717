/*
 * Logs trouble with a request whose outcome is not shown: a null result or a result code other
 * than zero; code zero and other result types log nothing.
 */
package app.ui;

import android.util.Log;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public final class ResultLoggingCallback implements ResultCallback {
	@Override
	public <T> void onResponse(HttpTask requestTask, T result, Object[] extraData) {
		if (result == null) {
			Log.i("rmAgreeRelFrmDev", "returned null");
			return;
		}
		if (result.getClass() == Utils_ResultCodeClass.class) {
			Utils_ResultCodeClass resultCodeClass = (Utils_ResultCodeClass) result;
			if (resultCodeClass.getResultCode() != 0) {
				Log.i("rmAgreeRelFrmDev", "returned non zero result [" + String.valueOf(resultCodeClass.getResultCode()) + "]");
			}
		}
	}
}
