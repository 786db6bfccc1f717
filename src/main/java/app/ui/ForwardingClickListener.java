/*
 * Passes each click to the owner's noTokenAction listener, reading that field at click time so a
 * listener assigned later is still used.
 */
package app.ui;

import android.view.View;

public class ForwardingClickListener implements View.OnClickListener {
    public final CardsFragment owner;

    public ForwardingClickListener(CardsFragment owner) {
        this.owner=owner;
    }
    @Override
    public void onClick(View v) {
        //redirect to owner's listener
        owner.noTokenAction.onClick(v);
    }
}
