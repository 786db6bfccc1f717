/*
 * Builds and shows an alert with the given title, message and a single button when run. The button
 * only dismisses the alert. As a Runnable it can be posted to the UI thread.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class AlertDialogRunnable implements Runnable {
  public final Activity activity;
  public final String   buttonText;
  public final String   title;
  public final String   message;

  public AlertDialogRunnable(Activity activity
    , String title, String message
    , String buttonText) {

    this.activity   = activity;
    this.title      = title;
    this.message    = message;
    this.buttonText = buttonText;
  }

  @Override
  public void run() {
    // A new builder is made on each run, so running the same instance again shows a fresh dialog.
    AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
    dlg.setTitle(title)
        .setMessage(message)
        .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
              }
            }
        );
    dlg.create().show();
  }
}
