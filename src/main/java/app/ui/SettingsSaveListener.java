package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;

/**
 * Stores the loaded token, key and settings, then forwards them to nextListener if one is set.
 */
public class SettingsSaveListener
  implements ActionListener {
  public final LoginSession settingsHolder;
  public final ActionListener nextListener;


  public SettingsSaveListener(LoginSession holder
    , ActionListener next) {

    settingsHolder = holder;
    nextListener   = next;
  }

  @Override
  public void onSettingsLoaded(String authToken, String secretKey
    , Utils_Public_settingsClass settings) {

    settingsHolder.authToken = authToken;
    settingsHolder.secretKey = secretKey;
    // settings is static, so every LoginSession shares it, while the token and key belong to this
    // holder.
    LoginSession.settings = settings;
    if (nextListener != null) {
      nextListener.onSettingsLoaded(authToken, secretKey
        , settings);
    }
  }
}
