// Stand-in for PRDownloader (com.downloader): a small downloader that hands each transfer on to loopj.
package com.downloader;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;
import java.util.Map;

public class PRDownloader {

    static AsyncHttpClient client;
    static final Map<Integer, DownloadRequest> requests = new HashMap<>();
    private static int lastId;

    /**
     * The context is ignored; only the loopj client that each request's start uses is made.
     */
    public static void initialize(Context context) {
        client = new AsyncHttpClient();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.status;
    }

    static int add(DownloadRequest request) {
        requests.put(++lastId, request);
        return lastId;
    }
}
