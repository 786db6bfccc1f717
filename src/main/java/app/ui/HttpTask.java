/*
 * Background task that sends one HTTP request, keeps the reply text in response, and hands itself
 * to the RequestManager listener for parsing. doInBackground chooses executeGet for a null or
 * empty body and executePost otherwise. The POST path wraps the JSON through buildEncryptedPayload
 * and unwraps the reply with decrypt, so both run on the same instance and in that order. Progress
 * is shown either in a ProgressDialog or in a ProgressOverlay: it appears in onPreExecute, gets
 * its text from publishProgress and is hidden in onPostExecute. Transport errors go to
 * errorListener and crypto errors to encryptErrorListener, each with extras.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import java.util.Scanner;

import app.util.AppUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpTask extends AsyncTask<String, String , String> {

    public String url;
    public String jsonBody;
    public String requestMethod;
    public ProgressDialog progressDialog;
    public TaskCompletionListener completionListener;
    public ErrorCallback errorListener;
    /**
     * Reply text set by executeGet or executePost, already decrypted on POST; doInBackground sets
     * it to empty when an exception escapes the request.
     */
    public String response;
    public Object[] extras;
    public boolean cancelable;
    public ProgressOverlay progressView;
    /**
     * Read only on the POST path through HttpClientFactory.create; executeGet sets its own fixed
     * timeouts.
     */
    public int timeoutMs;
    public String progressMessage;
    /**
     * True runs parseResponse on the worker thread in doInBackground; false runs it on the UI
     * thread in onPostExecute.
     */
    public boolean parseInBackground;
    public String imei;
    public RsaKeyStore rsaKeyStore;
    public ErrorCallback encryptErrorListener;

    /**
     * Shared by both constructors for the fields they have in common; a null reqMethod becomes
     * GET.
     */
    public final void init(String aUrl, String aJson, String reqMethod, TaskCompletionListener listener, ErrorCallback errorListener,
                     Object[] extras, int timeoutMs, boolean parseInBackground, String progressMessage, String imei, ErrorCallback encryptErrorListener, RsaKeyStore rsaKeyStore){
        this.url=aUrl;
        this.jsonBody=aJson;
        this.requestMethod = ((reqMethod==null || reqMethod.trim() == "")?"GET":reqMethod);
        this.completionListener=listener;
        this.errorListener=errorListener;
        this.extras=extras;
        this.timeoutMs=timeoutMs;
        this.parseInBackground = parseInBackground;
        this.progressMessage = progressMessage;
        this.imei = imei;
        this.encryptErrorListener = encryptErrorListener;
        this.rsaKeyStore = rsaKeyStore;
    }

    /**
     * Dialog variant. Cancelling the dialog calls cancel(true), after which AsyncTask skips
     * onPostExecute, so the listener is reached only if parsing already ran in the background.
     */
    public HttpTask(String aUrl, String aJson, String requestMethod, ProgressDialog progressDialog, boolean cancelable,TaskCompletionListener listener, ErrorCallback errorListener,
                    Object[] extras, int timeoutMs, String progressMessage, boolean parseInBackground, String imei, ErrorCallback encryptErrorListener, RsaKeyStore rsaKeyStore){

        init(aUrl, aJson, requestMethod, listener, errorListener,extras,timeoutMs, parseInBackground, progressMessage, imei, encryptErrorListener, rsaKeyStore);

        this.progressDialog = progressDialog;
        this.cancelable = cancelable;

        if (progressDialog!=null){
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    HttpTask.this.cancel(true);
                }
            });
        }
    }

    /**
     * Overlay variant: progressDialog stays null and cancelable false, so progressView drives the
     * progress UI.
     */
    public HttpTask(String aUrl, String aJson, String requestMethod, ProgressOverlay progressView, TaskCompletionListener listener, ErrorCallback errorListener,
                    Object[] extras, int timeoutMs, boolean parseInBackground, String progressMessage, String imei, ErrorCallback encryptErrorListener, RsaKeyStore rsaKeyStore){
        init(aUrl, aJson, requestMethod, listener, errorListener,extras,timeoutMs, parseInBackground, progressMessage, imei, encryptErrorListener, rsaKeyStore);
        this.progressView = progressView;
    }

    /**
     * Exactly one of doInBackground or onPostExecute calls parseResponse, chosen by
     * parseInBackground. completionListener must be a RequestManager, or the cast throws.
     */
    @Override
    public String doInBackground(String... params){
        publishProgress(this.progressMessage);
        try {
            // Any non-empty body goes to executePost, which always sends POST whatever
            // requestMethod says.
            if (jsonBody==null || jsonBody.isEmpty()){
                executeGet();
            }
            else{
                executePost();
            }

        } catch (Exception e) {
            // Only exceptions that escape executeGet or executePost land here, since both catch
            // their own. An empty response makes parseResponse return a null result.
            if (this.errorListener!=null){
                this.errorListener.onError(this, e, extras);
            }
            response = "";
        }
        if (parseInBackground){
            ((RequestManager)(this.completionListener)).parseResponse(this);
        }
        return response;
    }

    /**
     * requestMethod is applied here, so a non-GET method with an empty body still takes this path.
     * On a failure, including an error status that makes getInputStream throw, errorListener is
     * told and response keeps its earlier value.
     */
    public final void executeGet() {
        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);

            conn.setRequestMethod(this.requestMethod);
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            InputStream stream = conn.getInputStream();
            response = readStream(stream);

            stream.close();
        } catch (Exception e) {
            if (errorListener!=null){
                errorListener.onError(this, e, extras);
            }
        }
    }

    /**
     * The \A delimiter matches only at the start of input, so the single token is the whole
     * stream; a stream with no data has no token and gives an empty string.
     */
    public static String readStream(InputStream stream) {
        String data = "";
        Scanner s = new Scanner(stream).useDelimiter("\\A");
        data = s.hasNext() ? s.next() : "";
        return data;
    }


    /**
     * Turning off Expect: 100-continue sends the body together with the headers instead of waiting
     * for the server to accept them first. If execute throws, response stays unset and
     * errorListener is told.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void executePost(){
        try{
            DefaultHttpClient httpClient = HttpClientFactory.create(this.timeoutMs);
            HttpParams ps = httpClient.getParams();
            HttpProtocolParams.setUseExpectContinue(ps, false );

            HttpPost httppost = new HttpPost(this.url);

            String content = buildEncryptedPayload(this.jsonBody);

            StringEntity entity = new StringEntity(content,"UTF-8");
            entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            entity.setContentType("application/json");

            httppost.setEntity(entity);

            HttpResponse resp = httpClient.execute(httppost);
            InputStream stream = resp.getEntity().getContent();

            response = readStream(stream);
            // decrypt catches its own errors and returns an empty string, so a malformed reply
            // reaches encryptErrorListener rather than errorListener.
            response = decrypt(response,sessionKey);
            stream.close();

        } catch (Exception e) {
            if (errorListener!=null){
                errorListener.onError(this, e, extras);
            }
            e.printStackTrace();
        }
    }

    /**
     * Random 16-character value set by buildEncryptedPayload. It is the last argument to
     * CryptoHelper.process and is also carried inside the RSA block as part of keyMaterial.
     */
    public String sessionKey = "";

    /**
     * The JSON is encrypted with a key derived from a random 32-character string, and newlines are
     * stripped. A block is then spliced in at character 20: the AppUtils.padEnd prefix plus the RSA
     * encryption of plainKey + sessionKey (48 characters). If any step throws,
     * encryptErrorListener is told and whatever encryptedData holds is still wrapped and sent.
     */
    public String buildEncryptedPayload(String jsonData)
    {
        String encryptedData = "";
        try{
            CryptoHelper aes = new CryptoHelper();
            String plainKey = CryptoHelper.randomString(32);
            // The AES key is derived from plainKey. Only plainKey travels, inside the RSA block,
            // and decrypt derives the reply key the same way from the first 32 characters it
            // recovers.
            String cryptoKey = CryptoHelper.deriveKey(plainKey, 32);
            sessionKey = CryptoHelper.randomString(16);
            encryptedData = aes.process(jsonData, cryptoKey, CryptoHelper.CipherMode.ENCRYPT, sessionKey);
            encryptedData = encryptedData.replaceAll("\n","");
            StringBuilder signatureBuilder = new StringBuilder().append(AppUtils.padEnd(imei, 24, ';'));
            String keyMaterial = plainKey + sessionKey;
            // Use the cached server key when present, otherwise resolve it through the key store
            RSAPublicKey serverKey = AppBaseActivity.rsaPublicKey;
            String publicKey;
            if (serverKey == null) {
                // rsaKeyStore must not be null here. It is only dereferenced when no cached key
                // exists.
                publicKey = rsaKeyStore.resolvePublicKey(rsaKeyStore.activity, RsaKeyStore.loadStoredKey(rsaKeyStore.activity), AppBaseActivity.getServerKeyData());
            } else {
                publicKey = RsaKeyStore.stripXmlWrapper(RsaKeyStore.toXmlString(serverKey));
            }
            String signature = signatureBuilder.append(RsaKeyStore.encryptRsa(keyMaterial, publicKey)).toString();
            // encryptedData needs at least 20 characters, or substring throws. The catch then
            // sends the ciphertext without the block.
            encryptedData = insertAt(encryptedData, signature, 20);
        } catch (Exception e) {
            if (encryptErrorListener!=null){
                encryptErrorListener.onError(this, e, extras);
            }
        }
        // The escaped \n ends the data string with a newline once the server parses the JSON.
        return new StringBuilder().append("{\"data\":\"").append(encryptedData).append("\\n\"}").toString();
    }

    /**
     * Example: insertAt("abcdef", "XY", 2) gives "abXYcdef". position must lie between 0 and the
     * target's length, or substring throws.
     */
    public static String insertAt(String target, String insert, int position){
        return new StringBuilder().append(target.substring(0,position)).append(insert).append(target.substring(position)).toString();
    }

    /**
     * Reverses the POST framing. The 344 characters after the first 20 form the RSA block.
     * rsaKeyStore decrypts it, the first 32 characters give the AES key through deriveKey, and the
     * rest go into process's last slot. Example: a 400-character reply gives a block of characters
     * 20 to 363 and a ciphertext of characters 0 to 19 plus 364 to 399, 56 in all. A reply shorter
     * than 364 characters throws, which reaches encryptErrorListener and yields an empty string.
     */
    public String decrypt(String data, String key)
    {
        String decryptedData = "";
        try{
            CryptoHelper aes = new CryptoHelper();
            String signature = data.substring(20,20 + 344);
            String rsaDecrypted = rsaKeyStore.decrypt(signature);
            String cryptoKey =  CryptoHelper.deriveKey(rsaDecrypted.substring(0,32), 32);
            String cipherData = data.substring(0,20) + data.substring(344 + 20);
            decryptedData = aes.process(cipherData, cryptoKey, CryptoHelper.CipherMode.DECRYPT, rsaDecrypted.substring(32));
        } catch (Exception e) {
            if (encryptErrorListener!=null){
                encryptErrorListener.onError(this, e, extras);
            }
            decryptedData = "";
        }
        return decryptedData;
    }

    /**
     * When parsing was deferred, the completion callback runs before the progress UI is hidden.
     * The overlay is hidden only when no showing dialog was dismissed.
     */
    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (this.parseInBackground==false){
            ((RequestManager)(this.completionListener)).parseResponse(this);
        }
        try{
            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            else{
                if (progressView!=null && progressView.progressBar!=null){
                    progressView.hideProgress(true);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The else pairs with the dialog check, so a dialog that is already showing also falls through
     * to the overlay branch. The overlay is shown when its bar is missing or not shown.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();

        try{
            if (progressDialog!=null && progressDialog.isShowing()==false){
                if (cancelable==true){
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    });
                }
                progressDialog.show();
            }
            else{
                if (progressView!=null && (progressView.progressBar==null || progressView.progressBar.isShown()==false)){
                    progressView.showProgress(true);
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only the first message is used, and only on the dialog; the overlay gets no text.
     */
    @Override
    public void onProgressUpdate(String... message){
        super.onProgressUpdate(message);
        try{
            if (progressDialog!=null){
                progressDialog.setMessage(message[0]);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
