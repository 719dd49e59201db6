package com.raldebex.apptivelearnplus.downloader.request;

import com.raldebex.apptivelearnplus.downloader.OnCancelListener;
import com.raldebex.apptivelearnplus.downloader.OnDownloadListener;
import com.raldebex.apptivelearnplus.downloader.OnPauseListener;
import com.raldebex.apptivelearnplus.downloader.OnProgressListener;
import com.raldebex.apptivelearnplus.downloader.OnStartOrResumeListener;
import com.raldebex.apptivelearnplus.downloader.PRDownloader;
import com.raldebex.apptivelearnplus.downloader.Status;

import java.io.File;
import java.util.Map;

/**
 * One download of url into dirPath/fileName, written first to dirPath/fileName + ".temp". The id
 * depends only on url, dirPath and fileName, so the same book always gets the same id.
 */
public class DownloadRequest {

    private final String url, dirPath, fileName, userAgent;
    private final int connectTimeout, readTimeout, downloadId;
    private final Map<String, String> headers;
    private volatile long downloadedBytes, totalBytes;
    private Status status = Status.UNKNOWN;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        userAgent = builder.userAgent;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        headers = builder.headers;
        // Positive and never 0, since callers treat 0 as "no download".
        int id = (url + File.separator + dirPath + File.separator + fileName).hashCode() & 0x7fffffff;
        downloadId = id == 0 ? 1 : id;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Queues the download (resuming from an existing temp file) and returns its id. A request
     * already registered under the same id is replaced: it stops without callbacks and this one
     * takes over its temp file.
     */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        return PRDownloader.enqueue(this);
    }

    public synchronized Status getStatus() {
        return status;
    }

    public synchronized void setStatus(Status status) {
        this.status = status;
    }

    /** Sets the status to {@code to} only if it is {@code from}; returns whether it did. */
    public synchronized boolean changeStatus(Status from, Status to) {
        if (status != from) return false;
        status = to;
        return true;
    }

    public File getTempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    public File getFile() {
        return new File(dirPath, fileName);
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /** Bytes already in the temp file; connect() asks the server for the rest. */
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public OnStartOrResumeListener getOnStartOrResumeListener() {
        return onStartOrResumeListener;
    }

    public OnPauseListener getOnPauseListener() {
        return onPauseListener;
    }

    public OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    public OnProgressListener getOnProgressListener() {
        return onProgressListener;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }
}
