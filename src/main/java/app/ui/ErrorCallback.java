/*
 * Receives a failed HttpTask, its exception and optional caller data.
 */
package app.ui;

public interface ErrorCallback {
    void onError(HttpTask task, Exception ex, Object[] optionalData);
}
