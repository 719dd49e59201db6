/*
 * Declares a cloneable HTTP connection. It is opened with a DownloadRequest and then gives access
 * to the response code, single headers, the content length and the body as a stream, plus close.
 */
package com.raldebex.apptivelearnplus.downloader.httpclient;

import com.raldebex.apptivelearnplus.downloader.request.DownloadRequest;

import java.io.IOException;
import java.io.InputStream;

public interface HttpClient extends Cloneable {

    HttpClient clone();

    void connect(DownloadRequest request) throws IOException;

    int getResponseCode() throws IOException;

    String getResponseHeader(String header);

    InputStream getInputStream() throws IOException;

    void close();

    long getContentLength();
}
