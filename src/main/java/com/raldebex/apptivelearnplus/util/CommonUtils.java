package com.raldebex.apptivelearnplus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;

import com.raldebex.apptivelearnplus.AppController;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device, version and date helpers. Download dates, the server's last_updated_date and
 * notification timestamps all use DATE_PATTERN, e.g. "2024-03-01 14:05:00".
 */
public class CommonUtils {

    static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** versionName of the installed app; filled by either constructor. */
    public static String VersionName;

    public CommonUtils() {
        this(AppController.getInstance());
    }

    public CommonUtils(Context context) {
        if (VersionName == null && context != null) {
            try {
                VersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /** Allows disk and network access on the main thread. */
    public void checkStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /** Clears the VM policy, so file:// URIs (camera output) may be handed to other apps. */
    public void checkStrictModeCamera() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public String getAndroidApiVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** For example "Samsung SM-G960F"; the maker is not repeated when the model starts with it. */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String name = model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US)) ? model : manufacturer + " " + model;
        name = name.trim();
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** Same value on every call on one device: a name-based UUID of ANDROID_ID (or of the build). */
    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId != null && !androidId.isEmpty() ? androidId : Build.FINGERPRINT + Build.MODEL;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    /**
     * True when the local copy is current, i.e. it was downloaded at or after lastUpdated. When
     * either date does not parse (e.g. none stored), the copy counts as current.
     */
    public static boolean getDatesIsDifference(String downloadDate, String lastUpdated) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        try {
            return !format.parse(downloadDate).before(format.parse(lastUpdated));
        } catch (ParseException | NullPointerException e) {
            return true;
        }
    }

    public static long getSystemTime() {
        return System.currentTimeMillis();
    }

    /** "2024-03-01 14:05:00" gives "01 Mar 2024, 02:05 PM"; anything else comes back unchanged. */
    public static String convertNotificationDate(String date) {
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
