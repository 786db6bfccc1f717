/*
 * Interprets a Utils_ResultCodeWithValue reply. Code 0 shows a success message, any other code
 * opens an alert with the server's reason, a null reply goes to
 * AppBaseActivity.reportNullResponse, and a plain Exception shows its message.
 */
package app.ui;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

/**
 * Reports the outcome of updating or inserting a reading on the agreement screen.
 */
public class ReadingUpdateResultHandler
    implements ResultCallback
{
  public final AgreementActivity activity;

  public ReadingUpdateResultHandler (AgreementActivity activity) {
    this.activity = activity;
  }

  @Override
  public <T > void onResponse(HttpTask task, T result
      , Object[] args)
  {
    // A null reply is reported through the shared activity helper, with no text specific to
    // readings.
    if (result == null)
    {
      AppBaseActivity.reportNullResponse(activity);
    }
    else
    if (result.getClass()
        == Utils_ResultCodeWithValue
        .class)
    {
      Utils_ResultCodeWithValue res =
          (Utils_ResultCodeWithValue) result;
      // msg is only assigned on success; the failure branch builds its text inline and returns.
      String msg;
      if (res.getResultCode() != 0)
      {
        // The server text in res.value follows the reason on a new line.
        AppUtils.showAlert(activity
            , activity.getString(R.string.updateOrInsertReading)
            , activity.getString(R.string.cannotChangeBecause) + '\n' +
            res.value
            , activity.getString(R.string.ok));
        return;
      }
      else
      {
        msg = activity.getStringResource(R.string.doneSucessfully);
        AppUtils.showMessage(activity, msg, true);
      }
    }
    else if (result.getClass() ==  Exception.class) {
      // Exception subclasses fail the exact class check and are ignored, as are all other reply
      // classes.
      Exception e = (Exception) result;
      AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + e.getMessage(), true);
    }
  }
}
