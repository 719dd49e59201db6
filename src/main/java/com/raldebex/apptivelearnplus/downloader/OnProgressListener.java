/*
 * Receives throttled byte counts on the main thread while the total size is known.
 */
package com.raldebex.apptivelearnplus.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
