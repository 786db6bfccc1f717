/*
 * Routes the splash screen to its next screen. With no stored mobile number it opens mobile
 * registration, which is told to continue to the main screen. Otherwise it opens the main screen
 * directly. In both cases the splash activity finishes.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import net.BrabeNia.BrabeNiaCApp.LogoActivity;
import net.BrabeNia.BrabeNiaCApp.MainActivity;
import net.BrabeNia.BrabeNiaCApp.RegisterMobileActivity;

public class LogoNavigator implements Runnable {

    private final LogoActivity activity;

    public LogoNavigator(LogoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        AppBaseActivity.getAppPreferences(activity);
        String storedMobileNo = AppBaseActivity.getStoredMobile(activity);

        Class targetActivityClass=null;
        Bundle extras=null;

        // The stored mobile must not be null, since isEmpty is called on it directly.
        if (storedMobileNo.isEmpty()) {
            targetActivityClass=RegisterMobileActivity.class;
            extras = new Bundle();
            extras.putBoolean("goToMainActivity", true);
        }else{
            targetActivityClass=MainActivity.class;
        }

        Intent intent = new Intent(activity, targetActivityClass);
        if(extras!=null) intent.putExtras(extras);
        // These flags start the target as a new task and clear activities above it if it is
        // already in the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        // Finishing the splash keeps Back from returning to it.
        activity.finish();
    }
}
