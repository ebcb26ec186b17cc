package com.apps.svcl.svcltraining.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared helpers: the values kept in the default preferences, the device id, alerts, toasts and
 * the calls to the training server.
 */
public class Utility {

    // the app's name as the training server knows it; a path segment of every server URL
    public static final String app_name = "SvclTraining";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads through the application context, so these helpers take no context but need
     * GlobalContext to be created.
     */
    private static String get(String key, String none) {
        return preferences(GlobalContext.getAppContext()).getString(key, none);
    }

    private static void save(String key, String value) {
        // apply writes to disk later, but a get made right after already sees the value.
        preferences(GlobalContext.getAppContext()).edit().putString(key, value).apply();
    }

    public static String GetNumber() {
        return get("Number", "");
    }

    public static void SaveNumber(String number) {
        save("Number", number);
    }

    public static String GetOTPNumber() {
        return get("OTPNumber", "");
    }

    public static void SaveOTPNumber(String otp) {
        save("OTPNumber", otp);
    }

    public static String GetStaffCode() {
        // Unlike the other keys, an unsaved staff code reads as "000000", not "".
        return get("StaffCode", "000000");
    }

    public static void SaveStaffCode(String staffCode) {
        save("StaffCode", staffCode);
    }

    public static String GetStaffPIN(Context context) {
        return preferences(context).getString("StaffPIN", "");
    }

    public static void SaveStaffPIN(String pin, Context context) {
        preferences(context).edit().putString("StaffPIN", pin).apply();
    }

    public static String[] GetCheckNewItems(String key, Context context) {
        String items = preferences(context).getString(key, "");
        // "".split(",") would give one empty item, so an empty value maps to no items; "3,5" gives
        // {"3", "5"}.
        return items.isEmpty() ? new String[0] : items.split(",");
    }

    public static void SaveCheckNewItems(String[] items, String key, Context context) {
        // Items must not contain commas: "a,b" saved as one item reads back as two.
        preferences(context).edit().putString(key, TextUtils.join(",", items)).apply();
    }

    /**
     * The IMEI where the platform still gives it to the app, else the device's Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String deviceId = null;
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException ignored) {
            // Android 10 and later keep the IMEI from ordinary apps
        }
        // A null id from getDeviceId, like a refused one, falls back to ANDROID_ID.
        return deviceId != null ? deviceId : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void alert(Context context, String title) {
        alert(context, title, null);
    }

    public static void alert(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * Shows text for the given milliseconds, in the middle of the screen when centered is set.
     */
    public static void showToast(Context context, String text, int millis, boolean centered) {
        // LENGTH_LONG is the upper bound; the delayed cancel can only make it shorter.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        if (centered)
            toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Posted on the main looper, so the cancel runs on the UI thread whatever thread called
        // this.
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, millis);
    }

    /**
     * GETs the url and returns the reply body.
     */
    public static String callGetWebService(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 15 s and each read up to 30 s; going past either throws
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // A non-2xx reply throws here (a 404 as FileNotFoundException) instead of returning a
        // body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(in, body);
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and failure alike.
            connection.disconnect();
        }
    }

    /**
     * The content list is fetched with the same GET as the other calls.
     */
    public static String callGetWebService_forUserVerify(String url) throws IOException {
        return callGetWebService(url);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads up to 8 KB at a time until read returns -1 at the end of the stream; closes
        // neither stream, since the caller owns both.
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; )
            out.write(buffer, 0, read);
    }

    /**
     * The background call every screen subclasses: doInBackground calls the server and returns
     * its reply, onPostExecute reads it on the main thread.
     */
    public abstract static class CallInBack extends AsyncTask<String, Void, String> {
    }
}
