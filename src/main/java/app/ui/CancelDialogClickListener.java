/*
 * Dialog button handler that cancels the dialog, then reports a location failure through owner's
 * failureCallback, passing target, null and target's callbackArgs.
 */
package app.ui;

import android.content.DialogInterface;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final LocationService owner;
    public final LocationService target;

    public CancelDialogClickListener(LocationService owner, LocationService target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.failureCallback.onLocationFailed(target, null, target.callbackArgs);
    }
}
