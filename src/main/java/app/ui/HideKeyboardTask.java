package app.ui;

import app.util.AppUtils;

/**
 * Runs a short while after a screen's fragment is closed: hides the soft keyboard the closed form
 * may have left open.
 */
public class HideKeyboardTask implements Runnable {
    public final BaseActivity activity;

    public HideKeyboardTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.hideKeyboard(activity);
    }
}
