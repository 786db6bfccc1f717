/*
 * Turns a list of named parameters into a JSON object body, appends the api name to the base URL
 * and starts an HttpTask or an EncryptedServiceCall that reports back to this instance.
 * parseResponse reads the key apiName plus "Result" as the type in responseClass and then calls
 * completionListener.onResponse. Fields such as timeoutMs and progressTitle must be set before
 * execute, which copies them into the task. Each instance holds one request's state, so a second
 * execute overwrites the first.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body, picks the task type and executes it. It also serves as that task's
 * TaskCompletionListener and error callback, then hands the parsed value to completionListener.
 */
public class RequestManager  implements TaskCompletionListener, ErrorCallback
{
    /**
     * Passed into the task's timeoutMs parameter and from there to HttpClientFactory.create.
     */
    public int timeoutMs = 60000;
    /**
     * Becomes the task's progressMessage, shown on the dialog through publishProgress.
     */
    public String progressTitle = "Progressing...";
    public boolean parseInBackground;
    public ProgressOverlay progressOverlay;
    public Activity activity;
    public String apiName;
    public Class<?> responseClass;
    public ErrorCallback errorListener;
    /**
     * Set from execute's last argument, which all three wrappers pass as null; notifyError
     * forwards to it.
     */
    public ErrorCallback encryptErrorListener;
    public ResultCallback completionListener;
    public Object[] extras;
    public boolean cancelable;
    public ProgressDialog progressDialog;
    public String url;
    public String requestMethod;

    public RequestManager(Activity activity){
        this.activity=activity;
    }

    /**
     * For String and primitive types, a missing or mistyped key keeps the default: an empty
     * string, 0, 0.0 or false. Example: apiName login, responseClass int and reply
     * {"loginResult":7} give 7, while {} gives 0. An empty reply skips everything and gives null.
     */
    public void parseResponse(HttpTask task){
        Object result = null;
        if (task.response!=null && !task.response.trim().isEmpty()){
            try{

                Gson mapper = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer(this)).create();

                // Class objects are unique per type, so == picks the branch. Integer.class is not
                // int.class, so boxed types fall through to the Gson branch.
                if (this.responseClass==String.class){
                    String res = "";
                    try{
                        res = new JSONObject(task.response).getString(this.apiName+"Result");

                    }
                    catch (Exception ne){

                    }
                    result = res;
                }
                else if (this.responseClass== int.class){
                    int res = 0;
                    try{
                        res = new JSONObject(task.response).getInt(this.apiName+"Result");

                    }
                    catch (Exception ne){

                    }
                    result = res;

                }
                else if (this.responseClass==long.class){
                    long res = 0;
                    try{
                        res = new JSONObject(task.response).getLong(this.apiName+"Result");

                    }
                    catch (Exception ne){

                    }
                    result = res;
                }
                else if (this.responseClass==double.class){
                    double d = 0;
                    try{
                        d = new JSONObject(task.response).getDouble(this.apiName+"Result");

                    }
                    catch (Exception ne){

                    }
                    result = d;
                }
                else if (this.responseClass==boolean.class){
                    boolean b = false;
                    try{
                        b = new JSONObject(task.response).getBoolean(this.apiName+"Result");

                    }
                    catch (Exception ne){

                    }
                    result = b;
                }
                else if (this.responseClass==JSONArray.class){
                    JSONArray arr = null;
                    try{
                        arr = new JSONObject(task.response).getJSONArray(this.apiName+"Result");
                    }
                    catch (Exception ex){
                    }
                    result = arr;

                }
                else {
                    // Prefers the object under the Result key and falls back to mapping the whole
                    // reply. Example: {"getUserResult":{"id":1}} maps the inner object, and a bare
                    // {"id":1} is mapped as is.
                    JSONObject res = null;
                    try{
                        res = new JSONObject(task.response).getJSONObject(this.apiName+"Result");
                    }
                    catch (Exception ne){
                        try {
                            res = new JSONObject(task.response);
                        }
                        catch (JSONException jEx){
                            jEx.printStackTrace();
                        }
                    }
                    if (res!=null){
                        result = mapper.fromJson(res.toString(), responseClass);
                    }

                }

            }
            catch(Exception ex){
                // Reached mainly by Gson mapping failures, since each lookup above swallows its
                // own errors; result stays null.
                if(this.errorListener !=null)
                    this.errorListener.onError(task,ex, this.extras);


            }
        }

