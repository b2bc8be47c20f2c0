/*
 * Runs video downloads as one task per video id, tracked in static shared state. startDownload
 * creates a DownloadTask, starts its HTTP request and registers it in activeDownloads, while
 * enqueue only parks a video in pendingQueue. Each task shows a progress notification and streams
 * the response into its target file. When its request finishes, the task starts the next queued
 * video and then removes itself. The database helper comes from the first startDownload call and
 * is required by the success handler, while cancel, dequeue and clearAll undo work by matching
 * video ids.
 */
package mellania.Romantic_Activity;

import cz.msebera.android.httpclient.Header;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.Romantic_utils.MyApplication;
import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;

public final class VideoDownloadManager {

    /**
     * Set only by the first startDownload call; later calls passing another helper keep the first
     * one.
     */
    private static VideoDatabaseHelper database;
    /**
     * One client is shared by every task; its redirect settings are reapplied each time a task
     * starts.
     */
    private static final AsyncHttpClient downloader = new AsyncHttpClient();
    /**
     * Served first-in first-out, since onFinish takes index 0. enqueue adds without checking
     * whether the id is already present.
     */
    private static final ArrayList<ModelVideoList> pendingQueue = new ArrayList<>();
    private static final HashMap<String, DownloadTask> activeDownloads = new HashMap<>();

    /**
     * Returns the live map, not a copy, so a caller's changes alter the manager's own tracking.
     */
    public static HashMap<String, DownloadTask> getActiveDownloads() {
        return activeDownloads;
    }

    public static DownloadTask getDownload(String id) {
        return activeDownloads.get(id);
    }

