/*
 * Passes each response, together with the stored fragment, to NewUserFragment.handleRegisterResult
 * and leaves all handling to it.
 */
package app.ui;

public class RegisterResultCallback implements ResultCallback {
    public final NewUserFragment target;

    public RegisterResultCallback(NewUserFragment target) {
        this.target = target;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        NewUserFragment.handleRegisterResult(target, task, result, args);
    }
}
