/*
 * Confirms the manual closing of one ticket. When the user agrees, it opens a text-input dialog
 * that asks for a reason. ReasonInputCallback, which holds this object to reach the activity and
 * ticket number, sends that reason on. Declining ends the flow without any request.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.text.InputType;

import app.ui.BaseActivity;
import app.ui.ConfirmCallback;

public class CloseTicketCallback implements ConfirmCallback {
    public final ProblemsActivity activity;
    public final String ticketNumber;

    @Override
    public void onResult(boolean confirmed, Object[] callerState) {
        if (!confirmed) {
            return;
        }

        BaseActivity.showInputDialog(
                activity,
                activity.getString(R.string.closeTicket),
                activity.getString(R.string.ok),
                activity.getString(R.string.cancel),
                activity.getString(R.string.enterWhyToClose),
                InputType.TYPE_CLASS_TEXT,
                new ReasonInputCallback(this),
                null,
                null
        );
    }

    public CloseTicketCallback(ProblemsActivity activity, String ticketNumber) {
        this.activity = activity;
        this.ticketNumber = ticketNumber;
    }
}
