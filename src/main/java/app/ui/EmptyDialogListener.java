/*
 * Supplies a dialog action listener that does nothing on any button; the activity argument is
 * ignored.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

public class EmptyDialogListener implements DialogActionListener {


    public EmptyDialogListener(AppBaseActivity activity) {
    }

    @Override
    public void onAction(View v, boolean isPositive, AlertDialog alertDialog) {

    }
}
