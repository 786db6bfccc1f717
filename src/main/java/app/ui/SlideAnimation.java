/*
 * Animation that hides or reveals a LinearLayout child and disables a toggle view while it runs.
 * The constructor picks the direction from the current margin and makes the target visible;
 * applyTransformation steps the margin each frame and finishes once.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

// slides the target in or out by animating its bottom margin
public class SlideAnimation extends Animation {
    public View toggleView;
    public View target;
    public int endMargin;
    public int startMargin;
    public LinearLayout.LayoutParams layoutParams;
    public boolean wasVisible = false;
    public boolean animationDone = false;

    public SlideAnimation(View target, int duration, View toggleView) {
        this.toggleView = toggleView;
        setDuration(duration);
        this.target = target;
        layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
        wasVisible = this.target.getVisibility() == View.VISIBLE;
        startMargin = layoutParams.bottomMargin;
        // A margin of 0 means fully shown, so the target slides to minus its height; for example,
        // 120 px tall gives -120. Any other margin slides back to 0.
        endMargin = startMargin == 0 ? 0 - this.target.getHeight() : 0;
        this.target.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (interpolatedTime < 1.0f) {
            toggleView.setEnabled(false);
            // Steps linearly between the two margins: with start 0, end -120 and time 0.5, the
            // margin is -60.
            layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
            target.requestLayout();
        } else if (!animationDone) {
            toggleView.setEnabled(true);
            layoutParams.bottomMargin = endMargin;
            target.requestLayout();
            // Only a target that was visible when the animation was built is hidden at the end.
            if (wasVisible)
                target.setVisibility(View.GONE);
            animationDone = true;
        }
    }
}
