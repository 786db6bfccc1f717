/*
 * Focus listener that checks password strength when the field loses focus. It shows an error for a
 * weak password and reports the outcome through a one-element boolean array shared with the
 * caller.
 */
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
    public final NewUserFragment fragment;
    /**
     * One-element array so the caller sees writes made here; index 0 is true while the last
     * checked password is weak.
     */
    public final boolean[] weakFlag;
    public final EditText passwordField;

    public PasswordFocusListener(
            NewUserFragment fragment,
            boolean[] weakFlag,
            EditText passwordField
    ) {
        this.fragment = fragment;
        this.weakFlag = weakFlag;
        this.passwordField = passwordField;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Gaining focus changes nothing; only leaving the field triggers a check.
        if (!hasFocus) {
            // Assumed weak first and cleared below only once the password passes.
            weakFlag[0] = true;

            if (AppUtils.checkPasswordStrength(passwordField.getText().toString())
                    == PasswordStrength.WEAK
            ) {
                passwordField.setError(fragment.getString(R.string.weakPassword));
            } else {
                passwordField.setError(null);
                weakFlag[0] = false;
            }
        }
    }
}
