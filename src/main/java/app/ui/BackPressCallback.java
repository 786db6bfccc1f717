/*
 * Triggers the fragment activity's back navigation when a confirmation comes back positive; a
 * negative answer leaves the screen as it is.
 */
package app.ui;

public class BackPressCallback implements ConfirmCallback {
    public final RateFeedbackFragment fragment;

    public BackPressCallback(RateFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean result, Object[] extra) {
        if (result) {
            fragment.getActivity().onBackPressed();
        }
    }
}
