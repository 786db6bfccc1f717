package app.ui;

import android.view.View;

import net.BrabeNia.BrabeNiaCApp.LoginActivity;

/**
 * Triggers the onLoginBtnClicked method of the login activity when the login button
 * is clicked.
 */
public class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The clicked view is passed through to the activity unchanged.
     */
    @Override
    public void onClick(View view) {
        this.activity.onLoginBtnClicked(view);
    }

}
