/*
 * Verifies the user's mobile number in two steps shown as children of a ViewFlipper. At child 0,
 * onVerifyBtnClick first fetches a public key through LoginActivity.requestPublicKey, then asks
 * the server to send a verification code. At any other child it posts the entered code with the
 * registration ID. The result callbacks receive this activity, and setVerificationStep switches
 * the shown child and rearranges the buttons. onResendClick returns the user to the number-entry
 * step.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.util.AppUtils;

import app.ui.ProgressOverlay;
import app.ui.HttpTask;
import app.ui.RequestManager;
import app.ui.LoginCompleteListener;
import app.ui.AppBaseActivity;
import app.ui.LanguageChooserTask;
import app.ui.RequestParam;
import app.ui.PublicKeyCallback;
import app.ui.VerificationCodeResultCallback;
import app.ui.VerifyMobileResultCallback;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

import org.apache.http.conn.HttpHostConnectException;

public class RegisterMobileActivity extends AppBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_mobile);
		String storedMobile = getStoredMobile(this);
		// Prefills the field with the stored number, which may be null or empty.
		setEditTextValue(R.id.mobileNoField_verifyMobileActivity, storedMobile);
		// When no mobile is stored, LanguageChooserTask runs after 250 ms.
		if(storedMobile == null || storedMobile.isEmpty())
			new Handler().postDelayed(new LanguageChooserTask(this, this), 250);
	}

	public void onVerifyBtnClick(View v){
		ViewFlipper f = (ViewFlipper)findViewById(R.id.viewFlipper_verifyMobileActivity);
		final String mobileNo = ((TextView)findViewById(R.id.mobileNoField_verifyMobileActivity)).getText().toString();
		if(f.getDisplayedChild() == 0) { // to detect state
			// The null and length-below-4 checks come before substring(length-4), so that call
			// never gets a negative index. Example: a stored number ending in 4567 is compared
			// with the server's last four verified digits.
			String prevRegistredMobile = getStoredMobile(this);
			// A new code is requested only when server settings are missing, when no number is
			// stored, when the server's last 4 verified digits differ from the stored number's last
			// 4, or when the entered number differs from the stored one. Otherwise sameMobileNo is
			// shown.
			if (getServerSettings(this) == null || prevRegistredMobile == null || prevRegistredMobile.length() < 4 ||
					!getServerSettings(this).getServerLast4DigitsVerifiedCustomerMobile().equals(prevRegistredMobile.substring(prevRegistredMobile.length()-4))||
					!prevRegistredMobile.equals(mobileNo)) {
				// A code is requested only for numbers that AppUtils.isValidMobileNo accepts.
				if(AppUtils.isValidMobileNo(mobileNo)) {
					// The code request is sent from inside the public-key callback, so it starts
					// only after the key arrives; empty user name and password are passed.
					LoginActivity.requestPublicKey("", "", this, new PublicKeyCallback() {
						@Override
						public void onPublicKeyReceived(String userName, String password, Activity act, LoginCompleteListener listener) {
							RequestManager request = newRequest();
							ArrayList<RequestParam> params = new ArrayList<>();
							addCommonParams(true, true, params, RegisterMobileActivity.this);
							params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(RegisterMobileActivity.this)));
							params.add(RequestManager.newParam("mobileNumber", mobileNo));
							// Allows the code request 40 seconds before it times out.
							request.timeoutMs = 40000;
							// A ProgressOverlay over rootView shows progress; the result goes to
							// VerificationCodeResultCallback.
							request.executeWithView(Utils_ResultCodeClass.class,
									serviceUrl,
									"requestVerificationCode",
									params,
									"POST",
									new ProgressOverlay(
											RegisterMobileActivity.this,
											(ViewGroup)findViewById(R.id.rootView),
											RegisterMobileActivity.this),
									new VerificationCodeResultCallback(RegisterMobileActivity.this),
									RegisterMobileActivity.this,
									null);
						}
					}, null);
				}else
					showMessageById(R.string.invalidMobileNo);
			}else{
				showMessageById(R.string.sameMobileNo);
			}
		}else{
			//must verify entered code against code sent
			String code = getInputText(R.id.receivedCodeField_verifyMobileActivity);
			// An empty code is rejected locally, without contacting the server.
			if(code.isEmpty())
				showMessageById(R.string.enterCodeReceived);
			else{
				RequestManager request = newRequest();
				ArrayList<RequestParam> params = new ArrayList<>();
				addCommonParams(true, true, params, this);
				params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
				params.add(RequestManager.newParam("mobileNumber", mobileNo));
				params.add(RequestManager.newParam("verificationCode", code));
				// Sends the registration ID together with the number and code.
				params.add(RequestManager.newParam("regID", getRegistrationId()));
				request.timeoutMs = 40000;
				// The entered number travels as extraData to VerifyMobileResultCallback.
				request.executeWithView(Utils_ResultCodeWithValue.class,
						this.serviceUrl,
						"verifyMobileNumber",
						params,
						"POST",
						new ProgressOverlay(
								this,
								(ViewGroup)findViewById(R.id.rootView),
								this),
						new VerifyMobileResultCallback(this),
								this,
						new Object[]{mobileNo});
			}
		}
	}
	/**
	 * Shows the given child and rearranges the button row for that step.
	 */
	public final void setVerificationStep(int stepId){
		ViewFlipper f = (ViewFlipper)findViewById(R.id.viewFlipper_verifyMobileActivity);
		f.setDisplayedChild(stepId);

		Button countDownButton=((Button)findViewById(R.id.countDownTimerLBL_verifyMobileActivity));
		Button actionBtn = ((Button)findViewById(R.id.verifyBtn_verifyMobileActivity));
		// At step 0 the countdown button is hidden and the action button takes weight 2.
		if(stepId == 0){//verify mobile no
			countDownButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams l = (android.widget.LinearLayout.LayoutParams)actionBtn.getLayoutParams();
			l.weight = 2;
			actionBtn.setLayoutParams(l);
			actionBtn.setTextColor(Color.parseColor("#149922"));
		}else {
			countDownButton.setVisibility(View.VISIBLE);
			// At a later step the same LayoutParams object, with weight 1, is given to both
			// buttons, so they split the row equally.
			LinearLayout.LayoutParams l = (android.widget.LinearLayout.LayoutParams)actionBtn.getLayoutParams();
			l.weight = 1;
			actionBtn.setLayoutParams(l);
			countDownButton.setLayoutParams(l);
			actionBtn.setTextColor(Color.parseColor("#1AC02B"));
		}
	}

	public void onResendClick(View v){
		Button btn =((Button)findViewById(R.id.countDownTimerLBL_verifyMobileActivity));

		// The countdown button is disabled, and setVerificationStep(0) then hides it, so the user
		// must request a new code from the number step.
		btn.setEnabled(false);

		setVerificationStep(0);
	}

	@Override
	public void onError(HttpTask task, Exception e, Object[] extraData) {
		String msg;
		if(!AppUtils.isNetworkAvailable(this))
			msg = getStringResource(R.string.noInternetConnection);
		else{
			if(e != null && e.getClass() == HttpHostConnectException.class)
				msg = getStringResource(R.string.serverDown);
			else
				msg = getStringResource(R.string.error) + ": " + (e == null ? "null" : e.getMessage());
		}
		AppUtils.showErrorMessage(this, msg, true);
	}
	
}
