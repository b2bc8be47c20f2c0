package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import stubserver.Await;
import stubserver.LocalServer;

/** Video downloads from the local media server into the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadManagerTest {

    private VideoDatabaseHelper database;
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        database = new VideoDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** A video as the player screens hand it over, with the size they read from the server. */
    private ModelVideoList video(String id, String title) throws Exception {
        ModelVideoList video = new ModelVideoList(1);
        video.setId(id);
        video.setVideoId(id);
        video.setVideoTitle(title);
        video.setVideoUrl("http://videoapi.example/media/status/" + id + ".mp4");
        video.setFileSize(new URL(video.getVideoUrl()).openConnection().getContentLength());
        return video;
    }

    private void start(ModelVideoList video, int action) {
        VideoDownloadManager.startDownload(video, action, database, "test");
        VideoDownloadManager.getDownload(video.getId()).setCallback(new DownloadCallback() {
            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onFailed(int actionCode) {
                events.add("failed " + actionCode);
            }

            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        });
    }

    private boolean isFavorite(String id) {
        for (ModelVideoList video : database.getFavoriteVideos())
            if (id.equals(video.getVideoId())) return true;
        return false;
    }

    @Test
    public void downloadSavesFileRecordsItAndReportsProgress() throws Exception {
        ModelVideoList video = video("2", "Sad_Song Status");
        start(video, 0);

        Await.until(() -> events.contains("finished"));
        File file = VideoUtils.getVideoFile(video);
        assertEquals("Sad Song Status.mp4", file.getName());
        assertEquals(video.getFileSize(), file.length());
        assertTrue(isFavorite("2"));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertFalse(VideoDownloadManager.isDownloading("2"));
    }

    @Test
    public void cancelStopsDownloadAndRemovesFile() throws Exception {
        ModelVideoList video = video("3", "Romantic Rain Song");
        start(video, 0);
        VideoDownloadManager.cancel(video);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VideoDownloadManager.isDownloading("3"));
        assertFalse(VideoUtils.getVideoFile(video).exists());
        assertFalse(isFavorite("3"));
        assertFalse(events.contains("finished"));
    }

    @Test
    public void missingVideoFailsWithItsActionAndLeavesNoFile() throws Exception {
        ModelVideoList video = video("99", "Missing Video");
        start(video, 2);

        Await.until(() -> events.contains("failed 2"));
        assertFalse(VideoUtils.getVideoFile(video).exists());
        assertFalse(isFavorite("99"));
    }
    @Test
    public void tapOnTheProgressNotificationCancelsTheDownload() throws Exception {
        ModelVideoList video = video("4", "Funny Dance Clip");
        start(video, 0);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(4);
        assertEquals("Download in progress", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(VideoDownloadManager.isDownloading("4"));
        assertFalse(VideoUtils.getVideoFile(video).exists());
        assertNull(shadowOf(manager).getNotification(4));
    }
}
