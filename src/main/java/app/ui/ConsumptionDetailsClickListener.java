/*
 * Opens a dialog with the consumption charge details of one customer agreement when the view is
 * clicked. Each click inflates a fresh layout and has the activity's fillChargeDetails fill it
 * from the agreement's estimated next voucher figures and smart meter reading. The dialog can be
 * cancelled and closes through a single relabelled button.
 */
package app.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CustomerAgreement;

public class ConsumptionDetailsClickListener implements View.OnClickListener {
    public final AgreementActivity activity;
    public final Utils_Public_CustomerAgreement agreement;

    public ConsumptionDetailsClickListener(AgreementActivity activity,Utils_Public_CustomerAgreement agreement) {
        this.activity=activity;
        this.agreement=agreement;
    }

    @Override
    public void onClick(View view) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // 	get the dialog layout
        View dialogLayout =inflater.inflate(R.layout.chargement_details_layout, null);
        // The views are filled before setContentView, so the dialog opens on already populated
        // fields. The false flag and the meter reading are passed straight to fillChargeDetails.
        activity.fillChargeDetails(dialogLayout, agreement.agreement.estimatedNextVoucherFinancial,false,agreement.agreement.smartMeterReading);


        final Button okBtn=(Button)dialogLayout.findViewById(R.id.okBtn_chargementDetailsLayout);
        final Button cancelBtn=(Button)dialogLayout.findViewById(R.id.cancelBtn_chargementDetailsLayout);

        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(activity.getStringResource(R.string.consumption));

        // set the custom dialog content
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(true);

        dialog.show();
        // Both buttons belong to the layout the dialog is already showing, so hiding cancel and
        // relabelling OK after show() still changes the visible dialog.
        cancelBtn.setVisibility(View.GONE);
        okBtn.setText(R.string.close);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
