/*
 * Shows a rate-and-feedback form. setFeedbackDetails stores the sender's details, the title and a
 * FeedbackSentCallback. onCreateView copies the title, subject, name and mobile number from those
 * fields into the layout, so the setter must run before the view is created for them to appear.
 * The submit and cancel listeners each get this fragment and read its public fields from there.
 * onError turns a failed HttpTask into one message.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.http.conn.HttpHostConnectException;

import net.BrabeNia.BrabeNiaCApp.R;

public class RateFeedbackFragment extends BaseFragment implements ErrorCallback {

    public LayoutInflater inflater;
    public View rootView;
    public ProgressDialog progressDialog;

    public String userId;
    public String name;
    public String mobileNo;
    public String subject;
    public String email;
    public String message;
    public FeedbackSentCallback callback;
    public String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false, so the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.rate_and_feedback_layout, container, false);
        setTextViewText(rootView, R.id.titleField, title);
        setTextViewText(rootView, R.id.subjectField_rateFeedbackLayout, subject);
        setTextViewText(rootView, R.id.nameField_rateFeedbackLayout, name);
        setTextViewText(rootView, R.id.mobileNoField_rateFeedbackLayout, mobileNo);
        // The listener receives the whole fragment, not single values, so fields changed after
        // this point are still seen at submit time.
        rootView.findViewById(R.id.submitBtn_rateFeedbackLayout).setOnClickListener(new FeedbackSubmitListener(this));
        rootView.findViewById(R.id.cancelBtn_rateFeedbackLayout).setOnClickListener(new FeedbackCancelClickListener(this));
        return rootView;
    }

    @Override
    public void onError(HttpTask task, Exception exception, Object[] data) {
        // no internet connection, server down, or a general failure
        String errorMessage;
        // Connectivity is checked first, so having no network wins even when the exception is a
        // HttpHostConnectException.
        if (!isNetworkAvailable()) {
            errorMessage = getString(R.string.noInternetConnection);
        } else if (exception != null && exception.getClass() == HttpHostConnectException.class) {
            errorMessage = getString(R.string.serverDown);
        } else {
            // A null exception still produces a message, with the literal text "null" after the
            // error prefix.
            errorMessage = getString(R.string.error) + ": " + (exception == null ? "null" : exception.getMessage());
        }

        showErrorMessage(errorMessage);
    }

    /**
     * The parameter order (message before email) differs from the field order, so callers must
     * pass them by position with care. userId, email and message are only stored here.
     */
    public void setFeedbackDetails(String userId, String name, String mobileNo, String subject, String message,
                                   String email, String title, FeedbackSentCallback callback) {
        this.userId = userId;
        this.name = name;
        this.mobileNo = mobileNo;
        this.subject = subject;
        this.email = email;
        this.message = message;
        this.callback = callback;
        this.title = title;
    }
}
