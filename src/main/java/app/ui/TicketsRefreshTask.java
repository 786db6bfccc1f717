/*
 * Reloads the tickets of the listener's ProblemsActivity, posting the query through runOnUiThread
 * so that run can be called from any thread.
 */
package app.ui;

public class TicketsRefreshTask implements Runnable {
    public final ProblemsPullRefreshListener host;

    public TicketsRefreshTask(ProblemsPullRefreshListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.problemsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.problemsActivity.queryTickets(true);
            }
        });
    }
}
