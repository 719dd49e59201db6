/*
 * Each construction replaces the single static weak reference with one to the given activity, and
 * that reference does not keep the activity alive.
 */
package com.raldebex.apptivelearnplus.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AppWeakReferenceManager {

    //    Varibles
    public static WeakReference<Activity> mWeakReference;

    public AppWeakReferenceManager(Activity activity) {

        mWeakReference = new WeakReference<>(activity);
    }

}
