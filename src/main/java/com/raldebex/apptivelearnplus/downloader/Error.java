package com.raldebex.apptivelearnplus.downloader;

/**
 * Why a download failed: an HTTP status of 400 or more, a connection or file error, or a body
 * shorter than announced. The partial file is kept, so starting the same download again resumes it.
 */
public class Error {

    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error: " + message;
    }
}
