// Stand-in for PRDownloader (com.downloader): told when a transfer is paused.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
