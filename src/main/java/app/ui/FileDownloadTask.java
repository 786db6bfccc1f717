/*
 * Background task that fetches a file from url and saves it under fileName in the Download folder
 * of external storage. doInBackground opens the connection and writes params as a URL-encoded body
 * when they are present. It then streams the reply to disk, rejecting an empty reply or a saved
 * file that contains "Runtime Error", and sets filePath and downloaded. onPreExecute and
 * onPostExecute show and hide the progress overlay. When the task ends, the listener's activity
 * either offers to open the file or shows a failure message.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

import org.apache.http.NameValuePair;

public class FileDownloadTask extends AsyncTask<Void, Void, String> {
    public Activity context;
    public String fileName = "";
    public String url = "";
    public List<NameValuePair> params = null;
    /**
     * This flag is set to true only after the file is written and passes the error-page check.
     * onPostExecute decides success by the flag, not by the returned message.
     */
    public boolean downloaded = false;
    public ProgressOverlay progressHolder;
    public String filePath = "";
    /**
     * When set, it must be an AppBaseActivity.DownloadListener, because onPostExecute casts it to
     * that type.
     */
    public DownloadCallback listener;


    /**
     * Downloading file in background thread
     */
    @Override
    public String doInBackground(Void... unused) {
        String result = "";
        File pdfFile = null;
        HttpURLConnection connection;

        try {
            URL fileUrl = new URL(this.url);
            connection = (HttpURLConnection) fileUrl.openConnection();
            connection.setRequestMethod("GET");  //Use "GET" for downloading file
            connection.setDoOutput(true);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            // With params, the encoded pairs are written as the request body before connecting.
            // For example, name "a" with value "x y" is sent as "a=x+y".
            if (null != params) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(buildQuery(params));
                writer.flush();
                writer.close();
                os.close();
            }
            connection.connect();
        } catch (IOException e) {
            if (null != context && context instanceof AppBaseActivity)
                AppBaseActivity.reportException((AppBaseActivity) context, "Downlaod file , doInBackground", e);
            return e.getMessage();
        }

        //download the file
        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Download");
        pdfFile = new File(direct, fileName);
        // filePath is set before anything is written, so it names the target even when the
        // download fails.
        filePath = pdfFile.getPath();
        // An existing file of the same name is removed first, so a failed download can't leave old
        // content behind.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        // mkdirs returns false when the folder already exists, so the isDirectory check lets an
        // existing folder through.
        if (!direct.mkdirs() && !direct.isDirectory())
            return "Unable to create folder";
        else {
            // The streams are closed, and the connection released, on every path.
            try (InputStream input = connection.getInputStream();
                 FileOutputStream output = new FileOutputStream(direct + "/" + fileName)) {
                // The body is copied in 1 KB chunks. If the stream ends at once, receivedData
                // stays false and the zero-byte reply becomes an "Empty file" error.
                byte data[] = new byte[1024];
                boolean receivedData = false;
                int count;
                while ((count = input.read(data)) != -1) {
                    receivedData = true;
                    output.write(data, 0, count);
                }
                if (!receivedData)
                    throw new Exception("Empty file");

                output.close();
                input.close();

                // The saved file is read back line by line into text, for the error-page check
                // below.
                StringBuilder text = new StringBuilder();

                // a server error page saved in place of the file is discarded
                try (BufferedReader br = new BufferedReader(new FileReader(pdfFile))) {
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();

                    if (text.indexOf("Runtime Error") > -1) {
                        pdfFile.delete();
                        downloaded = false;
                        return "Error in downloading file";
                    }
                } catch (IOException e) {
                    // a file that can't be read back still counts as downloaded
                }

                downloaded = true;
                result = "OK";

            } catch (Exception e) {
                // Any other failure, including the empty-file case, is reported like a connection
                // failure, and its message is returned.
                if (null != context && context instanceof AppBaseActivity)
                    AppBaseActivity.reportException((AppBaseActivity) context, "Downlaod file , doInBackground", e);
                return e.getMessage();
            } finally {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Before starting background thread
     * We'll show the indeterminate progress initially.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Progress is shown only when the overlay exists and its progress bar is either missing or
        // not yet shown.
        if (null != progressHolder && ((null != progressHolder.progressBar && !progressHolder.progressBar.isShown())
                || null == progressHolder.progressBar))
            progressHolder.showProgress(true);
    }

    /**
     * After the task is complete
     * Task after completing the process
     */
    @Override
    public void onPostExecute(String message) {
        super.onPostExecute(message);
        // Progress is hidden only when the overlay has a progress bar.
        if (null != progressHolder && null != progressHolder.progressBar)
            progressHolder.hideProgress(true);
        // With no listener, the outcome is dropped and no message is shown.
        if (null != listener) {
            AppBaseActivity.DownloadListener downloadListener = (AppBaseActivity.DownloadListener) listener;
            if (downloaded) {
                // offer to open the downloaded file
                new DialogHelper().showConfirmDialog(downloadListener.activity, downloadListener.activity.getString(R.string.downloadAsPDF),
                        downloadListener.activity.getString(R.string.doneSucessfully) + "\n" + filePath,
                        downloadListener.activity.getString(R.string.viewFile),
                        downloadListener.activity.getString(R.string.close),
                        false, new FileOpenCallback(downloadListener, filePath), null);
            } else
                AppUtils.showMessage(downloadListener.messageTarget,
                        downloadListener.activity.getString(R.string.failedToDownloadFile), true);
        }
    }

    public FileDownloadTask(Activity context, ProgressOverlay progressHolder) {
        this.progressHolder = progressHolder;
        this.context = context;
    }

    /**
     * Joins the pairs as name=value with '&' between them, each side UTF-8 URL-encoded; an empty
     * list gives an empty string. For example, pairs (id, 7) and (q, a&b) give "id=7&q=a%26b".
     */
    public final String buildQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}
