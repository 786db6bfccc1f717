/*
 * Turns horizontal flings on a view into calls to onSwipeRight or onSwipeLeft, which do nothing
 * here and can be overridden by subclasses.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

	public final GestureDetector detector;

	public SwipeTouchListener(Context ctx) {
		detector = new GestureDetector(ctx, new SwipeGestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets onTouch consume the touch stream, so the later fling
			// events reach the detector.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
			boolean result = false;
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// A fling counts when horizontal travel is larger than vertical and both distance
				// and speed pass 100; for example diffX -150, diffY 40 and velX -300 call
				// onSwipeLeft.
				if (Math.abs(diffX) > Math.abs(diffY) && (Math.abs(diffX) > SWIPE_THRESHOLD) && (Math.abs(velX) > SWIPE_VELOCITY_THRESHOLD)) {
					if (diffX > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
					result = true;
				} else if ((Math.abs(diffY) > SWIPE_THRESHOLD) && (Math.abs(velY) > SWIPE_VELOCITY_THRESHOLD)) {
					// vertical swipes are not handled
				}
			} catch (Exception ignored) {
			}
			return result;
		}
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}
}
