/*
 * Continues the splash flow after login. If the mobile number is not verified it stops, otherwise
 * it asks the splash activity to schedule the login step; the credentials and settings passed in
 * are not used.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.LogoActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;

public class SplashLoginListener implements LoginCompleteListener {

    private final LogoActivity activity;

    public SplashLoginListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginComplete(String userName, String password, Utils_Public_settingsClass settings) {

        // ensureMobileVerified returning false stops the flow here, so the login step is scheduled
        // only for a verified mobile.
        if(!AppBaseActivity.ensureMobileVerified(activity))return;

        LogoActivity.scheduleLogin(activity);
    }
}
