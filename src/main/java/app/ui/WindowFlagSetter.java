/*
 * Makes the agreement activity's window ignore touches by setting FLAG_NOT_TOUCHABLE, as a
 * Runnable that can be posted to the UI thread.
 */
package app.ui;

import android.view.WindowManager;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

public class WindowFlagSetter implements Runnable{
    public final AgreementActivity activity;

    public WindowFlagSetter(AgreementActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
