/*
 * Reports a download's final outcome on the main thread: completion or error.
 */
package com.raldebex.apptivelearnplus.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
