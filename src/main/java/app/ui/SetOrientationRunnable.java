package app.ui;

import android.app.Activity;

/** Utility class used to set the requested orientation of an activity. */
public final class SetOrientationRunnable implements Runnable {
	public final Activity activity;
	public final int orientation;

	public SetOrientationRunnable(Activity activity, int orientation) {
		this.activity = activity;
		this.orientation = orientation;
	}

	/**
	 * The orientation is applied when run, not when constructed, and passed to
	 * setRequestedOrientation unchanged.
	 */
	@Override
	public void run() {
		activity.setRequestedOrientation(orientation);
	}
}
