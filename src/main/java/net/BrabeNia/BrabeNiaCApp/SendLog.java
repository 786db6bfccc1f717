/*
 * Posts the stack trace from the "stacktrace" intent extra to the server's reportCrash call, then
 * restarts the app at LogoActivity. onCreate replaces the default uncaught-exception handler with
 * one that finishes and exits. It keeps the previous handler in defaultHandler, which is restored
 * on the normal finish path or when onCreate itself throws. A successful post shows an alert whose
 * button counts down five seconds; a failed post ends the process.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import app.util.AppUtils;

import app.ui.HttpTask;
import app.ui.RequestManager;
import app.ui.AppBaseActivity;
import app.ui.RequestParam;
import app.ui.ErrorCallback;
import app.ui.XorDecoder;
import app.ui.ResultCallback;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class SendLog extends AppBaseActivity{
	 public Thread.UncaughtExceptionHandler defaultHandler;
	 public AlertDialog reportDialog;
		
	/**
	 * Sends crash report to the server
	 */
	public void sendCrashReport(String crashreport){
		// Creates the request with a progress message that tells the user the error is being
		// posted.
		RequestManager r = createRequest(this, getString(R.string.postingErrorToDeveloperForReviewing));
		ArrayList<RequestParam> params = new ArrayList<>();
		addCommonParams(true, true, params, this);

		params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
		params.add(RequestManager.newParam("stackTrace", crashreport));
		params.add(RequestManager.newParam("APPVersion", AppUtils.getAppVersionCode(getBaseContext())));
		params.add(RequestManager.newParam("OSVersion", Build.VERSION.RELEASE));
		params.add(RequestManager.newParam("deviceModel", Build.MODEL));


		// Allows the report 100 seconds before it times out.
		r.timeoutMs = 100000;
		showWaitDialog();
		// The service URL comes from XorDecoder.decodeEmpty() rather than from serviceUrl.
		r.executeWithProgressDialog(Utils_ResultCodeClass.class, XorDecoder.decodeEmpty(),
				"reportCrash",
				params,
				"POST",
				progressDialog,
				false, new ResultCallback()     {
						@Override
						public <T> void onResponse(HttpTask task, T result, Object[] extraData) {
							// The alert's positive button starts with the label 5, matching the
							// timer below.
							reportDialog= AppUtils.showAlert(SendLog.this, getString(R.string.errorHappened), getString(R.string.errorHappenedReportSent), "5");
							reportDialog.setCancelable(false);
							final Button b=reportDialog.getButton(AlertDialog.BUTTON_POSITIVE);
							b.setTypeface(Typeface.DEFAULT_BOLD); 
							b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
							// Ticks every 500 ms for 5 seconds. The label is the whole seconds
							// left plus one; for example, 3400 ms gives 3400/1000 = 3, so the
							// label shows 4.
							final CountDownTimer t=new CountDownTimer(5000, 500) {

								@Override
								public void onTick(long millisUntilFinished) {
									b.setText(String.valueOf(Math.round((millisUntilFinished/1000)+1))); 
								}

								@Override
								public void onFinish() {
									if(reportDialog!=null)
										reportDialog.dismiss();
									finish();
									// The previous handler is restored before LogoActivity starts.
									Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
									//start intro page
									Intent intro = new Intent(SendLog.this,LogoActivity.class);
									startActivity(intro);
								}
							}.start();
							
							b.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Tapping the button runs the finish steps at once, and cancel
									// stops the timer so they don't run again.
									t.onFinish();
									t.cancel();
									
								}
							});
							

						}
				}, new ErrorCallback() {
					
					@Override
					public void onError(HttpTask task, Exception e, Object[] extraData) {
						// If the report fails, the activity finishes and the process exits.
						finish();
						System.exit(0);
					}
				}, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try{
			super.onCreate(savedInstanceState);
			// Keeps the current handler so that it can be restored later.
			defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				
				
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// An uncaught exception while this handler is set ends the process instead of
					// reaching the saved handler.
					finish();
					System.exit(0);
				}
			});
			Intent myIntent = getIntent();
			// When the extra is empty, the activity finishes without sending anything.
			if(myIntent.getStringExtra("stacktrace").isEmpty())
				finish();
			else{
				sendCrashReport(myIntent.getStringExtra("stacktrace"));
				// Clears the extra on this activity's intent once the send has started.
				myIntent.putExtra("stacktrace", "");
			}

		}catch(Exception e){
			e.printStackTrace(); 
			finish();
			// When setup throws, the saved handler is restored after the activity finishes.
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
	}
}
