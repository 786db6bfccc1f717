package app.ui;

import android.view.View;

import net.BrabeNia.BrabeNiaCApp.LoginActivity;

public class LoginClickListener implements View.OnClickListener {
	public final LoginActivity activity;
	public LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onLoginBtnClicked(v);
	}
}
