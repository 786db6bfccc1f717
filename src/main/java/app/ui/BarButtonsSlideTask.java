/*
 * Runnable that, when run, asks the given MainActivity to slide its barButtonsLayout, passing 300
 * and false.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.MainActivity;

public class BarButtonsSlideTask implements Runnable{

    public final MainActivity activity;

    public BarButtonsSlideTask(MainActivity parentActivity){
        this.activity = parentActivity;
    }

    @Override
    public void run() {
        this.activity.slideView(this.activity.barButtonsLayout, 300, false);
    }
}
