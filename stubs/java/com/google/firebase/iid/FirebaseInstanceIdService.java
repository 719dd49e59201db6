/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, because no served artifact has
 * it: the served firebase-iid 20.1.5 lacks the class (checked with javap). Base class of
 * services.FirebaseInstanceService: a started service that calls onTokenRefresh once and stops.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
