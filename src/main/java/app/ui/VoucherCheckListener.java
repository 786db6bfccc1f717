/*
 * Checkbox listener bound to one adapter position. Each change stores the new state in
 * checkedStates at that position, then reports it with the position as a string to the selection
 * listener, if one exists.
 */
package app.ui;

import android.widget.CompoundButton;

public class VoucherCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int position;

    public final VoucherAdapter adapter;

    public VoucherCheckListener(VoucherAdapter adapter, int pos) {
        this.adapter = adapter;
        position = pos;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.checkedStates.set(this.position, isChecked);

        if (adapter.selectionListener != null)
            adapter.selectionListener.onSelected(buttonView, adapter, isChecked, String.valueOf(this.position));
    }
}
