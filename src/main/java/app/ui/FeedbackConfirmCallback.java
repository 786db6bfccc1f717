/*
 * Sends the user's rating and feedback to the server once the confirmation dialog comes back
 * positive. It reads the form fields from the fragment's root view, copies name, mobile number and
 * subject back onto the fragment, and posts them together with the fragment's user id, email and
 * message as the feedBackMsgFromUser request. FeedbackResultCallback handles the reply and the
 * fragment receives errors.
 */
package app.ui;

import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class FeedbackConfirmCallback implements ConfirmCallback {
	public final RateFeedbackFragment fragment;
	@Override
	public void onResult(boolean result, Object[] extra) {
		if (result) {
			fragment.name = BaseFragment.getTextViewText(fragment.rootView, R.id.nameField_rateFeedbackLayout);
			fragment.mobileNo = BaseFragment.getTextViewText(fragment.rootView, R.id.mobileNoField_rateFeedbackLayout);
			fragment.subject = BaseFragment.getTextViewText(fragment.rootView, R.id.subjectField_rateFeedbackLayout);
			// getRating returns a float and the cast truncates it, so 3.5 stars is sent as 3.
			int rate = (int) ((RatingBar) fragment.rootView.findViewById(R.id.ratingField_rateFeedbackLayout)).getRating();
			String feedbackBody = BaseFragment.getTextViewText(fragment.rootView, R.id.descField_rateFeedbackLayout);
			String userId = fragment.userId;
			String customerName = fragment.name;
			String mobileNo = fragment.mobileNo;
			String title = fragment.subject;
			// The fragment's email is sent as the tag parameter and its message as tagID.
			String tag = fragment.email;
			String tagID = fragment.message;
			RequestManager request = AppBaseActivity.createRequest(fragment.getActivity(), fragment.getString(R.string.progressing));
			List<RequestParam> requestParams = new ArrayList();
			AppBaseActivity.addCommonParams(true, true, requestParams, fragment.getActivity());
			requestParams.add(RequestManager.newParam("FRF", fragment.getDeviceFingerprint()));
			requestParams.add(RequestManager.newParam("username", userId));
			requestParams.add(RequestManager.newParam("customerName", customerName));
			requestParams.add(RequestManager.newParam("mobile", mobileNo));
			requestParams.add(RequestManager.newParam("subject", title));
			requestParams.add(RequestManager.newParam("body", feedbackBody));
			requestParams.add(RequestManager.newParam("rating", rate));
			requestParams.add(RequestManager.newParam("tag", tag));
			requestParams.add(RequestManager.newParam("tagID", tagID));
			// The dialog is created and stored on the fragment before the request, so
			// executeWithProgressDialog gets that same instance.
			fragment.progressDialog = AppBaseActivity.createProgressDialog(fragment.progressDialog, fragment.getActivity(), false);
			ResultCallback resultCallback = new FeedbackResultCallback(fragment);
			// The rate is passed as extra data so FeedbackResultCallback receives it with the
			// response.
			request.executeWithProgressDialog(Utils_ResultCodeClass.class, XorDecoder.decodeEmptyFallback(), "feedBackMsgFromUser", requestParams, "POST", fragment.progressDialog, false, resultCallback, fragment, new Object[]{Integer.valueOf(rate)});
		}
	}

	public FeedbackConfirmCallback(RateFeedbackFragment fragment) {
		this.fragment = fragment;
	}
}
