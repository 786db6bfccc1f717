/*
 * Empty interface with no methods. FileDownloadTask casts any listener of this type to
 * AppBaseActivity.DownloadListener.
 */
package app.ui;

public interface DownloadCallback {
}
