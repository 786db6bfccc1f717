/*
 * Counts down until the resend-code button can be used again, rewriting its label on each tick
 * with the time left and enabling it when time runs out. The label comes from a string resource
 * whose {0} placeholder is replaced by the MM:SS text.
 */
package app.ui;

import android.os.CountDownTimer;
import android.widget.Button;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.RegisterMobileActivity;

public class ResendCodeTimer extends CountDownTimer {
	public final RegisterMobileActivity activity;

	public ResendCodeTimer(RegisterMobileActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Button countDownTimerLBL = (Button) activity.findViewById(R.id.countDownTimerLBL_verifyMobileActivity);
		// Hours are dropped: 125000 ms gives m = 2 and s = 5, shown as 02:05, and 3725000 ms shows
		// the same.
		long m = millisUntilFinished % 3600000 / 60000; // minutes
		long s = millisUntilFinished % 60000 / 1000; // seconds
		// time format MM:SS
		String countDownStr = String.format("%02d:%02d", m, s);
		String baseText = activity.getStringResource(R.string.clickHereToResendCodeAfter);
		baseText = baseText.replace("{0}", countDownStr);
		countDownTimerLBL.setText(baseText);
	}

	@Override
	public void onFinish() {
		Button countDownTimerLBL = (Button) activity.findViewById(R.id.countDownTimerLBL_verifyMobileActivity);
		countDownTimerLBL.setEnabled(true);
		countDownTimerLBL.setText(activity.getStringResource(R.string.clickHereToResendCode));
	}
}
