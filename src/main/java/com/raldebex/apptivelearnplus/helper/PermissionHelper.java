package com.raldebex.apptivelearnplus.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for a plain android.app.Activity that does not forward
 * onRequestPermissionsResult. The system dialog pauses the activity; when it closes, the activity
 * resumes and calls request() again (SplashScreen does so from onResume), and that call reads the
 * answer: all granted → granted; otherwise denied, or deniedBySystem when some permission can no
 * longer be asked for ("don't ask again"). After an answer the next call asks afresh.
 * WRITE_EXTERNAL_STORAGE is left out from API 30, where it is never granted.
 */
public class PermissionHelper {

    /** The activity that asked last and has not yet read the answer. */
    private static WeakReference<Activity> mAskedBy = new WeakReference<>(null);

    private final Activity mActivity;
    private final String[] mPermissions;
    private final int mRequestCode;

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        mActivity = activity;
        mPermissions = permissions;
        mRequestCode = requestCode;
    }

    public void request(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : requestable(mPermissions)) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mAskedBy = new WeakReference<>(null);
            callback.onPermissionGranted();
        } else if (mAskedBy.get() != mActivity) {
            mAskedBy = new WeakReference<>(mActivity);
            mActivity.requestPermissions(missing.toArray(new String[0]), mRequestCode);
        } else {
            mAskedBy = new WeakReference<>(null);
            for (String permission : missing) {
                if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
                    callback.onPermissionDeniedBySystem();
                    return;
                }
            }
            callback.onPermissionDenied();
        }
    }

    /** True when the system would explain any of these permissions (asking again can help). */
    public boolean shouldShowRational(String[] permissions) {
        for (String permission : requestable(permissions)) {
            if (mActivity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** Permissions this device asks the user for: none before API 23. */
    private static List<String> requestable(String[] permissions) {
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))) {
                    list.add(permission);
                }
            }
        }
        return list;
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();

        void onPermissionDeniedBySystem();
    }
}
