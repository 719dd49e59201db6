package com.raldebex.apptivelearnplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldebex.apptivelearnplus.AppController;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.AppLogger;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Static helpers. Book files live under getFilesDir(): a path like "APP/images/x.png" or
 * "/APP/images/x.png" is read from getFilesDir()/APP/images/x.png.
 */
public class Utils {

    /** Intent extra key for the folder of the user's saved files. */
    public static String FileFolderName = "file_folder_name";

    private static final String APP_INFO_URL = "https://userdetails.example/apptive_api/appinfo/index.php";

    public static String getRootDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Returns null when the file is absent or does not decode as an image. */
    public static Drawable getBitmapFromAsset(String rel, Context context) {
        File file = new File(context.getFilesDir(), rel);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Returns the file as UTF-8 text, or null when it cannot be read. */
    public static String loadJSONFromStorage(String rel, Context context) {
        File file = new File(context.getFilesDir(), rel);
        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = is.read(buffer, read, buffer.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(buffer, 0, read, "UTF-8");
        } catch (Exception e) {
            AppLogger.i("loadJSONFromStorage: " + e.getMessage());
            return null;
        }
    }

    /** For example 1310720 of 10485760 bytes gives "1.25Mb/10.00Mb". */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return String.format(Locale.US, "%.2fMb/%.2fMb", toMb(currentBytes), toMb(totalBytes));
    }

    /** For example 1310720 of 10485760 bytes gives "1.25M/10.00M". */
    public static String getDownloadPerSize(long finished, long total) {
        return String.format(Locale.US, "%.2fM/%.2fM", toMb(finished), toMb(total));
    }

    private static double toMb(long bytes) {
        return bytes / (1024.0 * 1024.0);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Free space where the books are stored, in whole MB with grouping, e.g. "1,024MB"
     * (BookSelectionAdapter.checkStorage parses exactly this form).
     */
    public static String getAvailableInternalMemorySize() {
        AppController app = AppController.getInstance();
        return formatMb(app != null ? app.getFilesDir() : Environment.getDataDirectory());
    }

    public static String getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return formatMb(null);
        }
        return formatMb(Environment.getExternalStorageDirectory());
    }

    private static String formatMb(File dir) {
        long mb = dir == null ? 0 : dir.getUsableSpace() / (1024 * 1024);
        return String.format(Locale.US, "%,dMB", mb);
    }

    public static void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /** Puts the drawable left of the text, scaled to 1.5 times the text size; null clears it. */
    public static void mSetTextImage(TextView textView, Drawable drawable) {
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            int height = (int) (textView.getTextSize() * 1.5f);
            drawable.setBounds(0, 0, height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), height);
            textView.setCompoundDrawablePadding(height / 4);
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /** 65000 gives "1:05", 3725000 gives "1:02:05". */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** 0 to 100; 0 while the total is unknown. */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, currentDuration * 100 / totalDuration));
    }

    /** Seek-bar progress (0 to 100) to a position in milliseconds. */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * Reports deleted books (download rows with status ONE, set by ShowDialog.mBookDelete) to the
     * appinfo endpoint with BOOK_CURRENT_STATUS 1, one request per book. A row whose report is
     * accepted (error false) is set to TWO, so it is not sent again; failures stay ONE and are
     * retried on the next call. Posted straight with Volley so no screen's parse callback runs.
     */
    public static void mSendData(Context context) {
        final Context appContext = context.getApplicationContext();
        final DataBaseHelper dbHelper = new DataBaseHelper(appContext);
        String registrationId = new PreferenceHelper(appContext).getString(ResponseString.REGISTRATION_ID, ResponseString.BLANK);
        String androidId = getAndroidId(appContext);
        for (final String bookId : dbHelper.getBookDownloadDetails(ResponseCode.ONE)) {
            JSONObject body = new JSONObject();
            try {
                body.put(ResponseString.DEVICE_ID, androidId);
                body.put(ResponseString.REGISTRATION_ID, registrationId);
                body.put(ResponseString.REG_APP_ID, bookId);
                body.put(ResponseString.BOOK_CURRENT_STATUS, ResponseCode.ONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppController.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, APP_INFO_URL, body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Only a row still marked deleted is changed; a reinstall in the
                            // meantime has set it back to ZERO.
                            if (!response.optBoolean(ResponseString.ERROR, true)
                                    && dbHelper.existBookIdStatus(bookId) == ResponseCode.ONE) {
                                dbHelper.updateBookDownloadData(bookId, ResponseCode.TWO);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppLogger.i("mSendData: " + error);
                        }
                    }));
        }
    }
}
