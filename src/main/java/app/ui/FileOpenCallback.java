/*
 * Opens a downloaded file in an external viewer after the user confirms a prompt. It builds a VIEW
 * intent with read permission for the stored path and offers it through a chooser. A negative
 * answer does nothing. If opening fails, a message tells the user to open the file from the
 * downloads directory.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

public class FileOpenCallback implements ConfirmCallback {
    private final AppBaseActivity.OpenFileHandler owner;
    private final String path;

    public FileOpenCallback(AppBaseActivity.OpenFileHandler openFileHandler, String path) {
        this.owner = openFileHandler;
        this.path = path;
    }
    @Override
    public void onResult(boolean isPositiveBtn, Object[] args) {
        if (isPositiveBtn) {//open the file
            boolean isOpened;
            String thisFilePath = path;
            Activity activity = owner.activity;
            Uri path;
            try {
                File file = new File(thisFilePath);
                Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Context context = activity.getApplicationContext();
                    path = FileProvider.getUriForFile(activity, context.getPackageName() + ".my.package.name.provider", file);
                } else {
                    path = Uri.fromFile(file);
                }
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intentUrl.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // The MIME type is fixed, so the chooser lists only apps that claim to handle PDF,
                // whatever the file actually is.
                intentUrl.setDataAndType(path, "application/pdf");
                activity.startActivity(Intent.createChooser(intentUrl, "Open File"));
                isOpened = true;
            } catch (Exception e) {
                e.printStackTrace();
                isOpened = false;
            }

            // Any exception while building the URI or starting the chooser ends here; success only
            // means the chooser was launched, not that a viewer opened the file.
            if (!isOpened)
                AppUtils.showMessage(activity, activity.getString(R.string.failedToOpenFilePleaseOpenItFromDownloadDirectory), true);
        }
    }
}
