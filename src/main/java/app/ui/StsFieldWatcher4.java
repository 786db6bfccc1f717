package app.ui;

import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Same as StsFieldWatcher1, for the next STS token field.
 */
public class StsFieldWatcher4 extends StsFieldWatcher1 {
    public StsFieldWatcher4(AgreementActivity activity, EditText nextField) {
        super(activity, nextField);
    }
}
