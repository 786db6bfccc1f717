/*
 * Reacts to a notification-settings save. A null result or a non-zero result code calls
 * revertNotificationSettings with the two stored flags. Code 0 and results of any other class
 * leave the settings as they are.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class NotificationSettingsResultCallback implements ResultCallback {
    /**
     * These are passed unchanged to revertNotificationSettings; this class never reads them
     * itself.
     */
    public final boolean resetOnNull, resetOnError;
    public final AppBaseActivity owner;

    public NotificationSettingsResultCallback(AppBaseActivity owner, boolean resetOnNull, boolean resetOnError) {
        this.owner = owner;
        this.resetOnNull = resetOnNull;
        this.resetOnError = resetOnError;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        if (result == null)
            AppBaseActivity.revertNotificationSettings(owner, resetOnNull, resetOnError);
        else if (result.getClass() == Utils_ResultCodeClass.class) {
            if (((Utils_ResultCodeClass)result).getResultCode() != 0)
                AppBaseActivity.revertNotificationSettings(owner, resetOnNull, resetOnError);
        }
    }
}
