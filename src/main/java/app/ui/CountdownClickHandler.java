/*
 * Handles a click on a countdown dialog's button. It forwards the click to the wrapped listener
 * with that button as the view, then stops the timer and closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

public final class CountdownClickHandler implements View.OnClickListener {
    private final Button button;
    private final View.OnClickListener listener;
    private final CountDownTimer timer;
    private final AlertDialog dialog;

    public CountdownClickHandler(View.OnClickListener onOKClickListener, Button button, CountDownTimer timer, AlertDialog dialog) {
        this.listener = onOKClickListener;
        this.button = button;
        this.timer = timer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(button);
        // Cancelling stops the timer before it runs out, so its onFinish cannot run the listener a
        // second time after a manual click.
        timer.cancel();
        dialog.dismiss();
    }
}
