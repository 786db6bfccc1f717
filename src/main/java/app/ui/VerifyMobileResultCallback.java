/*
 * Handles the server's answer to a mobile verification request on the register-mobile screen. On
 * result code zero it stores the value passed as extra data and, when no user name is stored yet,
 * the name and second value returned. It then either logs out or finishes with a success message,
 * depending on the goToMainActivity intent extra.
 */
package app.ui;

import android.os.Bundle;

import java.util.ArrayList;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.RegisterMobileActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

public class VerifyMobileResultCallback implements ResultCallback {
	public final RegisterMobileActivity activity;
	@Override
	public <T> void onResponse(HttpTask requestTask, T result, Object[] extraData) {
		if (result == null) {
			AppBaseActivity.reportNullResponse(activity);
		} else if (result.getClass() == Utils_ResultCodeWithValue.class) {
			Utils_ResultCodeWithValue resultCodeClassWithValue = (Utils_ResultCodeWithValue) result;
			if (resultCodeClassWithValue.getResultCode() == 0) {
				if (extraData != null && extraData.length > 0) {
					// extraData[0] must be a String supplied when the request was executed; it is
					// saved encrypted under UVMTPE.
					AppBaseActivity.saveEncryptedPreference(activity, "UVMTPE", (String) extraData[0]);
					String userName = activity.getAppPreferences().getString("userN", "");
					// Only fills in a missing user name, never replacing an existing userN, and
					// the value must hold at least two entries with the name first.
					if (userName.isEmpty() && resultCodeClassWithValue.value != null) {
						ArrayList<String> resultValue = (ArrayList<String>) resultCodeClassWithValue.value;
						if (resultValue.size() >= 2) {
							AppBaseActivity.saveStringPreference(activity, "userN", resultValue.get(0));
							AppBaseActivity.saveEncryptedPreference(activity, "yhnujm", resultValue.get(1));
						}
					}
					Bundle extras = activity.getIntent().getExtras();
					// A missing extras bundle or a missing key counts as false.
					boolean goToMainActivity = extras != null && extras.getBoolean("goToMainActivity", false);
					if (goToMainActivity) {
						activity.logout();
					} else {
						activity.showMessageById(R.string.doneSucessfully);
						activity.finish();
					}
				} else {
					// A successful code that arrives without extra data is still reported as an
					// error.
					activity.showMessageById(R.string.errorHappened);
				}
			} else {
				activity.showResultError(resultCodeClassWithValue);
			}
		} else if (result.getClass() == Exception.class) {
			AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(), true);
		}
	}

	public VerifyMobileResultCallback(RegisterMobileActivity activity) {
		this.activity = activity;
	}
}
