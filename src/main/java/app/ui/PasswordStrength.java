package app.ui;

import android.graphics.Color;

/**
 * Strength of a new password (AppUtils.checkPasswordStrength), with the label and colour the
 * strength meter shows.
 */
public enum PasswordStrength {
    WEAK("Weak", Color.RED),
    MEDIUM("Medium", Color.rgb(255, 136, 0)),
    STRONG("Strong", Color.rgb(0, 153, 204)),
    VERY_STRONG("Very strong", Color.rgb(0, 153, 0));

    public final String label;
    public final int color;

    PasswordStrength(String label, int color) {
        this.label = label;
        this.color = color;
    }
}
