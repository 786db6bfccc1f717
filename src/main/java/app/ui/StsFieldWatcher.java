package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Watches one STS token field: when its group of four digits is full, focus moves to the next
 * field.
 */
public class StsFieldWatcher implements TextWatcher {
    public final EditText nextField;

    public StsFieldWatcher(AgreementActivity activity, EditText nextField) {
        this.nextField = nextField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 4)
            nextField.requestFocus();
    }
}
