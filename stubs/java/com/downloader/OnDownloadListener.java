// Stand-in for PRDownloader (com.downloader): told when a transfer has ended.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
