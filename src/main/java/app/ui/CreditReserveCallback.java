package app.ui;

/**
 * Reply that carries a payment page (getPayRequestScript, reserveKWForCreditRedirectMeterCharge):
 * handed to the activity's handleResult, which opens it.
 */
public class CreditReserveCallback implements ResultCallback {
    public final AppBaseActivity activity;

    public CreditReserveCallback(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        activity.handleResult(result);
    }
}
