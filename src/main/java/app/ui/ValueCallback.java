package app.ui;

/**
 * Receives an int choice; PaymentResultCallback passes its request's extras[0].
 */
public interface ValueCallback {
    public void onValueSelected(int data);
}
