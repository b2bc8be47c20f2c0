// Stand-in for PRDownloader (com.downloader): told when a transfer starts.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
