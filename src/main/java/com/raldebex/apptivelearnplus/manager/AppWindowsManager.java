/*
 * Reads the default display's width and height once, when the first getInstance call builds the
 * shared instance. Later calls ignore their context and return the same cached sizes, so size
 * changes after that point are not seen.
 */
package com.raldebex.apptivelearnplus.manager;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.util.Objects;

public class AppWindowsManager {

    //    Class Instance
    private static AppWindowsManager mAppWindowsManager;

    //    Variables
    private WindowManager mWindowManager;
    private int width;
    private int height;

    //    Constructors
    public static AppWindowsManager getInstance(Context context) {

        if (mAppWindowsManager == null)
            mAppWindowsManager = new AppWindowsManager(context);

        return mAppWindowsManager;

    }

    private AppWindowsManager(Context context) {

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = Objects.requireNonNull(mWindowManager).getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
