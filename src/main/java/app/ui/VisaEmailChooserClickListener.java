/*
 * Opens the system account chooser with no account or type filtering. It is started from the
 * fragment's activity with request code 255, so the result arrives in that activity's
 * onActivityResult under that code.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import android.accounts.AccountManager;

public class VisaEmailChooserClickListener implements View.OnClickListener {
    public final VisaPaymentFragment owner;

    public VisaEmailChooserClickListener(VisaPaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent chooserIntent = AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null);
        owner.getActivity().startActivityForResult(chooserIntent, 255);
    }
}
