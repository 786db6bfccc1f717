package app.ui;

import android.view.View;

/**
 * Routes any click on the attached view to NewUserFragment.registerClicked with its owner.
 */
public class RegisterClickListener implements View.OnClickListener {

	public final NewUserFragment owner;

	public RegisterClickListener(NewUserFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		NewUserFragment.registerClicked(owner, view);
	}
}
