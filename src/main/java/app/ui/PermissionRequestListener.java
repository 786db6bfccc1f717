package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Handle button click from original Activity.
 */
public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String permission;
    public final int requestCode;

    /**
     * Callback to handle clicks on permission request dialogs in an Activity.
     * @param activity The Activity to request the permission from.
     * @param permission The permission string.
     * @param requestCode The request code passed originally to
     *                    {@code Activity#requestPermissions(String[], int)}
     */
    public PermissionRequestListener(Activity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Request the permission from the Activity to run onRequestPermissionResult.
        ActivityCompat.requestPermissions(this.activity, new String[] { permission }, requestCode);
    }
}
