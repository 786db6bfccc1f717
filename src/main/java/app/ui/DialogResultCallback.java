/*
 * Handles a card-action response for a CardsFragment, where args[0] may carry an AlertDialog.
 * Success shows a toast and reloads the cards after 100 ms. A null result, a non-zero code or an
 * Exception result each report the problem and show that dialog again.
 */
package app.ui;

import android.app.AlertDialog;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class DialogResultCallback implements ResultCallback {
    public final CardsFragment host;

    public DialogResultCallback(CardsFragment host) {
        this.host = host;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        AlertDialog dialog;
        if (result == null) {
            AppBaseActivity.reportNullResponse(host.activity);
            // args[0] must not be null when args is non-empty, since getClass is called on it. A
            // dialog whose class is a subclass of AlertDialog is not reshown, because the class
            // must match exactly.
            if (args != null && args.length >= 1 &&
                args[0].getClass() == AlertDialog.class) {
                dialog = (AlertDialog)args[0];
                dialog.show();
            }
        }
        else if (result.getClass() == Utils_ResultCodeClass.class) {
            Utils_ResultCodeClass res = (Utils_ResultCodeClass)result;
            if (res.getResultCode() == 0) {
                host.showToast(R.string.doneSucessfully);
                host.fetchCards(100);
            }
            else {
                // On this path the dialog is shown before the error; on a null result it is shown
                // after the report.
                if (args != null && args.length >= 1 &&
                    args[0].getClass() == AlertDialog.class) {
                    dialog = (AlertDialog)args[0];
                    dialog.show();
                }

                AppBaseActivity.showResultErrorWithTitle(host.activity, res);
            }
        }
        else if (result.getClass() == Exception.class) {
            Exception error = (Exception)result;
            host.showMessage(host.activity.getString(R.string.error) + ": " + error.getMessage());

            if (args != null && args.length >= 1 &&
                args[0].getClass() == AlertDialog.class) {
                dialog = (AlertDialog)args[0];
                dialog.show();
            }
        }
    }
}
