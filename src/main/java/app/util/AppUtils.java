package app.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.ui.CallConfirmDialogListener;
import app.ui.ImageDialogTouchListener;
import app.ui.PasswordStrength;
import app.ui.PermissionRequestListener;
import net.BrabeNia.BrabeNiaCApp.LogoActivity;
import net.BrabeNia.BrabeNiaCApp.R;

/**
 * The app's static helpers: device ids, language, messages and dialogs, fragments, form fields,
 * dates, files and input checks.
 */
public final class AppUtils {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private AppUtils() {
    }

    // ---- Device and app

    /** Device fingerprint, sent as "FRF" with the service calls. */
    public static String getDeviceFingerprint(Context context) {
        return Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
    }

    /**
     * Stable device id (ANDROID_ID), sent as "IMEI" and "DEVID", heading the encrypted request and
     * prefixing the names and keys of the encrypted preferences.
     */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The app's version code, or 0 when the package can't be read. */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // ---- Language and screen

    /** Language code of the current default locale. */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Applies the language ("ar", "en", or "default" for the system's) to the context and the app. */
    public static void setLocale(Context context, String language) {
        Locale locale = "default".equalsIgnoreCase(language) ? Resources.getSystem().getConfiguration().locale
                : new Locale(language);
        Locale.setDefault(locale);
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /** The default locale's language contains "ar". */
    public static boolean isArabic() {
        return Locale.getDefault().getLanguage().toLowerCase().contains("ar");
    }

    /** The context's UI language contains "ar" (Arabic, right to left). */
    public static boolean isArabic(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase().contains("ar");
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- Messages and dialogs

    /** Shows a message as a centred toast; longDuration keeps it up longer. */
    public static void showMessage(final Activity activity, final String message, final boolean longDuration) {
        // Request errors arrive on the request's background thread: the toast is shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /** Shows an error (network, server or result failure) as a toast and writes it to the log. */
    public static void showErrorMessage(final Activity activity, final String message, final boolean longDuration) {
        Log.e("AppUtils", String.valueOf(message));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** One-button alert; the button closes it. */
    public static AlertDialog showAlert(Context context, String title, String message, String button) {
        return showAlert(context, title, message, button, Boolean.FALSE);
    }

    /** One-button alert whose message is HTML when html is TRUE (help texts from the server). */
    public static AlertDialog showAlert(Context context, String title, String message, String button, Boolean html) {
        CharSequence text = Boolean.TRUE.equals(html) ? Html.fromHtml(message) : message;
        return new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                .setPositiveButton(button, null).show();
    }

    /** Dialog around a view, with one button that closes it; callers may rewire its buttons. */
    public static AlertDialog showViewDialog(Activity activity, View view, String title, String button) {
        return new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton(button, null).show();
    }

    /** Inflates the layout and shows it as in showViewDialog. */
    public static AlertDialog showLayoutDialog(Activity activity, int layoutId, String title, String button) {
        return showViewDialog(activity, activity.getLayoutInflater().inflate(layoutId, null), title, button);
    }

    /** Error dialog offering a call to a help number (after a second confirmation). */
    public static void showCallHelpDialog(Activity activity, String title, String message, String cancel,
            String callText, String phoneNumber) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message + "\n" + callText)
                .setPositiveButton(R.string.makeAPhoneCall, new CallConfirmDialogListener(activity, callText, phoneNumber))
                .setNegativeButton(cancel, null).show();
    }

    /**
     * True when the permission is held. Otherwise it is requested (after the explanation, when
     * one is given and due) and the answer arrives in onRequestPermissionsResult.
     */
    public static boolean ensurePermission(Activity activity, String permission, String explanation, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (explanation != null && !explanation.isEmpty()
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity).setMessage(explanation)
                    .setPositiveButton(R.string.ok, new PermissionRequestListener(activity, permission, requestCode)).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }

    // ---- Other apps

    /** Opens the dialer with the number. */
    public static void callNumber(Activity activity, String phoneNumber) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /** Shares a saved image and a link through the app ("facebook", "twitter"), or the chooser. */
    public static void shareImage(Activity activity, String app, String imagePath, String link, String extra) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".my.package.name.provider",
                new File(imagePath));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TEXT, (link + " " + extra).trim()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!startInApp(activity, app, share))
            activity.startActivity(Intent.createChooser(share, app));
    }

