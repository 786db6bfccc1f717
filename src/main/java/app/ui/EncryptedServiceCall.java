package app.ui;

import android.app.ProgressDialog;

public class EncryptedServiceCall extends HttpTask{
    @Override
    public String decrypt(String data,String iv){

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
            encryptedData=new CryptoHelper().process(
                    data,
                    CryptoHelper.deriveKey("YOUR_ENCRYPTION_KEY",32),
                    CryptoHelper.CipherMode.ENCRYPT,
                    sessionKey=CryptoHelper.randomString(16)

            );
            encryptedData=encryptedData.replaceAll("\n","");

        } catch (Exception e) {
            e.printStackTrace();
        }
        data="{\"data\":\""+insertAt(encryptedData,sessionKey,10)+"\\n\"}";
        return data;
    }
    public EncryptedServiceCall(String url, String jsonData, String imei, ProgressDialog dialog, boolean showError, TaskCompletionListener listener,
                         ErrorCallback errorHandler, Object[] context, int maxWaitTime, String callID, boolean useEncryption,
                         String publicKeyPath, ErrorCallback pubKeyFailureHandler, RsaKeyStore rsaKeyStore) {
        super(url, jsonData, imei, dialog, showError, listener, errorHandler, context, maxWaitTime, callID, useEncryption,
                publicKeyPath, pubKeyFailureHandler, rsaKeyStore);

    }

    public EncryptedServiceCall(String url, String jsonData, String imei, ProgressOverlay progressOverlay, TaskCompletionListener listener,
                         ErrorCallback errorHandler, Object[] context, int maxWaitTime, boolean useEncryption, String callID,
                         String publicKeyPath, ErrorCallback pubKeyFailureHandler, RsaKeyStore rsaKeyStore) {
        super(url, jsonData, imei, progressOverlay, listener, errorHandler, context,
                maxWaitTime, useEncryption, callID, publicKeyPath, pubKeyFailureHandler, rsaKeyStore);
    }
}
