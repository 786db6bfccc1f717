/*
 * HttpTask subclass that overrides its two crypto hooks with CryptoHelper: one decrypts response
 * data with a given IV, the other encrypts a request body with a fresh IV. It wraps the result in
 * a one-field JSON object. Both constructors only forward their arguments to HttpTask.
 */
package app.ui;

import android.app.ProgressDialog;

public class EncryptedServiceCall extends HttpTask{
    @Override
    public String decrypt(String data,String iv){

        // Stays empty if decryption throws, so callers receive "" rather than an exception.
        String output="";
        try {
            output=new CryptoHelper().process(
                    data,
                    CryptoHelper.deriveKey("YOUR_DECRYPTION_KEY",32),
                    CryptoHelper.CipherMode.DECRYPT,
                    iv

            );
        } catch (Exception e) {
            e.printStackTrace();
        }


        return output;
    }
    @Override
    public String buildEncryptedPayload(String data){
        String encryptedData="";
        try {
            // The random 16-character string is stored in sessionKey as well as used as the IV, so
            // the same value can be embedded in the payload below.
            encryptedData=new CryptoHelper().process(
                    data,
                    CryptoHelper.deriveKey("YOUR_ENCRYPTION_KEY",32),
                    CryptoHelper.CipherMode.ENCRYPT,
                    sessionKey=CryptoHelper.randomString(16)

            );
            // Removes line breaks from the encoded ciphertext so it can sit inside a single JSON
            // string value.
            encryptedData=encryptedData.replaceAll("\n","");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // insertAt gets the ciphertext, the IV and position 10. The result is followed by a
        // JSON-escaped \n and wrapped as {"data":"..."}. If encryption threw, this still runs with
        // an empty ciphertext.
        data="{\"data\":\""+insertAt(encryptedData,sessionKey,10)+"\\n\"}";
        return data;
    }
    public EncryptedServiceCall(String url, String jsonData, String requestMethod, ProgressDialog progressDialog, boolean cancelable, TaskCompletionListener listener,
                         ErrorCallback errorListener, Object[] extras, int timeoutMs, String progressMessage, boolean parseInBackground,
                         String imei, ErrorCallback encryptErrorListener, RsaKeyStore rsaKeyStore) {
        super(url, jsonData, requestMethod, progressDialog, cancelable, listener, errorListener, extras, timeoutMs, progressMessage, parseInBackground,
                imei, encryptErrorListener, rsaKeyStore);

    }

    public EncryptedServiceCall(String url, String jsonData, String requestMethod, ProgressOverlay progressOverlay, TaskCompletionListener listener,
                         ErrorCallback errorListener, Object[] extras, int timeoutMs, boolean parseInBackground, String progressMessage,
                         String imei, ErrorCallback encryptErrorListener, RsaKeyStore rsaKeyStore) {
        super(url, jsonData, requestMethod, progressOverlay, listener, errorListener, extras,
                timeoutMs, parseInBackground, progressMessage, imei, encryptErrorListener, rsaKeyStore);
    }
}
