package app.ui;

import android.view.View;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ChargeRemoteByCredit;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_RemoteChargeMeter4PublicClass;

public class ChargeReceiptClickListener implements View.OnClickListener {

	public final AppBaseActivity host;
	public final Utils_ChargeRemoteByCredit credit;
	
	public ChargeReceiptClickListener(AppBaseActivity host, Utils_ChargeRemoteByCredit credit) {
		super();
		this.host = host;
		this.credit = credit;
	}

	@Override
	public void onClick(View v) {
		// The receipt is identified by receipt number, agreement number and the transaction's FRF
		// value. A reply without charge details or financial params names no receipt.
		Utils_RemoteChargeMeter4PublicClass chargeDetails = credit.chargeDetails;
		if (chargeDetails == null || chargeDetails.billFinancialParams == null) {
			host.showMessageById(R.string.failedToDownloadFile);
			return;
		}
		host.downloadReceipt(chargeDetails.receiptNo, chargeDetails.billFinancialParams.agreeNo,
				chargeDetails.getTrans().FRF);
	}
}
