package app.ui;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

public class AgreementErrorHandler2 implements ErrorCallback2 {
    public final AgreementActivity activity;

    public AgreementErrorHandler2(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(HttpTask httpTask, Exception error, Object[] extra) {
        activity.onSelectFailure(httpTask, error, extra);
    }
}
