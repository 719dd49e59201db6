/*
 * Called on the main thread when a queued or running download pauses.
 */
package com.raldebex.apptivelearnplus.downloader;

public interface OnPauseListener {
    void onPause();
}
