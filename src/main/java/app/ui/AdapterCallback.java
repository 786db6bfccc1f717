package app.ui;

import android.widget.Adapter;

/**
 * Reports the selected item, its adapter, the isDbLoaded flag and a code.
 */
public interface AdapterCallback {

	public void onSelected(Object item, Adapter adapter, boolean isDbLoaded, String code);

}
