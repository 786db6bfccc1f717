/*
 * Handles the reply to a smart meter lookup for ChargeSmartMeterActivity. Code 505 shows a
 * no-meter alert, and other nonzero codes show the shared error. On code 0 the value must be an
 * ArrayList of at least six strings: meter number, last charge date, three name parts and an id.
 * These are stored or partly masked, shown, and their container is made visible. The agreement
 * number comes from arguments[0].
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.ChargeSmartMeterActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

public class ChargeSmartMeterResultHandler implements ResultCallback {
  public final ChargeSmartMeterActivity activity;

  public ChargeSmartMeterResultHandler(ChargeSmartMeterActivity activity) {
    this.activity = activity;
  }

  @Override
  public <T> void onResponse(HttpTask sender, T result
      , Object[] arguments) {

    if (result == null) {
      AppBaseActivity.reportNullResponse(activity);
    }
    else if (result.getClass()
        == Utils_ResultCodeWithValue.class) {
      Utils_ResultCodeWithValue res;
      res = (Utils_ResultCodeWithValue) result;

      if (res.getResultCode() != 0) {
        if (res.getResultCode() == 505) {
          AppUtils.showAlert(activity, "", activity.getString(R.string.noSmartMeterFounded), activity.getString(R.string.ok));
        }
        else {
          AppBaseActivity.showResultError(activity, res, true, null);
        }
      }
      else {
        String name, meter, middleName, id, thirdName;
        AppUtils.hideKeyboard(activity);
        ArrayList<String> list;
        // Because || short-circuits, the cast and assignment run only when value is an ArrayList.
        // A list of five or fewer items shows errorHappened and stops.
        if (!(res.value instanceof ArrayList)
          || (list = (ArrayList<String>) res.value).size() < 6) {
          activity.showMessageById(R.string.errorHappened);
          return;
        }

        // arguments[0] must carry the agreement number that was sent with the request.
        activity.agreeNo       = (String) arguments[0];
        activity.meterNo       = list.get(0);

        if (list.size() > 2) {
          // A null or empty last charge date is replaced by the NA string before it is shown
          // below.
          list.set(1, (list.get(1) == null || list.get(1).isEmpty() ? activity.getString(R.string.NA) : list.get(1)));
        }

        name       = list.get(2);
        middleName = list.get(3);
        thirdName  = list.get(4);
        id         = list.get(5);

        // Only the first name part is shown in full. The next two show their first letter (none when
        // empty), and the id shows its last two characters; an id of "123456" ends as "....56".
        activity.setTextViewValue(R.id.customerNameField_chargeSmartMeterLayout, name + " "
                                      + middleName.substring(0, Math.min(1, middleName.length())) + "... "
                                      + thirdName.substring(0, Math.min(1, thirdName.length())) + "... ...."
                                      + id.substring(Math.max(0, id.length() - 2)));

        meter = activity.meterNo;

        // Only the last three characters of the meter number stay visible
        int nMasked = meter.length() - 3;
        String maskingCharacter = Character.toString('.');
        String maskedMeter = null;

        // An empty meter number leaves maskedMeter null.
        if (!meter.isEmpty()) {
          String masked = "";
          for (int i = 0; i < meter.length(); i++) {
            masked += i >= 0 && i < 0 + nMasked ? maskingCharacter : String.valueOf(meter.charAt(i));
          }
          maskedMeter = masked;
        }

        activity.setTextViewValue(R.id.meterNoField_chargeSmartMeterLayout, maskedMeter);
        activity.setTextViewValue(R.id.lastChargeDateField_chargeSmartMeterLayout, list.get(1));

        // The container is made visible only after all its fields are set.
        View dataContainer = activity.findViewById(R.id.agreementMeterNoAndChargeDateContainer_chargeSmartMeterLayout);
        dataContainer.setVisibility(View.VISIBLE);
      }
    }
    else if (result.getClass() ==  Exception.class) {
      Exception e = (Exception) result;
      AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + e.getMessage(), true);
    }
  }
}
