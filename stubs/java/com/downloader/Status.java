// Stand-in for PRDownloader (com.downloader): the state PRDownloader.getStatus reports.
package com.downloader;

public enum Status {
    RUNNING,
    PAUSED,
    UNKNOWN
}
