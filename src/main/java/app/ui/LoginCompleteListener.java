package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;

/**
 * Told when a login succeeds (result code 1000), with the user name, password and the server's
 * settings.
 */
public interface LoginCompleteListener {
    void onLoginComplete(String userName, String password, Utils_Public_settingsClass settings);
}
