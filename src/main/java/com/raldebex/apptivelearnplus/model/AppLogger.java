/*
 * Static helpers that write to Android's Log under the shared tag from ResponseString; debug
 * output depends on a compile-time flag, while info and error output is always written.
 */
package com.raldebex.apptivelearnplus.model;

import android.util.Log;

public class AppLogger {

    public static void d(String message) {

        // LOG_DEBUG_ENABLED is final and false, so debug messages are currently never written.
        if (ResponseCode.LOG_DEBUG_ENABLED) Log.d(ResponseString.TAG, message);
    }


    public static void i(String message) {

        Log.i(ResponseString.TAG, message);
    }

    public static void i(String tagNew, String message) {

        // The tag becomes the shared tag, two spaces, then tagNew.
        Log.i(ResponseString.TAG+"  "+tagNew, message);
    }


    public static void e(String message, Throwable exceptionThrowable) {

        if (exceptionThrowable != null) {
            Log.e(ResponseString.TAG, message, exceptionThrowable);
        } else {
            Log.e(ResponseString.TAG, message);
        }
    }
}
