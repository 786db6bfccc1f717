package app.ui.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system bars for a fullscreen screen (the fullscreen-activity template's
 * system UI hider). flags: 2 hides the status bar, 4 the navigation bar.
 */
@TargetApi(13)
public class SplashAnimator implements View.OnSystemUiVisibilityChangeListener {
    public interface AnimationListener {
        void onStateChanged(boolean visible);
    }

    public AnimationListener listener;
    public final View anchorView;
    public int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    public int testFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

    public SplashAnimator(View anchorView, int flags) {
        this.anchorView = anchorView;
        if ((flags & 2) != 0) {
            hideFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((flags & 4) != 0) {
            hideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            testFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    public static SplashAnimator create(Activity activity, View anchorView, int flags) {
        return new SplashAnimator(anchorView, flags);
    }

    /** Starts following the system bars' visibility. */
    public void start() {
        anchorView.setOnSystemUiVisibilityChangeListener(this);
    }

    /** Hides the system bars. */
    public void reset() {
        anchorView.setSystemUiVisibility(hideFlags);
    }

    @Override
    public void onSystemUiVisibilityChange(int vis) {
        if (listener != null) {
            listener.onStateChanged((vis & testFlags) == 0);
        }
    }
}
