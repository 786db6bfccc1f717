package app.ui;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

/**
 * Handles a plain result-code reply for a CardsFragment action.
 */
public class DeleteCardResultCallback implements ResultCallback {
    public final CardsFragment host;

    public DeleteCardResultCallback(CardsFragment host) {
        this.host = host;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        CardsFragment handler = host;
        if (handler == null) {
            throw null;
        }
        if (result == null)
            AppBaseActivity.reportNullResponse(handler.activity);
        else if (result.getClass() == Utils_ResultCodeClass.class) {
            Utils_ResultCodeClass res1 = (Utils_ResultCodeClass)result;
            // On code 0, shows a success toast and fetches the cards again after 100 ms.
            if (res1.getResultCode() == 0) {
                handler.showToast(R.string.doneSucessfully);
                handler.fetchCards(100);
            }
            else {
                // Nonzero codes go to the titled error dialog. Result types other than these three
                // are ignored.
                AppBaseActivity.showResultErrorWithTitle(handler.activity, res1);
            }
        }
        else if (result.getClass() == Exception.class) {
            Exception error = (Exception)result;
            handler.showMessage(handler.activity.getString(R.string.error) + ": " + error.getMessage());
        }
    }
}
