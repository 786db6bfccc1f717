/*
 * Dialog button listener that marks its DialogHelper as dismissed and then closes the dialog,
 * whichever button index it receives.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Sets the owner's flag and dismisses the dialog.
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final DialogHelper owner;

    public DialogConfirmListener(DialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The flag is set before dismiss, so any code reading owner.dismissed during dismissal
        // already sees true.
        owner.dismissed = true;
        dialogInterface.dismiss();
    }
}
