package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Handle button click from Fragment.
 */
public final class FragmentPermissionClickListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;
    public final String permission;
    public final int requestCode;

    /**
     * Callback to handle clicks on permission request dialogs in a Fragment.
     * @param fragment The Fragment to request the permission from.
     * @param permission The permission string.
     * @param requestCode The request code passed originally to
     *                    {@code Activity#requestPermissions(String[], int)}
     */
    public FragmentPermissionClickListener(Fragment fragment, String permission, int requestCode) {
        this.fragment = fragment;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        // Request the permission from the Fragment to run onRequestPermissionResult.
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }
}
