/*
 * Answers two questions about the running app from the platform's process state: whether its
 * package is in the foreground, and which activity is currently active. The first uses
 * ActivityManager through a lazily created shared instance. The second is a static reflective walk
 * over the framework's activity records and needs no instance. The ActivityManager field is
 * fetched again on every check, so no other state carries between calls.
 */
package com.raldebex.apptivelearnplus.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AppVisibilityManager {

    /*Class Instance*/
    private static AppVisibilityManager mAppVisibilityManager;

    /*Variables*/
    private ActivityManager mActivityManager =null;


    public static AppVisibilityManager getInstance(){

        if (mAppVisibilityManager==null)
            mAppVisibilityManager= new AppVisibilityManager();

        return mAppVisibilityManager;

    }

    /**
     * Returns false if any process of foreground importance lists this app's package, and true
     * otherwise, including when no process qualifies.
     */
    public boolean isAppIsInBackground(Context context) {

        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInBackground = true;
        // Above API 20 the running processes are checked; older versions look only at the top
        // activity of the single most recent task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for (ActivityManager.RunningAppProcessInfo processInfo : Objects.requireNonNull(mActivityManager).getRunningAppProcesses()) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = Objects.requireNonNull(mActivityManager).getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }


    /**
     * Returns the activity of the first record in ActivityThread's activity map whose paused flag
     * is false, following the map's iteration order. It returns null when the map is null, when
     * every record is paused, or when any reflective lookup fails; those failures are printed, not
     * thrown.
     */
    public static Activity getActivity() {
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            // setAccessible is needed because mActivities, paused and activity are read as
            // non-public fields.
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
            if (activities == null)
                return null;
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
