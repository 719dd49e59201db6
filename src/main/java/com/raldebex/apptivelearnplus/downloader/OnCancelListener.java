/*
 * Called on the main thread once a cancelled download's temp file is deleted.
 */
package com.raldebex.apptivelearnplus.downloader;

public interface OnCancelListener {
    void onCancel();
}
