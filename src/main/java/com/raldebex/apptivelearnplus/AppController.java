package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldebex.apptivelearnplus.model.AppLogger;

import java.lang.ref.WeakReference;

/**
 * The application. It remembers the newest created or resumed activity, because the screen-view
 * call of this Firebase Analytics version (setCurrentScreen) needs the activity.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private static WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static AppController getInstance() {
        return mInstance;
    }

    /**
     * Logs a screen view named screenName for the current activity. Does nothing before Firebase
     * is initialised (SplashScreen does that) or when no activity is known.
     */
    public static void sendAnalyticsData(String screenName) {
        Activity activity = mCurrentActivity.get();
        if (mInstance == null || activity == null) {
            return;
        }
        try {
            if (!FirebaseApp.getApps(mInstance).isEmpty()) {
                FirebaseAnalytics.getInstance(mInstance).setCurrentScreen(activity, screenName, null);
            }
        } catch (RuntimeException e) {
            AppLogger.i("analytics: " + e.getMessage());
        }
    }
}
