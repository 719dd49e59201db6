/*
 * On each connectivity broadcast, reads the current Wi-Fi and mobile states and tells the listener
 * held by AppWeakReferenceManager.mWeakReference whether a network is available. When one is, it
 * also calls Utils.mSendData with the receiving context. The two state fields are overwritten on
 * every broadcast, so they only hold the states seen by the latest one. A listener is told nothing
 * when the weak reference is empty, and also when Wi-Fi is down on a device that reports no mobile
 * network info.
 */
package com.raldebex.apptivelearnplus.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raldebex.apptivelearnplus.interfaces.NetworkStateReceiverListener;
import com.raldebex.apptivelearnplus.manager.AppWeakReferenceManager;
import com.raldebex.apptivelearnplus.util.Utils;

import java.util.Objects;

public class NetworkStateReceiver extends BroadcastReceiver {

    private NetworkInfo.State wifiState=null;
    private NetworkInfo.State mobileState=null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent != null)
        {
            try
            {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // A missing connectivity service or missing Wi-Fi info throws here, and the catch
                // at the end absorbs it, so no listener is notified for that broadcast.
                wifiState = Objects.requireNonNull(connManager).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                // A device without a mobile radio (a Wi-Fi-only tablet) has no mobile network info.
                NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                mobileState = mobileInfo == null ? null : mobileInfo.getState();

                // The branches are checked in order and each one is narrowed by the one before it.
                // For example, Wi-Fi DISCONNECTED with mobile CONNECTED goes here, and Wi-Fi
                // DISCONNECTED with mobile DISCONNECTED falls through to the next branch.
                if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState )
                {
                    // The Wi-Fi network is currently disconnected.
                    // Mobile network data is available.

                    if (AppWeakReferenceManager.mWeakReference.get() != null)
                    {
                        ((NetworkStateReceiverListener) AppWeakReferenceManager.mWeakReference.get()).onNetworkAvailable();

                        Utils.mSendData(context);
                    }

                }
                else if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState )
                {
                    // Neither Wi-Fi nor mobile network is available.

                    if (AppWeakReferenceManager.mWeakReference.get() != null)
                    {
                        ((NetworkStateReceiverListener) AppWeakReferenceManager.mWeakReference.get()).onNetworkUnavailable();
                    }

                }else if(wifiState != null && NetworkInfo.State.CONNECTED == wifiState ){

                    //Wi-Fi network is available.

                    if (AppWeakReferenceManager.mWeakReference.get() != null)
                    {
                        ((NetworkStateReceiverListener) AppWeakReferenceManager.mWeakReference.get()).onNetworkAvailable();

                        Utils.mSendData(context);
                    }
                }
            }
            catch (Exception e)
            {
                // Failures are only printed, including a ClassCastException if the referenced
                // object is not a NetworkStateReceiverListener.
                e.printStackTrace();
            }
        }
    }
}
