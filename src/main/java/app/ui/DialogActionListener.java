package app.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Handles dialog events.
 */
public interface DialogActionListener {

    /**
     * Handles dialog events.
     * @param view The view the event belongs to.
     * @param isPositive Whether the positive button was clicked.
     * @param dialog The AlertDialog that this event originated from.
     */
    void onAction(View view, boolean isPositive, AlertDialog dialog);
}
