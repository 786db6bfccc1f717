package app.ui;

public class ProblemsLauncher implements Runnable {
    public final ProblemsPullRefreshListener host;

    public ProblemsLauncher(ProblemsPullRefreshListener host) {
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
