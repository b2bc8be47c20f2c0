// Stand-in for PRDownloader (com.downloader): one transfer, run by loopj into dirPath/fileName.
package com.downloader;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;

import cz.msebera.android.httpclient.Header;

public class DownloadRequest {

    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnProgressListener onProgressListener;
    private RequestHandle handle;
    private int downloadId;
    Status status = Status.UNKNOWN;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    /** Nothing cancels a transfer here, so this listener is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the transfer; the listeners are called on the thread that starts it. */
    public int start(final OnDownloadListener listener) {
        // Ids count up from 1 in this stub; PRDownloader derives the id from the url, folder and
        // file name, so the same download gets the same id.
        downloadId = PRDownloader.add(this);
        status = Status.RUNNING;
        handle = PRDownloader.client.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onStart() {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(new Progress(bytesWritten, totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                PRDownloader.requests.remove(downloadId);
                listener.onDownloadComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                PRDownloader.requests.remove(downloadId);
                file.delete();
                listener.onError(new Error(statusCode, throwable));
            }
        });
        return downloadId;
    }

    void pause() {
        if (status == Status.RUNNING) {
            status = Status.PAUSED;
            // PRDownloader can later resume a paused transfer; here pausing cancels the loopj
            // request, and no resume is offered.
            handle.cancel(true);
            if (onPauseListener != null) {
                onPauseListener.onPause();
            }
        }
    }
}
