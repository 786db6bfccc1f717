package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;

/**
 * Stores the logged-in user name, password and settings, then forwards them to nextListener if one is set.
 */
public class SettingsSaveListener
  implements LoginCompleteListener {
  public final LoginSession settingsHolder;
  public final LoginCompleteListener nextListener;


  public SettingsSaveListener(LoginSession holder
    , LoginCompleteListener next) {

    settingsHolder = holder;
    nextListener   = next;
  }

  @Override
  public void onLoginComplete(String authToken, String secretKey
    , Utils_Public_settingsClass settings) {

    settingsHolder.userName = authToken;
    settingsHolder.password = secretKey;
    // settings is static, so every LoginSession shares it, while the user name and password belong to this
    // holder.
    LoginSession.settings = settings;
    if (nextListener != null) {
      nextListener.onLoginComplete(authToken, secretKey
        , settings);
    }
  }
}
