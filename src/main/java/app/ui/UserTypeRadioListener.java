/*
 * Tracks the user type chosen on the new-user form. It sets the owner's userType for either of the
 * two known radio buttons, then has NewUserFragment refresh the form rows.
 */
package app.ui;

import android.widget.RadioGroup;

import net.BrabeNia.BrabeNiaCApp.R;

public class UserTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
    private final NewUserFragment owner;

    public UserTypeRadioListener(NewUserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.normalUserRadioBTN_newUSerLayout)
            owner.userType = NewUserFragment.UserType.NormalUser;
        else if (checkedId == R.id.eServiceUserRadioBTN_newUSerLayout)
            owner.userType = NewUserFragment.UserType.EServiceUser;
        // Rows are refreshed for any checked id; an id other than the two known buttons leaves
        // userType unchanged.
        NewUserFragment.updateRows(owner);
    }
}
