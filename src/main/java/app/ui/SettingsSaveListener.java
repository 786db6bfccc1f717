package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;

/**
 * Stores the logged-in user name, password and settings, then forwards them to nextListener if one is set.
 */
public class SettingsSaveListener
  implements LoginCompleteListener {
  public final LoginSession session;
  public final LoginCompleteListener nextListener;


  public SettingsSaveListener(LoginSession session
    , LoginCompleteListener next) {

    this.session = session;
    nextListener   = next;
  }

  @Override
  public void onLoginComplete(String userName, String password
    , Utils_Public_settingsClass settings) {

    session.userName = userName;
    session.password = password;
    // settings is static, so every LoginSession shares it, while the user name and password belong to this
    // session.
    LoginSession.settings = settings;
    if (nextListener != null) {
      nextListener.onLoginComplete(userName, password
        , settings);
    }
  }
}
