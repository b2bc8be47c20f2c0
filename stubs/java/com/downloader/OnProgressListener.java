// Stand-in for PRDownloader (com.downloader): told how far a transfer has got.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
