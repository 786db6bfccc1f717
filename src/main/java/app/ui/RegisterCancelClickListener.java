/*
 * Forwards clicks on the registration form's cancel button to NewUserFragment's static cancel
 * handler with the owning fragment and the clicked view.
 */
package app.ui;

import android.view.View;

public class RegisterCancelClickListener implements View.OnClickListener {
    private final NewUserFragment owner;

    public RegisterCancelClickListener(NewUserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NewUserFragment.cancelClicked(owner, v);
    }
}
