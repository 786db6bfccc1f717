package app.ui;

import android.app.Activity;

public interface ActionCallback {
    void onAction(String title, String subTitle, Activity activity, LoginCompleteListener listener);
}
