/*
 * Shows and hides a progress indicator over an activity's layout and can block touches while work
 * runs. showProgress inflates the progress layout into the parent once and makes its bar visible.
 * hideProgress hides the bar, removes the progress layout by id and resets state so the next show
 * inflates it again. The screen lock is a window flag that hideProgress clears only when asked.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.BrabeNia.BrabeNiaCApp.R;

public class ProgressOverlay {
    public ViewGroup parent;
    public Activity activity;

    public ProgressBar progressBar;
    public TextView messageView;
    public ViewGroup container;

    public ProgressOverlay(Context context, ViewGroup parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;

        if (parent == null) {
            // With no parent given, the first child of the activity's content frame, which is the
            // root of its own layout, is used.
            this.parent = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        }

    }

    public void hideProgress(boolean releaseScreenLock) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
            messageView = null;
        }
        try {
            // Removal is looked up by the progress layout's id, and any failure is printed and
            // swallowed so the screen lock below can still be released.
            parent.removeView(parent.findViewById(R.id.progressbarLinearContainer_myProgressLayout));
            // The removed layout is inflated again by the next showProgress.
            container = null;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Touches stay blocked unless the caller passes true here, so each showProgress(true)
        // needs a matching hideProgress(true).
        if (releaseScreenLock) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showProgress(boolean lockScreen) {
        // A non-null bar means the overlay is already shown, so repeated calls do not inflate it
        // twice.
        if (progressBar == null && parent != null) {
            // inflate with a root attaches the layout to that root and returns the root, so
            // container is the parent and the bar is looked up inside it.
            if (container == null)
                container = (ViewGroup) activity.getLayoutInflater()
                        .inflate(R.layout.my_progress_bar, parent);

            progressBar = (ProgressBar) container.findViewById(R.id.progressbar_myProgressLayout);

            progressBar.setVisibility(View.VISIBLE);
        }
        if (lockScreen) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // FLAG_NOT_TOUCHABLE makes the window ignore all touches; it is posted to
                        // the UI thread so callers on other threads can lock the screen.
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
