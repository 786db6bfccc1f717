package app.ui;

import net.BrabeNia.BrabeNiaCApp.LogoActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;

public class SplashLoginListener implements LoginCompleteListener {

    private final LogoActivity activity;

    public SplashLoginListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginComplete(String title, String message, Utils_Public_settingsClass data) {

        LogoActivity that=activity;
        LogoActivity context = that;
        // Login is scheduled only when the mobile check passes. Otherwise nothing more happens
        // here.
        if(!AppBaseActivity.ensureMobileVerified(context))return;

        LogoActivity.scheduleLogin(that);
    }
}
