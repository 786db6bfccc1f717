package app.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog on any click. The dialog must be non-null.
 */
public class DismissClickListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener2(AppBaseActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
}
