/*
 * Text watcher that rechecks password strength on each edit and shows or clears an error on the
 * password field.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * Displays error messages when the user password is weak.
 */
public class PasswordErrorWatcher implements TextWatcher {
    public final AppBaseActivity activity;
    public final EditText passwordField;

    public PasswordErrorWatcher(AppBaseActivity activity, EditText passwordField) {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /** Marks the password field with an error while the password is weak. */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null clears any earlier error, so a field that is no longer weak loses its message.
        String errorString = null;

        // Reads the field's current text rather than the s argument, so the check always uses the
        // full password.
        if (AppUtils.checkPasswordStrength(
                this.passwordField.getText().toString()
        ) == PasswordStrength.WEAK) {
            errorString = this.activity.getString(R.string.weakPassword);
        }
        this.passwordField.setError(errorString);
    }
}
