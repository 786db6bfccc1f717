package app.ui;

/**
 * Forwards every error unchanged to RequestManager.notifyError for the stored owner.
 */
public class DelegatingErrorCallback implements ErrorCallback2 {
    public final RequestManager owner;

    public DelegatingErrorCallback(RequestManager owner) {
        this.owner = owner;
    }

    @Override
    public void onError(HttpTask task, Exception error, Object[] args) {
        RequestManager.notifyError(owner, task, error, args);
    }
}
