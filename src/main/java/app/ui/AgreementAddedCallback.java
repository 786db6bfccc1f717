package app.ui;

/**
 * Told the user name, password and agreement number once an agreement is added to the user.
 */
public interface AgreementAddedCallback{
  void onAgreementAdded(String userName, String password, String agreeNo);
}
