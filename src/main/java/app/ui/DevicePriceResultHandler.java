/*
 * Handles the reply to a device price query on MainActivity and shows an alert with the hourly and
 * daily price. A success code needs a value list of at least two entries. A missing or shorter
 * list, or a null reply, is reported as a null response. A nonzero code goes to showResultError,
 * an Exception reply shows its message, and other types are ignored.
 */
package app.ui;

import java.util.ArrayList;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.MainActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

public class DevicePriceResultHandler implements ResultCallback {

    public final MainActivity activity;

    public DevicePriceResultHandler(MainActivity activity) {
        this.activity = activity;
    }


    /**
     * Handles the server call result of the price query and shows
     * the hourly and daily prices.
     * @param responseObject The result received
     */
    @Override
    public <T> void onResponse(HttpTask httpTask, T responseObject, Object[] extra) {
        // Every branch for a non-null reply returns early, so the report at the end runs only for
        // a null reply.
        if (responseObject != null
                && responseObject.getClass() == Utils_ResultCodeWithValue.class) {
            Utils_ResultCodeWithValue result = (Utils_ResultCodeWithValue)responseObject;
            switch (result.getResultCode()) {
                case 0:
                    // Entry 0 is the hourly price and entry 1 the daily one. A size of 1 or less
                    // is rejected so get(1) cannot throw, and entries past index 1 are ignored.
                    if (result.value == null
                            || ((ArrayList)result.value).size() <= 1) {
                        AppBaseActivity.reportNullResponse(activity);
                        return;
                    }
                    ArrayList prices = (ArrayList)result.value;
                    // Show a dialog with charge prices.
                    String hourly = activity.getString(R.string.pricePerHour);
                    // Each price is quoted between its label and the currency, for example the
                    // hourly label, then " '12.5' ", then the currency text.
                    hourly += " '"+prices.get(0)+"' ";
                    hourly += activity.getString(R.string.NIS);
                    String daily = activity.getString(R.string.pricePerDay);
                    daily += " '"+prices.get(1)+"' ";
                    daily += activity.getString(R.string.NIS);

                    // The message is the hourly line, the daily line, a blank line and then the
                    // costWithoutVAT note.
                    String message = hourly+"\n"+daily+"\n\n"+activity.getString(R.string.costWithoutVAT);
                    AppUtils.showAlert(activity,
                            activity.getString(R.string.howMuch),
                            message,
                            activity.getString(R.string.ok)
                    );
                    return;
                default:
                    // Request failed
                    activity.showResultError(result);
                    return;
            }
        } else if (responseObject != null
                && responseObject.getClass() == Exception.class) {
            AppUtils.showMessage(activity,
                    activity.getStringResource(R.string.error)+": "+((Exception)responseObject).getMessage(),
                    true
            );
            return;
        } else if (responseObject != null) {
            // Other result types are ignored.
            return;
        }

        // Null response.
        AppBaseActivity.reportNullResponse(activity);
    }
}
