package app.ui;

/**
 * Answer of a two-button confirm dialog (DialogHelper.showConfirmDialog): true for the positive
 * button, with the caller's pass-through values.
 */
public interface ConfirmCallback {
    void onResult(boolean confirmed, Object[] args);
}
