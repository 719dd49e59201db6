package com.raldebex.apptivelearnplus.multiDownloader;

/**
 * Progress of one download: percent done, bytes finished, total bytes.
 */
public class DownloadInfo {

    private int progress;
    private long finished;
    private long length;

    public int getProgress() {
        return progress;
    }

    public long getFinished() {
        return finished;
    }

    public long getLength() {
        return length;
    }
}
