/*
 * Handles the reason dialog that closes a ticket by hand. If the typed text holds anything other
 * than blanks, it dismisses the dialog and sends the close request. The ticket is the one held by
 * CloseTicketCallback.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;

import app.ui.DialogActionListener;

public class ReasonInputCallback implements DialogActionListener {
    public final CloseTicketCallback closeTicketCallback;
    public ReasonInputCallback(CloseTicketCallback closeTicketCallback){
        this.closeTicketCallback = closeTicketCallback;
    }

    @Override
    public void onAction(View dialogContentView, boolean isOK, AlertDialog dialog) {
        if (isOK) {
            String closeReason = ((EditText) dialogContentView).getText().toString();
            // A blank or whitespace-only reason leaves the dialog undismissed and shows the prompt
            // again as a message. Cancelling does nothing here.
            if (!closeReason.trim().isEmpty()) {
                dialog.dismiss();
                ProblemsActivity.closeTicketRequest(closeTicketCallback.activity, closeTicketCallback.ticketNumber, closeReason);
            } else {
                AppUtils.showMessage(closeTicketCallback.activity, closeTicketCallback.activity.getString(R.string.enterWhyToClose), true);
            }
        }
    }
}