    /** Shares appLink through the app ("facebook", "twitter"), or webLink through the chooser. */
    public static void shareLink(Activity activity, String app, String appLink, String webLink, String extra) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, (appLink + " " + extra).trim());
        if (!startInApp(activity, app, share))
            activity.startActivity(Intent.createChooser(share.putExtra(Intent.EXTRA_TEXT, (webLink + " " + extra).trim()), app));
    }

    private static boolean startInApp(Activity activity, String app, Intent intent) {
        intent.setPackage("twitter".equals(app) ? "com.twitter.android" : "com.facebook.katana");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /** Opens the app's store page to rate it (the web page when no store app is there). */
    public static void openStoreForRating(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /** Restarts the app from its launcher screen (language change, lost login or state, failed layout). */
    public static void restartApp(Activity activity) {
        activity.startActivity(new Intent(activity, LogoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- Fragments

    /** Puts the fragment in the container in place of what is there, optionally on the back stack. */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag,
            boolean addToBackStack) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack)
            ft.addToBackStack(tag);
        ft.commit();
    }

    /** Shows the fragment over the whole content, on the back stack (popLastFragment closes it). */
    public static void showFragment(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag)
                .addToBackStack(tag).commit();
    }

    public static void removeFragment(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    public static void popLastFragment(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }

    // ---- Views and form fields

    public static EditText getEditText(View root, int id) {
        return (EditText) root.findViewById(id);
    }

    /** GONE when hidden, else VISIBLE; a missing view is skipped. */
    public static void setViewHidden(View root, int id, boolean hidden) {
        View v = root.findViewById(id);
        if (v != null)
            v.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public static void setViewDisabled(View root, int id, boolean disabled) {
        root.findViewById(id).setEnabled(!disabled);
    }

    /** Sets the visibility of every descendant whose tag equals tag. */
    public static void setVisibilityByTag(ViewGroup group, String tag, int visibility) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag()))
                child.setVisibility(visibility);
            if (child instanceof ViewGroup)
                setVisibilityByTag((ViewGroup) child, tag, visibility);
        }
    }

    public static void rotateView(View view, float fromDegrees, float toDegrees, int durationMs) {
        ObjectAnimator.ofFloat(view, View.ROTATION, fromDegrees, toDegrees).setDuration(durationMs).start();
    }

    /** Whole number in the field with that id, as in getLongValue. */
    public static int getFieldInt(View root, int id, int emptyValue, int invalidValue, int missingValue) {
        return (int) getLongValue(root, id, emptyValue, invalidValue, missingValue);
    }

    public static long getLongValue(View root, int id, long emptyValue, long invalidValue, long missingValue) {
        return getLongValue((TextView) root.findViewById(id), emptyValue, invalidValue, missingValue);
    }

    /** Whole number in the field; emptyValue, invalidValue or missingValue when it holds none. */
    public static long getLongValue(TextView field, long emptyValue, long invalidValue, long missingValue) {
        if (field == null)
            return missingValue;
        String text = field.getText().toString().trim();
        if (text.isEmpty())
            return emptyValue;
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return invalidValue;
        }
    }

    /** Tapping the field's end icon shows the help image. */
    public static void setHelpIcon(EditText field, int helpImageResId, Context context) {
        field.setOnTouchListener(new ImageDialogTouchListener(context, field, helpImageResId));
    }

    // ---- Resources

    public static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /** The string resource with that name, or "" when there is none. */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    // ---- Dates

    /** Display date, "dd/MM/yyyy"; "" for null. */
    public static String formatDate(Date date) {
        return formatDate(date, "dd/MM/yyyy");
    }

    public static String formatDate(Date date, String pattern) {
        return formatDate(date, pattern, Locale.getDefault());
    }

    public static String formatDate(Date date, String pattern, Locale locale) {
        return date == null ? "" : new SimpleDateFormat(pattern, locale).format(date);
    }

    /** Date as the web service takes it: "/Date(ms+hhmm)/". */
    public static String formatDateForApi(Date date) {
        return "/Date(" + date.getTime() + new SimpleDateFormat("Z", Locale.ENGLISH).format(date) + ")/";
    }

    /**
     * today, yesterday, tomorrow or future (later than tomorrow) for date as seen from now; the
     * plain formatDate(date) when none applies or its label is empty.
     */
    public static String getRelativeDateLabel(Date date, Date now, String today, String yesterday, String tomorrow,
            String future) {
        long days = localDay(date) - localDay(now);
        String label = days == 0 ? today : days == -1 ? yesterday : days == 1 ? tomorrow : days > 1 ? future : "";
        return label == null || label.isEmpty() ? formatDate(date) : label;
    }

    private static long localDay(Date date) {
        long t = date.getTime();
        return (t + TimeZone.getDefault().getOffset(t)) / DAY_MS;
    }

    /** Whole days from the first date to the second. */
    public static long daysBetween(Date from, Date to) {
        return (to.getTime() - from.getTime()) / DAY_MS;
    }

    // ---- Files

    /** Path of the folder under the public directory of that type (external storage). */
    public static String getStoragePath(boolean external, String folder, String directoryType) {
        File base = external ? Environment.getExternalStoragePublicDirectory(directoryType) : Environment.getDataDirectory();
        return new File(base, folder).getPath();
    }

    /**
     * Draws the view (or the whole screen) on white with a margin into folder/fileName as PNG and
     * returns the file's path.
     */
    public static String saveViewAsImage(Activity activity, View view, String folder, String fileName,
            boolean wholeScreen, boolean lessMargin) throws IOException {
        View target = wholeScreen ? view.getRootView() : view;
        int margin = lessMargin ? 10 : 40;
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth() + 2 * margin, target.getHeight() + 2 * margin,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(margin, margin);
        target.draw(canvas);
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    // ---- Input checks

    /** Digits only. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    /** Nine-digit identity number whose check digit is right. */
    public static boolean isValidId(String id) {
        if (id == null || !id.matches("\\d{9}"))
            return false;
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int d = (id.charAt(i) - '0') * (i % 2 + 1);
            sum += d > 9 ? d - 9 : d;
        }
        return sum % 10 == 0;
    }

    /** Mobile number: 05 and eight digits. */
    public static boolean isValidMobileNo(String mobile) {
        return mobile != null && mobile.matches("05\\d{8}");
    }

    /** WEAK under six characters; otherwise by the kinds of characters used and the length. */
    public static PasswordStrength checkPasswordStrength(String password) {
        if (password == null || password.length() < 6)
            return PasswordStrength.WEAK;
        int score = (password.matches(".*[a-z].*") ? 1 : 0) + (password.matches(".*[A-Z].*") ? 1 : 0)
                + (password.matches(".*\\d.*") ? 1 : 0) + (password.matches(".*[^a-zA-Z0-9].*") ? 1 : 0)
                + (password.length() >= 10 ? 1 : 0);
        return score <= 1 ? PasswordStrength.WEAK : score == 2 ? PasswordStrength.MEDIUM
                : score == 3 ? PasswordStrength.STRONG : PasswordStrength.VERY_STRONG;
    }

    // ---- Arrays and text

    /** Copy of the array (null = empty) with count empty slots at the end. */
    public static Object[] appendSlots(Object[] array, int count) {
        int length = array == null ? 0 : array.length;
        Object[] result = new Object[length + count];
        if (array != null)
            System.arraycopy(array, 0, result, 0, length);
        return result;
    }

    /** text followed by as many padChar as bring it to minLength. */
    public static String padEnd(String text, int minLength, char padChar) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < minLength)
            sb.append(padChar);
        return sb.toString();
    }
}
