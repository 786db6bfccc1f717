/*
 * Starts a receipt download on the agreement screen when clicked. It uses the receipt and
 * agreement numbers of the agreement's last charge and the device fingerprint.
 */
package app.ui;

import android.view.View;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_AgreementDetails;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_chargeBaseClass;

public class LastChargeReceiptClickListener implements View.OnClickListener {
    private final AgreementActivity activity;
    private final Utils_Public_AgreementDetails details;

    public LastChargeReceiptClickListener(AgreementActivity activity, Utils_Public_AgreementDetails details) {

        this.activity=activity;
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        // The agreement details must contain a last charge; a null lastPCChargeDetails makes the
        // click throw before any download starts.
        Utils_Public_chargeBaseClass lastPCChargeDetails = details.lastPCChargeDetails;
        String receiptNo = lastPCChargeDetails.receiptNo;
        String agreeNO = lastPCChargeDetails.agreeNO;
        activity.downloadReceipt(receiptNo, agreeNO, AppUtils.getDeviceFingerprint(activity));
    }
}
