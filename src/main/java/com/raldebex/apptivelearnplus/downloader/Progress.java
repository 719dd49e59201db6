package com.raldebex.apptivelearnplus.downloader;

/**
 * Bytes of the whole file written so far and the whole file's size (always above 0 when delivered).
 */
public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
