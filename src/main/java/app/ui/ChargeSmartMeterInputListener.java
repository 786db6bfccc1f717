package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.ChargeSmartMeterActivity;

/**
 * Dialog action that passes the entered text, the accepted flag, the agreement number and the meter
 * number to the activity.
 */
public class ChargeSmartMeterInputListener     implements DialogActionListener {
  public final       ChargeSmartMeterActivity activity;
  public final String meterNo;
  public final String agreeNo;

  public ChargeSmartMeterInputListener(ChargeSmartMeterActivity activity
    , String agreeNo, String meterNo)  {

    this.activity = activity;
    this.agreeNo  = agreeNo;
    this.meterNo  = meterNo;
  }

  @Override
  public void onAction(View widget, boolean accepted, AlertDialog dialog) {
    // The dialog is dismissed before submitInput runs.
    dialog.dismiss();
    activity.submitInput((EditText)widget, accepted, agreeNo, meterNo);
  }
}
