/*
 * Text watcher that updates the new-user screen's strength label and progress bar on each edit. It
 * looks both views up in the fragment's rootView every time and does nothing while the label is
 * hidden.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * Shows the password strength for the new user fragment.
 */
public class PasswordStrengthWatcher implements TextWatcher {

    public final NewUserFragment fragment;
    public final EditText passwordField;

    public PasswordStrengthWatcher(NewUserFragment fragment, EditText passwordField) {
        this.fragment = fragment;
        this.passwordField = passwordField;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String pwd = passwordField.getText().toString();
        ProgressBar progressBar = (ProgressBar)fragment.rootView.findViewById(
                R.id.progressBar
        );
        TextView tv = (TextView)fragment.rootView.findViewById(R.id.password_strength);
        // A hidden label means the strength display is off, so neither the label nor the bar is
        // touched.
        if (tv.getVisibility() != View.VISIBLE)
            return;
        // An empty password resets the label and bar and hides the bar, instead of rating an empty
        // string.
        if (pwd.isEmpty()) {
            tv.setText("");
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            PasswordStrength strength = AppUtils.checkPasswordStrength(pwd);
            tv.setText(strength.label);
            tv.setTextColor(strength.color);
            Drawable progressDrawable = progressBar.getProgressDrawable();
            // Tints the bar with the same color as the label, using SRC_IN so only the drawable's
            // drawn pixels take the color.
            progressDrawable.setColorFilter(strength.color, PorterDuff.Mode.SRC_IN);

            // Maps strength to a fill level: WEAK 25, MEDIUM 50, STRONG 75, any other value 100.
            // For example, a MEDIUM password fills the bar halfway.
            int progress = (strength == PasswordStrength.WEAK ? 25
                    : (strength == PasswordStrength.MEDIUM ? 50
                    : (strength == PasswordStrength.STRONG ? 75 : 100)));
            progressBar.setProgress(progress);
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {

    }
}
