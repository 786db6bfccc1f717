package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * Send button of the change-password dialog: checks the new password and its confirmation, then
 * sends changePassword. The dialog stays open until the server accepts the change.
 */
public class PasswordSaveListener implements DialogActionListener {
    public final AppBaseActivity activity;
    public final EditText newPasswordField;
    public final EditText confirmPasswordField;
    public final String userName;
    public final String oldPassword;

    public PasswordSaveListener(AppBaseActivity activity, EditText newPasswordField, EditText confirmPasswordField, String userName, String oldPassword) {
        this.activity = activity;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;
        this.userName = userName;
        this.oldPassword = oldPassword;
    }

    @Override
    public void onAction(View view, boolean isPositive, AlertDialog dialog) {
        String newPassword = newPasswordField.getText().toString();
        if (AppUtils.checkPasswordStrength(newPassword) == PasswordStrength.WEAK) {
            activity.showMessageById(R.string.weakPassword);
        } else if (!newPassword.equals(confirmPasswordField.getText().toString())) {
            activity.showMessageById(R.string.passwordAndConfirmPasswordDoesntMatch);
        } else {
            // The result handler dismisses the dialog and keeps the new password.
            AppBaseActivity.changePasswordRequest(activity, userName, oldPassword, newPassword, new Object[]{dialog, newPassword});
        }
    }
}
