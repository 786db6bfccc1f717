/*
 * Dialog action that cancels the dialog and then passes the entered text, the accepted flag, the
 * agreement number and the meter number to ChargeSmartMeterActivity.submitInput.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.ChargeSmartMeterActivity;

public class ChargeSmartMeterCancelListener      implements DialogActionListener {
  public final ChargeSmartMeterActivity activity;
  public final String                   meterNo;
  public final String                   agreeNo;


  public ChargeSmartMeterCancelListener(ChargeSmartMeterActivity activity
      , String agreeNo, String meterNo)  {

    this.activity = activity;
    this.agreeNo  = agreeNo;
    this.meterNo  = meterNo;
  }

  @Override
  public void onAction(View widget, boolean accepted, AlertDialog dialog) {
    // cancel, unlike dismiss, also fires the dialog's cancel listener if one is set.
    dialog.cancel();
    // widget must be an EditText, or the cast throws.
    activity.submitInput((EditText)widget, accepted, agreeNo, meterNo);
  }
}
