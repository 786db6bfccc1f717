/*
 * Builds Apache DefaultHttpClient instances that use one timeout value for both connecting and
 * waiting for data.
 */
package app.ui;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {

    /**
     * A client whose connect and read timeouts are timeoutMs.
     */
    public static DefaultHttpClient create(int timeoutMs) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        // The socket timeout limits each wait for incoming data, not the whole request.
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        return client;
    }
}
