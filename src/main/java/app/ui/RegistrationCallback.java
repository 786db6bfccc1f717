/*
 * Single-method callback that hands over a user name and password pair.
 */
package app.ui;

public interface RegistrationCallback {
    void onRegistered(String userName, String password);
}
