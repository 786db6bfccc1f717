/*
 * Starts the saved-card flow: asks for the password, then loads the cards after a 10 ms delay.
 */
package app.ui;

import android.view.View;

public class SavedCardClickListener implements View.OnClickListener {
	public final CardsFragment fragment;
	@Override
	public void onClick(View view) {
		fragment.showPasswordPrompt(10);
	}

	public SavedCardClickListener(CardsFragment fragment) {
		this.fragment = fragment;
	}
}
