/*
 * Acts on the answer to a ticket prompt. A positive answer runs the ticket's command on the
 * problems activity. A negative answer calls submitProblem(true) only when the ticket needs
 * confirmation, and otherwise does nothing.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CallCenter_Ticket;

public class TicketConfirmCallback implements ConfirmCallback {
	public final ProblemsActivity activity;
	public final Utils_Public_CallCenter_Ticket ticket;

	public TicketConfirmCallback(ProblemsActivity activity,
			Utils_Public_CallCenter_Ticket ticket) {
		super();
		this.activity = activity;
		this.ticket = ticket;
	}

	@Override
	public void onResult(boolean result, Object[] args) {
		if (result)
			activity.handleCommand(ticket.ticket.command);
		else if (ticket.ticket.needConfirmation) 
			activity.submitProblem(true);
	}
}
