package app.ui;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;
import net.BrabeNia.BrabeNiaCApp.PullRefreshContainerView;

/**
 * Pull-to-refresh listener that holds the problems screen.
 */
public class ProblemsPullRefreshListener
  implements PullRefreshContainerView.RefreshListener {
  public final ProblemsActivity problemsActivity;


  public ProblemsPullRefreshListener(ProblemsActivity problemsActivity) {
    this.problemsActivity = problemsActivity;
  }

  @Override
  public void onChangeState(PullRefreshContainerView container, int state) {
    // Pulling far enough and letting go reloads the tickets, without a progress dialog.
    if (state == PullRefreshContainerView.STATE_LOADING) {
      new Thread(new TicketsRefreshTask(this)).start();
    }
  }
}
