/*
 * Handles the response to a card-list request for a CardsFragment. A successful result fills the
 * fragment's list view with a CreditCardAdapter. A failed result code shows an error with a
 * relogin option; for some codes it first shows the empty view or a password prompt. An Exception
 * result shows its message.
 */
package app.ui;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_UserCCDetailsListClass;

public class CreditCardListCallback implements ResultCallback {
    public final CardsFragment host;

    public CreditCardListCallback(CardsFragment host) {
        this.host = host;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        if (result == null) {
            AppBaseActivity.reportNullResponse(host.activity);
            return;
        }
        else if (result.getClass() == Utils_Public_UserCCDetailsListClass.class) {
            Utils_Public_UserCCDetailsListClass res = (Utils_Public_UserCCDetailsListClass)result;
            ListView listView = (ListView)host.contentView.findViewById(R.id.listView_listWithTitleLayout);
            if (res.getResultCode() == 0) {
                // Code 0 with null cards leaves the if chain and ends at reportNullResponse below.
                if (res.cards != null) {
                    ArrayList cards = new ArrayList<>(Arrays.asList(res.cards));
                    listView.setAdapter(new CreditCardAdapter(host.activity, R.layout.item_credit_card, cards, host, host.resultListener, host.forPayments, AppBaseActivity.getSessionUser(), host.password));
                    return;
                }
            }
            else {
                // For "no results", the empty label is attached and resultListener, if set, gets
                // onDismissed; code 1002 opens the password prompt with 10. In both cases
                // showResultError still runs afterwards.
                if (res.isResultNoResultsFound()) {
                    listView.setEmptyView(host.contentView.findViewById(R.id.emptyLBL_listWithTitleLayout));
                    if (host.resultListener != null)
                        host.resultListener.onDismissed();
                }
                else if (res.getResultCode() == 1002)
                    host.showPasswordPrompt(10);

                AppBaseActivity.showResultError(host.activity, res, true, new CardsReloginListener(host));
                return;
            }
        }
        else if (result.getClass() == Exception.class) {
            Exception error = (Exception)result;
            host.showMessage(host.activity.getString(R.string.error) + ": " + error.getMessage());
            return;
        }
        else
            return;
        AppBaseActivity.reportNullResponse(host.activity);
    }
}
