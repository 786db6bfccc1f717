/*
 * Keeps the AgreementActivity given at construction so that onError can delegate to it, passing
 * along the task, the exception and the extra data.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Forwards request errors unchanged to AgreementActivity.onReservationError.
 */
public class ReserveErrorHandler implements ErrorCallback {
    public final AgreementActivity agreementActivity;
    public ReserveErrorHandler(AgreementActivity activity){
        this.agreementActivity=activity;
    }

    @Override
    public void onError(HttpTask task, Exception ex, Object[] extras){
        this.agreementActivity.onReservationError(task, ex,extras);
    }
}
