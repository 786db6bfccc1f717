package app.ui;

/**
 * Told the rating once the feedback is sent; FeedbackResultCallback passes its request's extras[0].
 */
public interface FeedbackSentCallback {
    public void onFeedbackSent(int rating);
}
