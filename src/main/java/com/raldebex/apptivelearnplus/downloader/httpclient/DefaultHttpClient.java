/*
 * Wraps one URLConnection per instance. connect opens it with the request's timeouts, an
 * open-ended Range from the bytes already written, the user agent and any custom headers. The
 * other methods read status, headers and body from that same connection, so connect must come
 * before any call except clone.
 */
package com.raldebex.apptivelearnplus.downloader.httpclient;

import com.raldebex.apptivelearnplus.downloader.request.DownloadRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * URLConnection client. Asks for "Range: bytes=N-" when the request already has N bytes.
 */
public class DefaultHttpClient implements HttpClient {

    /**
     * Set by connect and null until then.
     */
    private URLConnection connection;

    @Override
    public HttpClient clone() {
        // Returns a fresh, unconnected client instead of copying the connection, so each download
        // gets its own connection.
        return new DefaultHttpClient();
    }

    @Override
    public void connect(DownloadRequest request) throws IOException {
        connection = new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        if (request.getDownloadedBytes() > 0) {
            // With 3000 bytes on disk this sends bytes=3000-, asking for everything from offset
            // 3000 to the end.
            connection.addRequestProperty("Range", "bytes=" + request.getDownloadedBytes() + "-");
        }
        if (request.getUserAgent() != null) {
            connection.addRequestProperty("User-Agent", request.getUserAgent());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // Custom headers are added after Range and User-Agent. addRequestProperty appends
            // rather than replaces, so a header with the same name gets a second value.
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        // Non-HTTP connections, such as file URLs, have no status line and count as a full 200
        // response.
        return connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : 200;
    }

    @Override
    public String getResponseHeader(String header) {
        return connection.getHeaderField(header);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public void close() {
        // Other connection types have no disconnect and are left open here.
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    /** Content-Length of the response (for a 206, the remaining bytes), or -1 when absent. */
    @Override
    public long getContentLength() {
        try {
            return Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