        // Runs after errors too, so the listener must accept a null or default result.
        this.completionListener.onResponse(task,result,this.extras);
    }


    public static RequestParam newParam(String name, Object val){
        RequestParam param = new RequestParam();
        param.value = val;
        param.name = name;
        return param;
    }

    public void execute(Class<?> resClass, String url, String api, List<RequestParam> params,String method,
                        ProgressDialog progressDialog, boolean cancelable, ResultCallback completionListener,ErrorCallback errorListener, Object[] extras, boolean parseInBackground, ProgressOverlay progressOverlay, ErrorCallback encryptErrorListener){
        this.responseClass=resClass;
        this.apiName=api;
        this.requestMethod = method;
        this.progressDialog=progressDialog;
        this.cancelable = cancelable;
        this.completionListener=completionListener;
        this.errorListener=errorListener;
        // Example: base "svc" or "svc/" with api "login" both give "svc/login".
        this.url=(url.endsWith("/")?url:url + "/") + api;
        this.extras=extras;
        this.parseInBackground = parseInBackground;
        this.progressOverlay = progressOverlay;
        this.encryptErrorListener  = encryptErrorListener;

        Gson mapper = new Gson();

        String jsonBody = "";
        // Keys follow list order, with commas between entries and values serialized by Gson.
        // Example: a=1 and b="x" give "a":1,"b":"x". An empty list ends up as {}, which the task
        // still treats as a body and sends by POST. Duplicate names are written twice.
        for (int i =0;i<=params.size()-1;i++){
            RequestParam rParam = params.get(i);
            Object pVal = rParam.value;
            jsonBody +=  (i<params.size()-1?("\""+rParam.name+"\":"+mapper.toJson(pVal)+ ","):("\""+rParam.name+"\":"+mapper.toJson(pVal)));
        }

        jsonBody = "{"+jsonBody+"}";
        AsyncTask<String, String, String> client;
        try{
            // URLs starting with the XorDecoder.decodeEmpty() value go through
            // EncryptedServiceCall. Note the argument order: the overlay constructors take
            // parseInBackground before the progress text, and the dialog ones take it after.
            if (this.url.startsWith(XorDecoder.decodeEmpty())){
                if (progressDialog!=null){
                    client = new EncryptedServiceCall(this.url, jsonBody, this.requestMethod, this.progressDialog, cancelable, this, this, extras, this.timeoutMs, this.progressTitle, parseInBackground, AppUtils.getImei(activity), new EncryptErrorHandler(this), new RsaKeyStore(activity, AppBaseActivity.getAppPreferences(activity), 2048));
                }else {
                    client = new EncryptedServiceCall(this.url, jsonBody, this.requestMethod, this.progressOverlay, this, this, extras, this.timeoutMs, parseInBackground, this.progressTitle, AppUtils.getImei(activity), new EncryptErrorHandler(this), new RsaKeyStore(activity, AppBaseActivity.getAppPreferences(activity),2048));
                }
            }
            else {
                if (progressDialog!=null){
                    // Both task kinds get this instance as completion and error listener, the
                    // device IMEI for the payload prefix, and a new RsaKeyStore built with 2048.
                    client = new HttpTask(this.url, jsonBody, this.requestMethod, this.progressDialog, cancelable, this, this, extras, this.timeoutMs, this.progressTitle, parseInBackground, AppUtils.getImei(activity), new EncryptErrorHandler(this), new RsaKeyStore(activity, AppBaseActivity.getAppPreferences(activity), 2048));
                }else {
                    client = new HttpTask(this.url, jsonBody, this.requestMethod, this.progressOverlay, this, this, extras, this.timeoutMs, parseInBackground, this.progressTitle, AppUtils.getImei(activity), new EncryptErrorHandler(this), new RsaKeyStore(activity, AppBaseActivity.getAppPreferences(activity), 2048));
                }
            }
            // If building or starting the task throws, the exception is only printed and no
            // callback fires.
            client.execute();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Relays task errors to the caller's errorListener; when it is null, they are dropped.
     */
    @Override
    public void onError(HttpTask task, Exception exception, Object[] extras) {
        if (this.errorListener!=null){
            this.errorListener.onError(task, exception, extras);
        }
    }

    /**
     * Handles crypto failures. For an AppBaseActivity it reports the exception with a prefix of
     * the stored key string, then forwards to encryptErrorListener. Only the two checked key
     * exceptions are caught here.
     */
    public static void notifyError(RequestManager manager, HttpTask task, Exception exception, Object[] extras) {


        if (manager.activity!=null && (manager.activity instanceof AppBaseActivity)){
            try {
                String skeyPub = RsaKeyStore.getStoredKeyString(manager.activity);
                AppBaseActivity.reportException((AppBaseActivity)manager.activity, "RSA Manager , spup = " + skeyPub.substring(0,91),exception);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (InvalidKeySpecException ex) {
                ex.printStackTrace();
            }
        }

        if (manager.encryptErrorListener!=null){
            manager.encryptErrorListener.onError(task, exception, extras);
        }
    }

    /**
     * All three wrappers pass parseInBackground false, so parsing runs on the UI thread in
     * onPostExecute.
     */
    public void executeWithProgressDialog(Class<?> resClass, String url, String api, List<RequestParam> params,String method, ProgressDialog progressDialog, boolean cancelable, ResultCallback completionListener,ErrorCallback errorListener, Object[] extras){
        execute(resClass,url, api, params, method, progressDialog, cancelable,completionListener,errorListener,extras, false, null, null);
    }

    public void executeWithView(Class<?> resClass, String url, String api, List<RequestParam> params, String method, ProgressOverlay progressOverlay,ResultCallback completionListener,ErrorCallback errorListener, Object[] extras){
        // Overlay variant; with no dialog, cancelable is passed as false.
        execute(resClass,url, api, params, method, null, false,completionListener,errorListener, extras, false, progressOverlay, null);
    }

    public void executeSimple(Class<?> resClass, String url, String api, List<RequestParam> params, String method, ResultCallback completionListener,ErrorCallback errorListener, Object[] extras){
        // Passes neither a dialog nor an overlay, so the task shows no progress.
        execute(resClass,url, api, params, method, null, false,completionListener,errorListener,extras, false, null, null);
    }
}
