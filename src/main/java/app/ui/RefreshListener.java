/*
 * Reloads agreement usage when the user pulls the swipe-to-refresh layout, by calling
 * loadAgreementUsage with true on the activity.
 */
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
		activity.loadAgreementUsage(true);
	}
}
