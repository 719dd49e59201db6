package com.raldebex.apptivelearnplus.downloader;

/**
 * State of a download id. UNKNOWN covers ids the downloader does not track: never started,
 * completed, cancelled or failed.
 */
public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, UNKNOWN
}
