/*
 * Validates the rate-and-feedback form when submit is clicked and, if it is valid, asks for
 * confirmation through a dialog whose callback is a FeedbackConfirmCallback for the same fragment.
 */
package app.ui;

import android.view.View;
import android.widget.RatingBar;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

public class FeedbackSubmitListener implements View.OnClickListener {

    public final RateFeedbackFragment fragment;

    public FeedbackSubmitListener(RateFeedbackFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The checks run in a fixed order: subject, name, mobile number, then rating. Only the
        // first failure is reported, and an empty string means no error.
        String validationError = "";
        String subject = BaseFragment.getTextViewText(this.fragment.rootView, R.id.subjectField_rateFeedbackLayout);
        if(subject.isEmpty())
            validationError = AppBaseActivity.buildRequiredFieldMessage(this.fragment.getActivity(), this.fragment.getStringResource(R.string.subject));
        else if(BaseFragment.getTextViewText(this.fragment.rootView, R.id.nameField_rateFeedbackLayout).isEmpty())
            validationError = AppBaseActivity.buildRequiredFieldMessage(this.fragment.getActivity(), this.fragment.getStringResource(R.string.nameLBL));
        else if(!AppUtils.isValidMobileNo(BaseFragment.getTextViewText(this.fragment.rootView, R.id.mobileNoField_rateFeedbackLayout)))
            validationError = this.fragment.getStringResource(R.string.invalidMobileNo);
        else if(((RatingBar)this.fragment.rootView.findViewById(R.id.ratingField_rateFeedbackLayout)).getRating() == 0.0F)
            validationError = AppBaseActivity.buildRequiredFieldMessage(this.fragment.getActivity(), this.fragment.getStringResource(R.string.rating));

        if(!validationError.isEmpty()) {
            AppUtils.showMessage(this.fragment.getActivity(), validationError, true);
        } else {
            // Nothing is sent here; the confirmation callback decides what happens when the user
            // answers yes.
            this.fragment.showConfirmDialog(this.fragment.getStringResource(R.string.areYouSure),
                    this.fragment.getStringResource(R.string.yes),
                    this.fragment.getStringResource(R.string.no),
                    new FeedbackConfirmCallback(this.fragment));
        }
    }
}
