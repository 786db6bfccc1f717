/*
 * Dialog click listener that opens a second confirmation dialog and places a phone call to
 * phoneNumber only if the user confirms. The pressed button (which) is ignored, so any click leads
 * to the confirmation.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

public final class CallConfirmDialogListener implements DialogInterface.OnClickListener {
  public final Activity activity;
  public final String   message    ;
  public final String   phoneNumber;


  public CallConfirmDialogListener(Activity activity
    , String message, String phoneNumber) {

    this.activity    = activity;
    this.message     = message;
    this.phoneNumber = phoneNumber;
  }


  @Override
  public void onClick(DialogInterface dialogInterface, int which) {

      // message becomes the confirmation text, along with the areYouSure, makeAPhoneCall and
      // cancel strings.
      new DialogHelper().showConfirmDialog(activity, message, activity.getString(R.string.areYouSure), activity.getString(R.string.makeAPhoneCall), activity.getString(R.string.cancel), false, new ConfirmCallback() {
          @Override
          public void onResult(boolean isPositive, Object[] args) {
              if (isPositive) {
                  // ACTION_CALL dials at once rather than opening the dialer, which is why the
                  // CALL_PHONE permission is checked before it is started.
                  Intent intent =
                      new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));

                  // The call starts only when ensurePermission returns true. Otherwise the intent
                  // is dropped.
                  if (AppUtils.ensurePermission(activity, Manifest.permission.CALL_PHONE, "\u064a\u062c\u0628 \u0627\u0644\u0633\u0645\u0627\u062d \u0644\u0627\u062a\u0645\u0627\u0645 \u0627\u0644\u0645\u0643\u0627\u0644\u0645\u0647", 1)){
                      activity.startActivity(intent);
                  }

              }
          }
      }, null);

  }
}
