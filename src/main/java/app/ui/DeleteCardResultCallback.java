/*
 * Handles the response to a card deletion for a CardsFragment. A null result reports a null
 * response, a non-zero code shows the error with a title, and an Exception result shows its
 * message. Results of any other class are ignored and give no feedback.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class DeleteCardResultCallback implements ResultCallback {
    public final CardsFragment host;

    public DeleteCardResultCallback(CardsFragment host) {
        this.host = host;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        if (result == null)
            AppBaseActivity.reportNullResponse(host.activity);
        else if (result.getClass() == Utils_ResultCodeClass.class) {
            Utils_ResultCodeClass res = (Utils_ResultCodeClass)result;
            // On code 0, shows a success toast and fetches the cards again after 100 ms.
            if (res.getResultCode() == 0) {
                host.showToast(R.string.doneSucessfully);
                host.fetchCards(100);
            }
            else {
                AppBaseActivity.showResultErrorWithTitle(host.activity, res);
            }
        }
        else if (result.getClass() == Exception.class) {
            Exception error = (Exception)result;
            host.showMessage(host.activity.getString(R.string.error) + ": " + error.getMessage());
        }
    }
}
