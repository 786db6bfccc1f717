package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.ChargeSmartMeterActivity;

/**
 * Like ChargeSmartMeterInputListener, but it closes the dialog with cancel() before passing the
 * text on.
 */
public class ChargeSmartMeterCancelListener      implements DialogActionListener {
  public final ChargeSmartMeterActivity activity;
  public final String                   label;
  public final String                   key  ;


  public ChargeSmartMeterCancelListener(ChargeSmartMeterActivity activity
      , String key, String label)  {

    this.activity = activity;
    this.key      = key;
    this.label    = label;
  }

  @Override
  public void onAction(View widget, boolean accepted, AlertDialog dialog) {
    // cancel() also triggers any cancel listener that is set on the dialog.
    dialog.cancel();
    activity.submitInput((EditText)widget, accepted, key, label);
  }
}
