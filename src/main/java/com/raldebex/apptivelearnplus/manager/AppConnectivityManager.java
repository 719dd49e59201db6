package com.raldebex.apptivelearnplus.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * One instance per application context (a new application, e.g. a restarted process, gets a
 * new one).
 */
public class AppConnectivityManager {

    //    Class Instance
    private static AppConnectivityManager mAppConnectivityManager;

    //    Variables
    private final Context mContext;
    private final ConnectivityManager mConnectivityManager;

    public static synchronized AppConnectivityManager getInstance(Context context) {

        Context appContext = context.getApplicationContext();
        if (mAppConnectivityManager == null || mAppConnectivityManager.mContext != appContext)
            mAppConnectivityManager = new AppConnectivityManager(appContext);

        return mAppConnectivityManager;

    }

    private AppConnectivityManager(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** True when the active network is connected. */
    public boolean isConnected() {
        NetworkInfo networkInfo = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
