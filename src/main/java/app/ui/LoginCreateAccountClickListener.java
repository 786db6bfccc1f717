/*
 * Forwards each click, with its view, to onCreateAccountBtnClicked on the stored LoginActivity.
 */
package app.ui;

import android.view.View;

import net.BrabeNia.BrabeNiaCApp.LoginActivity;

public class LoginCreateAccountClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginCreateAccountClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCreateAccountBtnClicked(v);
    }
}
