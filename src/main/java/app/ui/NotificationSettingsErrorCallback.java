package app.ui;

/**
 * Error-path twin of NotificationSettingsResultCallback. Any request error saves the notification
 * preferences with the stored flags.
 */
public class NotificationSettingsErrorCallback implements ErrorCallback {
    public final boolean resetOnNull, resetOnError;
    public final AppBaseActivity owner;

    public NotificationSettingsErrorCallback(AppBaseActivity owner, boolean resetOnNull, boolean resetOnError) {
        this.owner = owner;
        this.resetOnNull = resetOnNull;
        this.resetOnError = resetOnError;
    }

    @Override
    public void onError(HttpTask task, Exception error, Object[] args) {
        AppBaseActivity.revertNotificationSettings(owner, resetOnNull, resetOnError);
    }
}
