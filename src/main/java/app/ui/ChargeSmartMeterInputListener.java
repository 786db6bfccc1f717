package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.ChargeSmartMeterActivity;

/**
 * Dialog action that passes the entered text, the accepted flag, the key and the label to the
 * activity.
 */
public class ChargeSmartMeterInputListener     implements DialogActionListener {
  public final       ChargeSmartMeterActivity activity;
  public final String label;
  public final String key  ;

  public ChargeSmartMeterInputListener(ChargeSmartMeterActivity activity
    , String key, String label)  {

    this.activity = activity;
    this.key      = key;
    this.label    = label;
  }

  @Override
  public void onAction(View widget, boolean accepted, AlertDialog dialog) {
    // The dialog is dismissed before submitInput runs.
    dialog.dismiss();
    activity.submitInput((EditText)widget, accepted, key, label);
  }
}
