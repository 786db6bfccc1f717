/*
 * Click listener that dismisses the AlertDialog passed to its constructor when the view it is
 * attached to is clicked.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import net.BrabeNia.BrabeNiaCApp.WebViewActivity;

public class AlertDismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public AlertDismissClickListener(WebViewActivity.WebPageClient holder, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
