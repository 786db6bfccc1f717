package app.ui;

/**
 * Same forwarding as ServiceErrorHandler: errors go back to the owning RequestManager.
 */
public class ServiceErrorHandler2 implements ErrorCallback2 {

    private final RequestManager owner;

    public ServiceErrorHandler2(RequestManager requestManager) {
        owner = requestManager;
    }

    @Override
    public void onError(HttpTask errorTask, Exception error, Object[] pvs) {
        RequestManager.notifyError(owner, errorTask, error, pvs);
    }
}
