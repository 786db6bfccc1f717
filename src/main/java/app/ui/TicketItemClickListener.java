package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.util.AppUtils;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.publicCallCenterTicket;

/**
 * A tap on a ticket row opens the ticket's controls (close, electricity back, feedback) in a
 * dialog, kept as the activity's feedbackDialog so the result handlers can dismiss it.
 */
public class TicketItemClickListener implements AdapterView.OnItemClickListener {
    public final ProblemsActivity activity;

    public TicketItemClickListener(ProblemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        publicCallCenterTicket ticket = (publicCallCenterTicket) parent.getItemAtPosition(position);
        activity.feedbackDialog = AppUtils.showViewDialog(activity, ProblemsActivity.createTicketControlsView(activity, ticket),
                ticket.ticketNumber, activity.getString(R.string.close));
    }
}
