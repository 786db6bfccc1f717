package app.ui;

import android.widget.Adapter;

/**
 * Reports the voucher row's check box, its adapter, whether the box is now checked and the row's
 * position.
 */
public interface VoucherSelectionListener {

	public void onSelected(Object checkBox, Adapter adapter, boolean checked, String position);

}
