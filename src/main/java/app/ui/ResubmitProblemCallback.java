/*
 * Confirm-dialog callback that calls ProblemsActivity.submitProblem(true) only when the user
 * accepts. A refusal and args are ignored.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;

public class ResubmitProblemCallback implements ConfirmCallback {
  public final ProblemsActivity activity;

  public ResubmitProblemCallback(ProblemsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean accepted, Object[] args) {
    if (accepted) {
      activity.submitProblem(true);
    }
  }
}
