// Stand-in for PRDownloader (com.downloader): why a transfer failed.
package com.downloader;

public class Error {

    private final int responseCode;
    private final Throwable cause;

    Error(int responseCode, Throwable cause) {
        this.responseCode = responseCode;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Error " + responseCode + ": " + cause;
    }
}
