/*
 * Handles the reply to a feedback submission for RateFeedbackFragment. It hides the keyboard, then
 * closes the form on result code 0, or shows one message built from the server error, a null-reply
 * notice or an exception's text.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

import app.util.AppUtils;

public class FeedbackResultCallback implements ResultCallback {
    public final RateFeedbackFragment owner;

    public FeedbackResultCallback(RateFeedbackFragment owner){
        this.owner=owner;
    }
    @Override
    public <T> void onResponse(HttpTask task, T response, Object[] extras) {
        AppUtils.hideKeyboard(owner.getActivity());

        // Each failure branch only sets strRes, and the single showMessage at the end displays it.
        String strRes;
        if(response==null){
            strRes=owner.getString(R.string.nullReturnedDataFromWS);
        }
        else if ( response.getClass()== Utils_ResultCodeClass.class){
            final Utils_ResultCodeClass result=(Utils_ResultCodeClass)response;
            if(result.getResultCode()== 0)
            {
                // On success the message is shown before the fragment navigates back (a closed
                // fragment has no activity), then callback is notified. extras[0] must be an
                // Integer or the cast fails.
                owner.showMessage(owner.getString(R.string.doneSucessfully));
                owner.getActivity().onBackPressed();
                // owner.callback is optional; without it the form still closes and no rating is
                // passed on.
                if(owner.callback!=null) owner.callback.onFeedbackSent((Integer) extras[0]);
                return;
            }
            else strRes=result.getErrorString(owner.getActivity());
        }
        else if ( response.getClass()!= Exception.class)
            return;
        else{
            // Only a plain Exception reaches here, because other reply classes, Exception
            // subclasses included, return silently above.
            Exception ex=(Exception)response;
            strRes=owner.getString(R.string.error)+": "+ex.getMessage();
        }

        owner.showMessage (strRes);

    }

}
