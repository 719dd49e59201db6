package com.raldebex.apptivelearnplus.multiDownloader.demo.util;

public class Utils {

    /** The same text as util.Utils gives, e.g. 1310720 and 10485760 give "1.25M/10.00M". */
    public static String getDownloadPerSize(long finished, long total) {
        return com.raldebex.apptivelearnplus.util.Utils.getDownloadPerSize(finished, total);
    }
}
