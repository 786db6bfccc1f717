package app.ui;

/**
 * Receives the failed task, its exception and any extra data passed along.
 */
public interface ErrorCallback2 {
    void onError(HttpTask params, Exception ex, Object[] optionalData);
}
