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
}
