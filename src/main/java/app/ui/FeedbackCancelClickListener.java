/*
 * Clicking cancel on the rate-feedback fragment opens a yes/no dialog asking whether the user is
 * sure, with a BackPressCallback bound to the same fragment handed over as its callback.
 */
package app.ui;

import android.view.View;

import net.BrabeNia.BrabeNiaCApp.R;

public class FeedbackCancelClickListener implements View.OnClickListener {
    public final RateFeedbackFragment owner;

    public FeedbackCancelClickListener(RateFeedbackFragment owner) {
        this.owner=owner;
    }

    @Override
    public void onClick(View v) {
        owner.showConfirmDialog(owner.getString(R.string.areYouSure), owner.getString(R.string.yes), owner.getString(R.string.no), new BackPressCallback(owner));
    }
}
