package app.ui;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_UserCCDetailsListClass;

/**
 * Handles the card-list response for a CardsFragment by filling its list view, or by reporting the
 * failure through the activity.
 */
public class CreditCardListCallback implements ResultCallback {
    public final CardsFragment host;

    public CreditCardListCallback(CardsFragment host) {
        this.host = host;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        CardsFragment handler = host;
        if (handler == null) {
            throw null;
        }
        // A null result is only reported as a null response. The list view is left unchanged.
        if (result == null) {
            AppBaseActivity.reportNullResponse(handler.activity);
            return;
        }
        else if (result.getClass() == Utils_Public_UserCCDetailsListClass.class) {
            Utils_Public_UserCCDetailsListClass res = (Utils_Public_UserCCDetailsListClass)result;
            ListView listView = (ListView)handler.contentView.findViewById(R.id.listView_listWithTitleLayout);
            if (res.getResultCode() == 0) {
                // Code 0 with a null card array skips this block and ends at the null-response
                // report at the bottom.
                if (res.cards != null) {
                    // Copied into an ArrayList so the adapter gets a growable list instead of the
                    // fixed-size one that Arrays.asList returns.
                    ArrayList cards = new ArrayList<>(Arrays.asList(res.cards));
                    listView.setAdapter(new CreditCardAdapter(handler.activity, R.layout.item_credit_card, cards, handler, handler.resultListener, handler.forPayments, AppBaseActivity.getSessionUser(), handler.password));
                    return;
                }
            }
            else {
                if (res.isResultNoResultsFound()) {
                    listView.setEmptyView(handler.contentView.findViewById(R.id.emptyLBL_listWithTitleLayout));
                    if (handler.resultListener != null)
                        handler.resultListener.onDismissed();
                }
                else if (res.getResultCode() == 1002)
                    handler.showPasswordPrompt(10);

                // Every nonzero code ends with the error dialog, including the no-results case
                // handled above.
                AppBaseActivity.showResultError(handler.activity, res, true, new CardsReloginListener(handler));
                return;
            }
        }
        else if (result.getClass() == Exception.class) {
            Exception error = (Exception)result;
            handler.showMessage(handler.activity.getString(R.string.error) + ": " + error.getMessage());
            return;
        }
        else
            return;
        AppBaseActivity.reportNullResponse(handler.activity);
    }
}
