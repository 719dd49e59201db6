package com.raldebex.apptivelearnplus;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: the Robolectric device has no Google-signed Play services package, so this shadow
 * answers the library's availability query for the device, the way a phone with Play services
 * does. A test sets {@link #status} to another code to model a device without them; the app's
 * own check (SplashScreen.checkPlayServices) stays as written.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowPlayServices {
    public static int status = ConnectionResult.SUCCESS;

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return status;
    }
}