    private static DownloadStartListener listener;
    /**
     * Must run on a thread with a Looper, because new Handler() binds to the calling thread's
     * looper. This loop cancels each task and deletes its file but leaves map entries for the
     * handler's onCancel to remove. One second later, cancelAll clears every notification this app
     * posted, not only the download ones.
     */
    public static void clearAll(final Context context) {
        pendingQueue.clear();

        if (!activeDownloads.isEmpty()) {
            Set<String> keySet = activeDownloads.keySet();
            for (String id : keySet) {
                final DownloadTask task = activeDownloads.get(id);
                task.setPaused(true);
                if (task.getFile().exists()) task.getFile().delete();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.cancelAll();
                }
            }, 1000);
        }
    }

    /**
     * Only one listener is kept, so each call replaces the previous one, and null turns the start
     * notification off.
     */
    public static void setListener(DownloadStartListener listener) {
        VideoDownloadManager.listener = listener;
    }

    public interface DownloadStartListener {
        void onDownloadStarted(ModelVideoList video);
    }


    public static void enqueue(ModelVideoList video) {
        pendingQueue.add(video);
    }

    /**
     * Starts immediately, regardless of pendingQueue. A nonzero action is later carried by the
     * completion broadcast.
     */
    public static void startDownload(ModelVideoList video, int action, VideoDatabaseHelper db, String source) {
        if (database == null) database = db;
        beginDownload(video, action, source);
    }

    /**
     * Channels exist only on API 26 and above. The id "default" must match the channel id given to
     * NotificationCompat.Builder in start.
     */
    private static void createChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            CharSequence name = "Download";
            String description = "Video Download";
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * An active download is taken out of the map at once, cancelled, and its file deleted. A
     * second later its notification is cancelled, using the id parsed from the video id, or 0 if
     * that fails, and the file is checked and deleted again. A video that is only queued is
     * dropped from pendingQueue instead.
     */
    public static void cancel(final ModelVideoList video) {
        if (activeDownloads.containsKey(video.getId())) {
            final DownloadTask task = activeDownloads.remove(video.getId());
            task.setPaused(true);
            if (task.getFile().exists()) task.getFile().delete();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int nid;
                    try {
                        nid = Integer.parseInt(video.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        nid = 0;
                    }
                    task.getNotificationManager().cancel(nid);
                    if (task.getFile().exists()) task.getFile().delete();
                }
            }, 1000);
        } else if (pendingQueue.contains(video)) {
            Log.d("myCancel", "cancel");
            // contains relies on ModelVideoList.equals, whereas this loop matches by id and drops
            // every entry with that id.
            Iterator<ModelVideoList> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                ModelVideoList model = iterator.next();
                if (model.getId().equals(video.getId()))
                    iterator.remove();
            }
        }
    }

    /**
     * When VideoUtils.getVideoFile returns null, nothing happens: no callback and no notification.
     * start runs before put, so request is already assigned once the task is reachable through the
     * map. The listener is called after put, so isDownloading already returns true for this id
     * inside it.
     */
    private static void beginDownload(ModelVideoList video, int action, String source) {
        File file = VideoUtils.getVideoFile(video);
        if (file != null) {
            Log.d("myVideo", video.getVideoUrl());
            final DownloadTask task = new DownloadTask(video, file, action, source);
            task.start();
            activeDownloads.put(video.getId(), task);
            if (listener != null) listener.onDownloadStarted(video);
        }
    }

    public static boolean isDownloading(String id) {
        return activeDownloads.containsKey(id);
    }

    /**
     * Removes every queued entry with a matching id; an active download with that id is not
     * touched.
     */
    public static void dequeue(ModelVideoList video) {
        Log.d("myCancel", "cancel");
        Iterator<ModelVideoList> iterator = pendingQueue.iterator();
        while (iterator.hasNext()) {
            ModelVideoList model = iterator.next();
            if (model.getId().equals(video.getId()))
                iterator.remove();
        }
    }

    /**
     * Matches by id rather than equals, so another instance carrying the same id counts as queued.
     */
    public static boolean isQueued(ModelVideoList video) {
        if ( pendingQueue.isEmpty() ) return false;
        for (ModelVideoList vid : pendingQueue) {
            if (vid.getId().equals(video.getId())) return true;
        }
        return false;
    }

    /**
     * One download, owning its notification, its HTTP request handle and its target file.
     * notificationManager and request stay null until start runs, so setPaused and
     * getNotificationManager require start first.
     */
    public static class DownloadTask {

        private NotificationManager notificationManager;
        private Context context;

        int notificationId = 0;

        private NotificationCompat.Builder notificationBuilder;
        private String source;
        int action;
        private long totalSize;
        private boolean sizeUnknown;
        final String fileName;
        final File file;
        RequestHandle request;
        ModelVideoList video;

        String failedAction, successAction, cancelAction;

        private DownloadTask(ModelVideoList video, File file, int action, String source) {
            sizeUnknown = false;
            totalSize = 0;
            failedAction = "download_failed";
            successAction = "download_success";
            cancelAction = "download_cancel";
            this.fileName = video.getVideoUrl().substring(video.getVideoUrl().lastIndexOf('/') + 1);
            this.file = file;
            this.video = video;
            this.source = source;
            this.action = action;
            this.context = MyApplication.getAppContext();
            // The model's size, not the response length, is the denominator for percent progress;
            // zero or below makes progress indeterminate.
            totalSize = video.getFileSize();
        }

        File getFile() {
            return file;
        }
        
        /**
         * RequestHandle.cancel's argument is only the interrupt flag, so false still cancels the
         * request.
         */
        void setPaused(boolean pause) {
            request.cancel(pause);
        }
        
        NotificationManager getNotificationManager() {
            return notificationManager;
        }

        DownloadCallback callback;

        public void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }

        void start() {

            try {
                // A numeric video id becomes the notification id; otherwise the current time,
                // truncated to int, is used.
                notificationId = Integer.parseInt(video.getId());
            } catch (Exception e) {
                notificationId = (int) System.currentTimeMillis();
            }


            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            createChannel(notificationManager);

            notificationBuilder = new NotificationCompat.Builder(context, "default");
            notificationBuilder.setContentTitle(file.getName())
                    .setContentText("Download in progress")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.a_test_download_anim);


            // Tapping the notification broadcasts this intent to NotificationClickReceiver with
            // the action, the notification id and the video model. Passing the model as an extra
            // requires ModelVideoList to be Serializable or Parcelable.
            final Intent cancelIntent = new Intent(context, NotificationClickReceiver.class);
            cancelIntent.putExtra("action", action);
            cancelIntent.putExtra("id", notificationId);
            Log.e("Downloader", "c: " + video);
            cancelIntent.putExtra("video_model", video);
            // Using the current time as the request code keeps each task's PendingIntent distinct,
            // so one download's extras do not overwrite another's.
            notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), cancelIntent, 0));

            // Starts a determinate bar at 0. Ongoing keeps the notification from being swiped away
            // until onFinish clears the flag. Alerting only once, with no sound or defaults, keeps
            // repeated progress updates silent.
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSound((Uri) null);
            notificationBuilder.setDefaults(0);
            notificationBuilder.setOnlyAlertOnce(true);

            notificationManager.notify(notificationId, notificationBuilder.build());

            // Follows redirects, including relative and circular ones.
            downloader.setEnableRedirects(true, true, true);

            String filename = video.getVideoUrl();

            // YouTube page links are not downloadable directly; use the alternative link instead
            if (video.getVideoUrl().contains("youtube.com/watch?v=")) {
                filename = video.getVideoDate();
            }

            // The handler is in append mode, so received bytes are written after whatever the file
            // already holds.
            request = downloader.get(filename, new FileAsyncHttpResponseHandler(file, true) {

                // Highest percent reported so far. An update is posted only when the percent
                // rises, so each percent notifies at most once.
                private int lastProgress = 0;

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // The library calls this after onSuccess or onFailure, so the content text set
                    // there appears through the notify below. The next queued video starts with
                    // action 0, which means no completion broadcast, and it inherits this task's
                    // source. The callback's onFinished is called after failures too.
                    super.onFinish();
                    if (!pendingQueue.isEmpty())
                        beginDownload(pendingQueue.remove(0), 0, DownloadTask.this.source);

                    activeDownloads.remove(DownloadTask.this.video.getId());
                    if (callback != null) callback.onFinished();

                    notificationBuilder.setProgress(0, 0, false);
                    notificationBuilder.setSmallIcon(R.drawable.noti_icon_small);
                    notificationBuilder.setOngoing(false);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }

                @Override
                public void onCancel() {
                    // The entry may already be gone if cancel removed it; removing it again has no
                    // effect.
                    super.onCancel();
                    activeDownloads.remove(DownloadTask.this.video.getId());
                    notificationManager.cancel(notificationId);
                }

                @Override
                public void onProgress(long offset, long progress) {
                    // offset is the number of bytes received so far. With totalSize 2,000,000 and
                    // offset 500,000 the percent is 25; offset * 100 is computed as a long.
                    super.onProgress(offset, progress);

                    // Without a known size, the progress bar is cleared once and later updates are skipped
                    if (totalSize <= 0) {
                        if (sizeUnknown) return;
                        else sizeUnknown = true;
                    }

                    Log.d("mySize", "" + totalSize);

                    if (sizeUnknown) {
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    } else {
                        int percentProgress = (int) ((offset * 100) / totalSize);
                        if (lastProgress < percentProgress) {
                            lastProgress = percentProgress;
                            notificationBuilder.setProgress(100, percentProgress, false);
                            notificationManager.notify(notificationId, notificationBuilder.build());
                            if (callback != null) callback.onProgress(percentProgress);
                        }
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File response) {
                    Log.e("Downloader", "onSuccess:downl " + video);
                    // database must already be set by startDownload; the finished video is stored
                    // through addFavorite.
                    database.addFavorite(video);

                    notificationBuilder.setContentText("Download complete");

                    // The completion broadcast goes out only for a nonzero action and carries that
                    // action and the video model.
                    if (action != 0) {
                        Intent intent = new Intent("com1.video.app.my.video.download.complete");
                        intent.putExtra("action", action);
                        intent.putExtra("model", video);
                        context.sendBroadcast(intent);
                    }

                    // Passes the finished file, with the app context, to VideoUtils.scanMediaFile.
                    VideoUtils.scanMediaFile(context, response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {
                    notificationBuilder.setContentText("Failed Download");
                    // Deleting the partial file keeps a later attempt in append mode from adding
                    // to stale bytes. The callback receives this task's action code, and onFinish
                    // still runs afterwards.
                    if (response.exists()) response.delete();
                    error.printStackTrace();
                    if (callback != null) callback.onFailed(action);
                }
            });
        }

    }
}
