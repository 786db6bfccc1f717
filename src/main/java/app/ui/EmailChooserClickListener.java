/*
 * Opens the system account chooser for the new-user fragment, so the picked account comes back
 * through the hosting activity's onActivityResult.
 */
package app.ui;

import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;

public class EmailChooserClickListener implements View.OnClickListener {
    public final NewUserFragment owner;

    public EmailChooserClickListener(NewUserFragment owner) {
        this.owner = owner;
    }

    /**
     * Uses request code 255. Nothing starts while owner.getActivity() is null.
     */
    @Override
    public void onClick(View v)
    {
        // The null filters leave every account and account type selectable.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null);
        if (this.owner.getActivity()!=null){
            this.owner.getActivity().startActivityForResult(intent, 255);
        }
    }
}
