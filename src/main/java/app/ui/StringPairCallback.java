package app.ui;

public interface StringPairCallback {
    void onPair(String cardIdpanNo, String expiryDate);
}
