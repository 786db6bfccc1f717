package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	public final AgreementActivity activity;
	public RefreshListener(AgreementActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the agreement with the refresh flag set to true.
		activity.loadAgreement(activity.username, activity.password, activity.agreementDetails.agreeNo, true);
	}
}
