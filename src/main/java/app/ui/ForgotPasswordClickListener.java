/*
 * Forwards each click, with its view, to onForgotMyPasswordBtnClicked on the stored LoginActivity.
 */
package app.ui;

import android.view.View;

import net.BrabeNia.BrabeNiaCApp.LoginActivity;

public class ForgotPasswordClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public ForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onForgotMyPasswordBtnClicked(v);
    }
}
