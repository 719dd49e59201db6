/*
 * Called on the main thread each time a download begins running.
 */
package com.raldebex.apptivelearnplus.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
