package com.raldebex.apptivelearnplus.multiDownloader.demo.util;

import java.util.Locale;

public class Utils {

    /** Megabytes done over total, e.g. 1310720 and 10485760 give "1.25M/10.00M". */
    public static String getDownloadPerSize(long finished, long total) {
        return String.format(Locale.US, "%.2fM/%.2fM", finished / 1048576f, total / 1048576f);
    }
}
