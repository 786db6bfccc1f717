/*
 * Sends requests through the request manager that AppBaseActivity.newRequest returns, and records
 * which callbacks fire. Outcome serves as the result callback and the general error callback, and
 * its encrypt() lambda is the separate encryption-error callback. send adds the common parameters,
 * the device fingerprint and the test's name/value pairs, then waits until onResponse marks the
 * request done; every request here is therefore expected to reach onResponse, with a null result
 * when it fails. One test swaps in a new key pair after a successful key exchange, so the next
 * reply cannot be decrypted. The other points both envelopes at a local port with nothing
 * listening.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.ui.AppBaseActivity;
import app.ui.CryptoHelper;
import app.ui.ErrorCallback;
import app.ui.HttpTask;
import app.ui.RequestManager;
import app.ui.RequestParam;
import app.ui.ResultCallback;
import app.ui.RsaKeyStore;
import app.ui.XorDecoder;
import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CustomerAgreements;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_RequestPKResult;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Issue 5: requests built by the app's RequestManager (as AppBaseActivity.newRequest builds them): what a failed
 * or undecryptable reply, in either envelope, gives the callbacks.
 */
public class RequestManagerTest extends AppTestBase {

    /** What one request handed to its callbacks. */
    static class Outcome implements ResultCallback, ErrorCallback {
        /**
         * Only onResponse sets this, and send waits on it alone; an error that never led to
         * onResponse would leave send waiting.
         */
        boolean done;
        Object result;
        Exception error, encryptError;

        @Override public <T> void onResponse(HttpTask task, T r, Object[] extras) { result = r; done = true; }
        @Override public void onError(HttpTask task, Exception ex, Object[] extras) { error = ex; }

        /**
         * Kept apart from onError, so a test can tell a decryption failure (encryptError) from a
         * transport failure (error).
         */
        ErrorCallback encrypt() { return (task, ex, extras) -> encryptError = ex; }
    }

    private static Outcome send(AppBaseActivity activity, Class<?> type, String url, String api, String... nameValues) {
        List<RequestParam> params = new ArrayList<>();
        AppBaseActivity.addCommonParams(true, true, params, activity);
        params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
        // Arguments are read in name, value pairs; for example "PK", pk, "stsb", nonce adds two
        // parameters, and an odd count throws on the last name.
        for (int i = 0; i < nameValues.length; i += 2) params.add(RequestManager.newParam(nameValues[i], nameValues[i + 1]));
        Outcome o = new Outcome();
        // The same Outcome is passed as both the result and the error callback, and its encrypt()
        // lambda as the last argument.
        activity.newRequest().execute(type, url, api, params, "POST", null, false, o, o, null, false, null, o.encrypt());
        waitFor(api, () -> o.done);
        return o;
    }

    /** requestPK with this device's public key (the key store RequestManager reads) and a nonce. */
    private static Utils_RequestPKResult requestPK(AppBaseActivity activity, String nonce) throws Exception {
        // Opens the key store over the app's preferences with a 2048-bit size, the store
        // RequestManager reads, so the public key sent is the one the device will use.
        RsaKeyStore keys = new RsaKeyStore(activity, AppBaseActivity.getAppPreferences(activity), 2048);
        String pk = RsaKeyStore.toXmlString(RsaKeyStore.parsePublicKey(keys.getPublicKeyString()));
        // The cast result is null when the request failed.
        return (Utils_RequestPKResult) send(activity, Utils_RequestPKResult.class, XorDecoder.decodeEmptyFallback(), "requestPK", "PK", pk, "stsb", nonce).result;
    }

    /** A host activity on a device with an id (Robolectric's device has none), sent as DEVID and heading envelope H. */
    private static AppBaseActivity activity() {
        // ANDROID_ID is set before the activity starts, so the request parameters carry a device
        // id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        return start(LoginActivity.class, new Intent());
    }

    @Test
    public void replyToAKeyTheDeviceNoLongerHoldsGivesNullThroughTheEncryptionErrorOnly() throws Exception {
        AppBaseActivity activity = activity();
        // A resultCode of 0 is taken to mean the server accepted this device's key for a random
        // 32-character nonce.
        assertEquals(0, requestPK(activity, CryptoHelper.randomString(32)).resultCode);
        // The app's own reset after a failed key exchange: a new key pair the server has not been sent.
        new RsaKeyStore(activity, AppBaseActivity.getAppPreferences(activity), 2048, true, true);

        Outcome o = send(activity, Utils_Public_CustomerAgreements.class, XorDecoder.decodeEmptyFallback(), "getUserAgreements",
                "username", "ahmad.k@example.com", "password", "Test1234");
        // The undecryptable reply gives onResponse a null result, reports through the encryption
        // callback, and leaves onError unused.
        assertNull(o.result);
        assertNotNull(o.encryptError);
        assertNull(o.error);
    }

    @Test
    public void noServerListeningGivesNullAndTheErrorCallbackInBothEnvelopes() throws Exception {
        AppBaseActivity activity = activity();
        int port;
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening on it
        // when the request goes out.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        String dead = "http://127.0.0.1:" + port;

        // The main envelope is aimed at the closed port.
        Outcome main = send(activity, Utils_RequestPKResult.class, dead + "/svc/", "requestPK", "PK", "", "stsb", "x");
        assertNull(main.result);
        assertNotNull(main.error);

        // The report envelope reads its address from the report.url property, so the test points
        // it at the closed port and restores the old value in finally.
        String report = System.getProperty("report.url");
        System.setProperty("report.url", dead + "/rpt/");
        try {
            Outcome rpt = send(activity, Utils_ResultCodeClass.class, XorDecoder.decodeEmpty(), "reportMsgFromDevice", "description", "x");
            assertNull(rpt.result);
            assertNotNull(rpt.error);
        } finally {
            System.setProperty("report.url", report);
        }
    }
}
