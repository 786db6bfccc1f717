package app.ui;

/** Utility class for when need to redirect a simple callback (see ErrorCallback) to
 * a RequestManager's own callback. */
public class EncryptErrorHandler implements ErrorCallback {

	public final RequestManager owner;

	public EncryptErrorHandler(RequestManager owner) {
		this.owner = owner;
	}

	/**
	 * Passes task, error and params unchanged to the owning manager's notifyError.
	 */
	@Override
	public void onError(HttpTask task, Exception error, Object[] params) {
		RequestManager.notifyError(owner, task, error, params);
	}

}
