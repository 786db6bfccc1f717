/*
 * Runnable that starts the ProblemsActivity's notiAnimation on the stored view. The animation is
 * read from the activity at run time.
 */
package app.ui;

import android.view.View;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;

public class StartAnimationTask implements Runnable {
        public final ProblemsActivity activity;
        public final View view;

        public StartAnimationTask(ProblemsActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void run() {
            view.startAnimation(activity.notiAnimation);
        }
    }
