package app.ui;

import android.view.View;
import android.widget.RatingBar;

import net.BrabeNia.BrabeNiaCApp.R;

public class FeedbackSubmitListener implements View.OnClickListener {

    public final RateFeedbackFragment fragment;

    public FeedbackSubmitListener(RateFeedbackFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String validationError = "";
        String subject = d.c.a.b.e.r.d_2.c(this.fragment.rootView, R.id.subjectField_rateFeedbackLayout);
        if(subject.isEmpty())
            validationError = AppBaseActivity.buildRequiredFieldMessage(this.fragment.getActivity(), this.fragment.getStringResource(R.string.subject));
        else if(d.c.a.b.e.r.d_2.c(this.fragment.rootView, R.id.nameField_rateFeedbackLayout).isEmpty())
            validationError = AppBaseActivity.buildRequiredFieldMessage(this.fragment.getActivity(), this.fragment.getStringResource(R.string.nameLBL));
        else if(!d.c.a.b.e.r.d_2.e(d.c.a.b.e.r.d_2.c(this.fragment.rootView, R.id.mobileNoField_rateFeedbackLayout)))
            validationError = this.fragment.getStringResource(R.string.invalidMobileNo);
        else if(((RatingBar)this.fragment.rootView.findViewById(R.id.ratingField_rateFeedbackLayout)).getRating() == 0.0F)
            validationError = AppBaseActivity.buildRequiredFieldMessage(this.fragment.getActivity(), this.fragment.getStringResource(R.string.rating));

        if(!validationError.isEmpty()) {
            d.c.a.b.e.r.d_2.a(this.fragment.getActivity(), validationError, true);
        } else {
            this.fragment.showConfirmDialog(this.fragment.getStringResource(R.string.areYouSure),
                    this.fragment.getStringResource(R.string.yes),
                    this.fragment.getStringResource(R.string.no),
                    new FeedbackSubmitListener2(this.fragment));
        }
    }
}
