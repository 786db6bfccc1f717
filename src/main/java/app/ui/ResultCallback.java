/*
 * Receives a request's parsed result together with the extra data passed when it was executed.
 */
package app.ui;

public interface ResultCallback {
	<T> void onResponse(HttpTask requestTask, T result, Object[] extraData);
}
