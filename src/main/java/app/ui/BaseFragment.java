/*
 * Provides a base Fragment with small helpers that forward to the host activity and to AppUtils
 * for reading and setting text, showing messages, confirm dialogs, device fingerprint and network
 * checks. Most helpers go through getActivity(), so they must be called while the fragment is
 * attached; a detached fragment gets null there and the call throws.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

public class BaseFragment extends Fragment {
    /**
     * Unlike the setters below, this does no null check, so a missing id or a non-TextView view
     * throws instead of being ignored.
     */
    public static final String getTextViewText(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A missing view is skipped silently, so callers can pass ids that only some layouts contain.
     */
    public static final void setTextViewText(View v, int id, String value) {
        TextView txt = (TextView) v.findViewById(id);
        if (txt != null) {
            txt.setText(value);
        }
    }

    public final void showToast(int resId) {
        AppUtils.showMessage(getActivity(), getActivity().getString(resId), true);
    }

    public final void setEditTextValue(View v, int id, String value) {
        EditText txt = (EditText) v.findViewById(id);
        if (txt != null) {
            txt.setText(value);
        }
    }

    public final String getDeviceFingerprint() {
        return  AppUtils.getDeviceFingerprint(getActivity());
    }

    public boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(getActivity().getBaseContext());
    }

    public final void showMessage(String message) {
        AppUtils.showMessage(getActivity(), message, true);
    }

    /**
     * The dialog title is the host activity's title. False and null are passed as fixed values for
     * the helper's remaining two options.
     */
    public void showConfirmDialog(String message,String positiveBtn, String negativeBtn, ConfirmCallback action) {
        new DialogHelper().showConfirmDialog(getActivity(), getActivity().getTitle().toString(), message, positiveBtn, negativeBtn, false, action, null);
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public Context getAppContext() {
        return getContext();
    }

    public String getStringResource(int resId) {
        return getString(resId);
    }

    public final void showErrorMessage(String message) {
        AppUtils.showErrorMessage(getActivity(), message, true);
    }
}
