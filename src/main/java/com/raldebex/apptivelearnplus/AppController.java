package com.raldebex.apptivelearnplus;

import android.app.Application;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static AppController getInstance() {
        return mInstance;
    }

    /** The app's one Volley queue (VolleyService); its dispatcher threads serve every request. */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /**
     * Logs that the screen screenName was shown. Does nothing before Firebase is initialised
     * (SplashScreen does that).
     */
    public static void sendAnalyticsData(String screenName) {
        if (mInstance == null || FirebaseApp.getApps(mInstance).isEmpty()) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_ID, screenName);
        FirebaseAnalytics.getInstance(mInstance).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
