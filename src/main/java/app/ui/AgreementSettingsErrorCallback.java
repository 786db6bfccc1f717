package app.ui;

/** Utility class that allows a screen to save a notification
 * if an operation failed with an error. */
public class AgreementSettingsErrorCallback implements ErrorCallback {

	public final AppBaseActivity owner;
	public final String message;
	public final boolean cancelable;
	public final boolean finishOnClose;
	public final boolean retry;
	public final boolean showError;

	public AgreementSettingsErrorCallback(AppBaseActivity owner,
						  String message, boolean cancelable,
						  boolean finishOnClose, boolean retry, boolean showError) {
		this.owner = owner;
		this.message = message;
		this.cancelable = cancelable;
		this.finishOnClose = finishOnClose;
		this.retry = retry;
		this.showError = showError;
	}

	/** @see app.ui.ErrorCallback#onError(HttpTask, Exception, Object[]) */
	@Override
	public void onError(HttpTask task, Exception error,
						Object[] params) {
		AppBaseActivity.revertAgreementNotificationSettings(owner, message, cancelable,
				finishOnClose, retry, showError);
	}
}
