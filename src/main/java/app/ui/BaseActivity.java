package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * 
 * Intended to be the base class for common Activity tasks
 */

public class BaseActivity extends AppCompatActivity {

	/**
	 * Add a fragment to the given container and commit
	 */

	public final CachedViewFragment addFragment(int id, int pageIndex, View root, String tag) {
		FragmentManager fm = this.getSupportFragmentManager();
		// The fragment receives the page index and an existing root view instead of building its
		// own.
		CachedViewFragment fragment = new CachedViewFragment();
		fragment.pageIndex = pageIndex;
		fragment.rootView = root;
		FragmentTransaction ft = fm.beginTransaction();
		// add operation
		ft.add(id, fragment, tag);
		ft.commit();
		return fragment;
	}

	/**
	 * Replace the fragment in the given container with slide animations and add it to the back stack
	 */

	public final CachedViewFragment replaceFragment(int id, int pageIndex, View root, String tag) {
		FragmentManager fm = this.getSupportFragmentManager();
		CachedViewFragment fragment = new CachedViewFragment();
		fragment.pageIndex = pageIndex;
		fragment.rootView = root;
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
		if (id == 0) {
			throw new IllegalArgumentException("Must use non-zero containerViewId");
		}
		// replace operation
		ft.replace(id, fragment, tag);
		if (!ft.isAddToBackStackAllowed()) {
			throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
		}
		ft.addToBackStack(tag);
		ft.commit();
		return fragment;
	}

	/**
	 * Get value from input field by way of its the resource id
	 * 
	 * @param resId
	 * @return
	 */

	public final String getInputText(int resId) {
		// If the id is not in this activity's layout, findViewById returns null and getText
		// throws. There is no null check, unlike setEditTextValue.
		EditText e = (EditText) this.findViewById(resId);
		return e.getText().toString();
	}

	/**
	 * Return string resources in current locale
	 * 
	 * @param resourceId
	 * @return
	 */

	public final String getStringResource(int resourceId) {
		return this.getResources().getString(resourceId);
	}

	/**
	 * Execute the delayed action after a given delay
	 * 
	 * @param delay
	 */

	public final void postDelayedRun(int delay) {
		// Each call creates a Handler on the calling thread, which therefore needs a Looper. The
		// delay is in milliseconds, and earlier posts are not cancelled.
		final Runnable r = new HideKeyboardTask(this);

		Handler handler = new Handler();
		handler.postDelayed(r, delay);
	}

	/**
	 * Show a message giving the resource id in the current locale
	 */

	public final void showMessageById(int id) {
		AppUtils.showMessage(this, this.getString(id), true);
	}

	/**
	 * Open URL in browser
	 * 
	 * @param url
	 */

	public void openUrl(String url) {
		// startActivity throws ActivityNotFoundException when no installed app handles the URI.
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browse);
	}

	/**
	 * Set the text of an edit text view given its resource id
	 */

	public void setEditTextValue(int id, String value) {
		EditText view = (EditText) this.findViewById(id);
		if (view != null) {
			view.setText(value);
		}
	}

	/**
	 * Remove a row from the layout, or update the text of a text view in it
	 */

	public static void updateOrRemoveView(ViewGroup layout, int rowId, int textViewId, boolean removeView,
			String newValue) {
		// Removing ignores textViewId and newValue. Updating ignores rowId and skips a missing
		// text view.
		if (removeView) {
			layout.removeView(layout.findViewById(rowId)); // removes the row
															// from enclosing
															// layout
		} else {
			TextView v = (TextView) layout.findViewById(textViewId);
			if (v != null) {
				v.setText(newValue);
			}
		}
	}

	/**
	 * Update the text of a text view give its resource id
	 */

	public static final void setTextById(View parentView, int id, String value) {
		TextView v = (TextView) parentView.findViewById(id);
		if (v != null) {
			v.setText(value);
		}
	}

	/**
	 * Update the text of a text view given its resource id
	 * 
	 * @param id
	 * @param value
	 */

	public final void setTextViewValue(int id, String value) {
		TextView v = (TextView) this.findViewById(id);
		if (v != null) {
			v.setText(value);
		}
	}

	/**
	 * Prompt for and send a dialog result through a sequence of callbacks
	 * 
	 * @param message
	 * @param positive
	 * @param negative
	 * @param callback
	 * @param args
	 */

	public void showConfirmWithCallbacks(String message, String positive, String negative, ConfirmCallback callback,
			Object[] args) {
		String title = this.getTitle().toString();
		final DialogHelper dialogHelper = new DialogHelper();
		// Non-modal, so the returned value is always false and is discarded. The answer arrives
		// only through callback.
		dialogHelper.showConfirmDialog(this, title, message, positive, negative, false, callback, args);
	}

	/**
	 * Show a non-modal input dialog
	 */

	public static final void showInputDialog(Context context, String title, String positive, String negative,
			String hint, int inputType, DialogActionListener posAction, DialogActionListener negAction,
			View dialogInputView) {

		// A new helper per call keeps dialog state unshared. The dialog has no length limit and a
		// default header, and a null dialogInputView gets the default text field.
		final DialogHelper dialogHelper = new DialogHelper();
		dialogHelper.createInputDialog(context, title, positive, negative, hint, inputType, null, null,
				dialogInputView, false, posAction, negAction);
	}

	/**
	 * Show a centered message
	 */

	public static void showActivityMessageById(Activity activity, int id) {
		AppUtils.showMessage(activity, activity.getString(id), true);
	}

	/**
	 * Get value from static parent view
	 * 
	 * @param id
	 * @return Text value
	 */

	public static final String getTextById(View parentView, int id) {
		// Unlike the setters above, this one has no null check of its own in the shown code.
		return BaseFragment.getTextViewText(parentView, id);
	}

	/**
	 * Show a message on the given activity
	 * 
	 * @param activity
	 * @param message
	 */

	public static void showActivityMessage(Activity activity, String message) {
		AppUtils.showMessage(activity, message, true);
	}

	/**
	 * 
	 * Show a two-button dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveTitle
	 * @param negativeTitle
	 * @param inputType
	 * @param ListenerOnPositiveClick
	 * @param ListenerOnNegativeClick
	 */

	public static final void showDialog(Context context, String title, String message, String positiveTitle,
			String negativeTitle, int inputType, DialogActionListener ListenerOnPositiveClick,
			DialogActionListener ListenerOnNegativeClick) {
		showInputDialog(context, title, message, positiveTitle, negativeTitle, inputType,
				ListenerOnPositiveClick, ListenerOnNegativeClick, null);
	}

	/**
	 * Check connectivity for the given activity
	 * 
	 * @return
	 */

	public static boolean isActivityConnected(Activity activity) {
		return AppUtils.isNetworkAvailable(activity);
	}

	/**
	 * Prompt for and send a dialog result through a callback instance
	 * 
	 * @param message
	 * @param positive
	 * @param negative
	 * @param callback
	 */

	public void showConfirmWithTitle(String message, String positive, String negative, ConfirmCallback callback) {
		String title = this.getTitle().toString();
		new DialogHelper().showConfirmDialog(this, title, message, positive, negative, false, callback, null);
	}
}
