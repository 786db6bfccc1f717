package app.ui;

import android.view.View;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.LoginActivity;

/**
 * OK of the dialog after login result 50016, pressed or run when its countdown ends (v is then
 * null): opens the app's store page.
 */
public class OpenStoreClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public OpenStoreClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openStoreForRating(activity);
    }
}
