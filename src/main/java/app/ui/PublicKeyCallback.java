/*
 * Callback that carries a user's credentials, the activity and a LoginCompleteListener onward.
 */
package app.ui;

import android.app.Activity;

public interface PublicKeyCallback {
    void onPublicKeyReceived(String userName, String password, Activity activity, LoginCompleteListener listener);
}
