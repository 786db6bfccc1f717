/*
 * Background task that calls AppBaseActivity.removeAgreementsFromDevice off the UI thread. It
 * returns an empty string on success. On failure it returns "Error :" plus the exception message
 * and also logs that message.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

public final class RemoveAgreeDeviceTask extends AsyncTask {
  public final Activity activity;

  public final String agreementNo;
  public final String deviceId;


  public RemoveAgreeDeviceTask(Activity activity, String agreementNo
      , String deviceId) {

    this.activity    = activity;
    this.agreementNo = agreementNo;
    this.deviceId = deviceId;
  }


  @Override
  public Object doInBackground( Object[] params) {
    String message;

    try {
      AppBaseActivity.removeAgreementsFromDevice(activity, agreementNo, deviceId);
      message = "";
    }
    catch (Exception e) {
      message = "Error :" + e.getMessage();
      // String.valueOf turns a null exception message into the text "null" before logging.
      Log.i("rmAgreeDevBackground", String.valueOf(e.getMessage()));
    }
    return message;
  }
}
