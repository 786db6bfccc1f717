package app.ui;

import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * Generates a callback that handles focus events on the user
 * password field after it loses focus.
 */
public class PasswordFocusListener implements View.OnFocusChangeListener {
    public final NewUserFragment callback;
    public final boolean[] weakFlag;
    public final EditText passwordField;

    public PasswordFocusListener(
            NewUserFragment callback,
            boolean[] weakFlag,
            EditText passwordField
    ) {
        this.callback = callback;
        this.weakFlag = weakFlag;
        this.passwordField = passwordField;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            weakFlag[0] = true;

            if (AppUtils.checkPasswordStrength(passwordField.getText().toString())
                    == PasswordStrength.WEAK
            ) {
                passwordField.setError(callback.getString(R.string.weakPassword));
            } else {
                passwordField.setError(null);
                weakFlag[0] = false;
            }
        }
    }
}
