// Stand-in for PRDownloader (com.downloader): told when a transfer is cancelled.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
