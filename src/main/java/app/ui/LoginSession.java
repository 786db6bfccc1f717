package app.ui;

import android.app.Activity;

import net.BrabeNia.BrabeNiaCApp.LoginActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;

/**
 * The signed-in user's name and password, and the server settings of the last login (shared by
 * every session).
 */
public class LoginSession {
    public static Utils_Public_settingsClass settings;
    public String userName = "";
    public String password = "";

    public LoginSession(String userName, String password, Utils_Public_settingsClass settings) {
        this.userName = userName;
        this.password = password;
        LoginSession.settings = settings;
    }

    /**
     * Logs in again in the background with the stored credentials; the answer fills this session
     * and then reaches the listener.
     */
    public LoginSession(Activity activity, LoginCompleteListener listener) {
        LoginActivity.autoLogin(activity, new SettingsSaveListener(this, listener));
    }

    public boolean isValid() {
        return !userName.isEmpty() && !password.isEmpty();
    }
}
