package app.ui;

/**
 * Sends request errors back to the owning RequestManager together with the failed task and the
 * pass-through values.
 */
public class ServiceErrorHandler implements ErrorCallback2 {

    private final RequestManager owner;

    public ServiceErrorHandler(RequestManager requestManager) {
        owner = requestManager;
    }

    @Override
    public void onError(HttpTask errorTask, Exception error, Object[] pvs) {
        RequestManager.notifyError(owner, errorTask, error, pvs);
    }
}
