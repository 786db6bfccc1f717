package app.ui;

import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Same as StsFieldWatcher1, for the next STS token field.
 */
public class StsFieldWatcher2 extends StsFieldWatcher1 {
    public StsFieldWatcher2(AgreementActivity activity, EditText nextField) {
        super(activity, nextField);
    }
}
