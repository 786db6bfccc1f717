package app.ui;

import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Same as StsFieldWatcher1, for the next STS token field.
 */
public class StsFieldWatcher3 extends StsFieldWatcher1 {
    public StsFieldWatcher3(AgreementActivity activity, EditText nextField) {
        super(activity, nextField);
    }
}
