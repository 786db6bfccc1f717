/*
 * Handles the reply to a Utils_getKWQtyClass request on the agreement details screen. A null reply
 * is reported. A reply with result code 0 turns the form into a one-line summary, and any other
 * code goes to the activity's error display. An Exception has its message shown. Matching is by
 * exact runtime class, so any other result type matches no branch and is ignored.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.Date;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_getKWQtyClass;

public class AgreementKWResultHandler     implements ResultCallback {
  public final AgreementActivity activity;

  public AgreementKWResultHandler(AgreementActivity activity) {
    this.activity = activity;
  }

  @Override
  public <T> void onResponse(HttpTask sender, T result
      , Object[] args) {
    if (result == null) {
      AppBaseActivity.reportNullResponse(activity);
    }
    else if (result.getClass() == Utils_getKWQtyClass.class) {
      Utils_getKWQtyClass res;
      res = (Utils_getKWQtyClass) result;

      if (res.getResultCode() == 0) {
        AppUtils.hideKeyboard(activity);

        TextView           upperLBL = (TextView)activity.findViewById(R.id.upperLBL_info_agreementDetailsLayout);
        NestedScrollView scrollView = (NestedScrollView) activity.findViewById(R.id.scrollView_agreementDetailsLayout);
        LinearLayout inputPanel = (LinearLayout) activity.findViewById(R.id.inputPanel_info_agreementDetailsLayout);
        ImageView    startLogo  = (ImageView)activity.findViewById(R.id.logo_info_agreementDetailsLayout);
        String message;

        // Resets the scroll position to the top before the layout shrinks when the input panel is
        // hidden.
        scrollView.scrollTo(0, 0);

        // Math.round turns the total into a whole number, so 149.6 shows as 150. The currency
        // string, the "until" string and the formatted current date follow it.
        message = Math.round(res.totalVoucherPrice) + " " + activity.getStringResource(R.string.NIS) + " "
            + activity.getStringResource(R.string.until) + " " + activity.formatDateRelative(new Date(), new Date());

        // Hiding the input panel and showing the logo swaps the form for the summary.
        inputPanel.setVisibility(View.GONE);
        startLogo.setVisibility(View.VISIBLE);

        upperLBL.setText(message);

        upperLBL.setAnimation(activity.summaryAnimation);
        upperLBL.animate();

      }
      else {
        activity.showResultError(res);
      }
    }
    else if (result.getClass() ==  Exception.class) {
      Exception e = (Exception) result;
      AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + e.getMessage(), true);
    }
  }
}
