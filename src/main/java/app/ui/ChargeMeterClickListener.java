package app.ui;

import android.app.Dialog;
import android.view.View;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

/**
 * Closes the notifier dialog, then hands the click to the activity.
 */
public class ChargeMeterClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final AgreementActivity activity;

    public ChargeMeterClickListener(AgreementActivity agreementActivity, Dialog notifierDialog) {
        this.activity = agreementActivity;
        this.dialog = notifierDialog;
    }

    @Override
    public void onClick(View view) {
        // dismiss the dialog first
        this.dialog.cancel();
        // cancel() already dismisses the dialog and fires any cancel listener, so this dismiss is
        // a no-op.
        this.dialog.dismiss();

        // and then pass the execution to the charge meter button click method in the activity
        this.activity.onChargeMeterBtnClick(view);
    }
}
