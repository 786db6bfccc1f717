package app.ui;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.MainActivity;

/**
 * Runs shortly after the main screen opens: a weak password given at login (extra "userPassword")
 * must be changed before going on.
 */
public class WeakPasswordCheckTask implements Runnable {
    public final MainActivity activity;

    public WeakPasswordCheckTask(MainActivity activity, ErrorCallback errorCallback) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String password = activity.getIntent().getStringExtra("userPassword");
        if (password != null && AppUtils.checkPasswordStrength(password) == PasswordStrength.WEAK) {
            AppBaseActivity.showChangePasswordDialog(activity, activity.getUserName(), password, true);
        }
    }
}
