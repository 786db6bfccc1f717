package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

/** Utility class that allows a screen to save a notification
 * if an operation returned no result or an error. */
public class AgreementSettingsResultCallback implements ResultCallback {

	/**
	 * These values are passed unchanged to revertAgreementNotificationSettings.
	 */
	public final AppBaseActivity owner;
	public final String message;
	public final boolean cancelable;
	public final boolean finishOnClose;
	public final boolean retry;
	public final boolean showError;

	public AgreementSettingsResultCallback(AppBaseActivity owner,
						String message, boolean cancelable,
						boolean finishOnClose, boolean retry, boolean showError) {
		this.owner = owner;
		this.message = message;
		this.cancelable = cancelable;
		this.finishOnClose = finishOnClose;
		this.retry = retry;
		this.showError = showError;
	}

	/** @see ResultCallback#onResponse(HttpTask, Object, Object[]) */
	@Override
	public <ResultType> void onResponse(HttpTask task,
										ResultType result, Object[] params) {
		// Saves the notification for a null result, any class other than exactly
		// Utils_ResultCodeClass (subclasses included), or a nonzero result code. Code 0 saves
		// nothing.
		if ((result == null) || (result.getClass() != Utils_ResultCodeClass.class)
				|| (((Utils_ResultCodeClass) result).getResultCode() != 0)) {
			AppBaseActivity.revertAgreementNotificationSettings(owner, message, cancelable,
					finishOnClose, retry, showError);
    	}
	}
}
