/*
 * Drives an auto-confirm dialog. Each tick shows the remaining whole seconds on the button, and
 * when time runs out it runs the OK listener and dismisses the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

public final class CountdownDialogTimer extends CountDownTimer {
    private final Button button;
    private final View.OnClickListener listener;
    private final AlertDialog dialog;

    public CountdownDialogTimer(long millisInFuture, long countDownInterval, Button button, View.OnClickListener onOKClickListener, AlertDialog dialog) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.listener = onOKClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        // The listener gets a null view here, unlike the manual click path, so it must not rely on
        // its View argument.
        listener.onClick(null);
        dialog.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction and one is added, so 2500 ms left shows "3" and 999
        // ms shows "1".
        long sec = millisUntilFinished / 1000;
        button.setText(String.valueOf(Math.round(sec + 1)));
    }
}
