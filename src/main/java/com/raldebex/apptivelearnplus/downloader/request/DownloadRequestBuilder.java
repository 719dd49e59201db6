/*
 * Collects the url, target, user agent, timeouts and headers in package-private fields that the
 * DownloadRequest constructor reads directly; build passes the builder to that constructor.
 */
package com.raldebex.apptivelearnplus.downloader.request;

import com.raldebex.apptivelearnplus.downloader.Priority;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Returned by PRDownloader.download(url, dir, file). Priority and tag are taken and not kept:
 * every download gets its own thread, so priority orders nothing.
 */
public class DownloadRequestBuilder implements RequestBuilder {

    final String url, dirPath, fileName;
    String userAgent;
    /**
     * Milliseconds, as handed to URLConnection; each is 20 seconds unless set.
     */
    int connectTimeout = 20000, readTimeout = 20000;
    /**
     * Headers are sent in the order they were added, and setting the same name twice keeps the
     * last value. The built request holds this same map, so headers set after build also reach it.
     */
    final Map<String, String> headers = new LinkedHashMap<>();

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    @Override
    public DownloadRequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    @Override
    public DownloadRequestBuilder setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    @Override
    public DownloadRequestBuilder setReadTimeout(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    @Override
    public DownloadRequestBuilder setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    @Override
    public DownloadRequestBuilder setPriority(Priority priority) {
        // Returns this without storing anything, so chained calls keep working.
        return this;
    }

    @Override
    public DownloadRequestBuilder setTag(Object tag) {
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
