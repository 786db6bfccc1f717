/*
 * Dialog button listener that, whichever button is pressed, passes the dialog and the activity's
 * gpsLocator to ProblemsActivity.stopGpsUpdates.
 */
package app.ui;

import android.content.DialogInterface;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;

public class ProblemDialogListener implements DialogInterface.OnClickListener {
        public final ProblemsActivity activity;

        public ProblemDialogListener(ProblemsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.stopGpsUpdates(dialog, activity.gpsLocator);
        }
    }
