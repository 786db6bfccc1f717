package app.ui;

/**
 * Body of a feedback-request notification (event type 9990), read from its JSON.
 */
public class FeedbackNotification {
    public String agreeNo;
    public String feedbackId;
    public String requestNo;
    public String requestType;
    public String arabicDesc;
    public String englishDesc;
}
