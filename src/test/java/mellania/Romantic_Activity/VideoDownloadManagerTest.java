/*
 * Checks VideoDownloadManager against LocalServer under Robolectric, covering a download that
 * fails and one cancelled from its notification. Each test builds a video model whose size is read
 * from the server, then starts a download with an action code. It attaches a callback that appends
 * to the shared events list, and asserts on those events, on the saved file, on the favourites
 * table and on the notification shade. setUp runs before each test, so every test starts the
 * server and opens the database first.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** Video downloads from the local media server: a failing one, and one cancelled from its notification. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadManagerTest {

    /**
     * Handed to every download; isFavorite reads its favourites afterwards to show that a failed
     * download recorded nothing.
     */
    private VideoDatabaseHelper database;
    /**
     * Events in arrival order, as "finished" or "failed " plus the action code; Await polls it
     * until the expected entry appears.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server must be up before video() asks it for a content length.
        LocalServer.start();
        database = Setup.openDatabase();
    }

    /** A video as the player screens hand it over, with the size they read from the server. */
    private ModelVideoList video(String id, String title) throws Exception {
        ModelVideoList video = new ModelVideoList(1);
        video.setId(id);
        video.setVideoId(id);
        video.setVideoTitle(title);
        video.setVideoUrl("http://videoapi.example/media/status/" + id + ".mp4");
        // getContentLength is -1 when the response carries no length, and that -1 would then be
        // stored as the model's size.
        video.setFileSize(new URL(video.getVideoUrl()).openConnection().getContentLength());
        return video;
    }

    private void start(ModelVideoList video, int action) {
        // The action code given here is the one onFailed reports back, so action 2 yields "failed
        // 2".
        VideoDownloadManager.startDownload(video, action, database, "test");
        // The callback is fetched by the model's id right after startDownload; a null entry here
        // would throw.
        VideoDownloadManager.getDownload(video.getId()).setCallback(new DownloadCallback() {
            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onFailed(int actionCode) {
                events.add("failed " + actionCode);
            }

            // Progress is ignored; both tests only check end states.
            @Override
            public void onProgress(int percent) {
            }
        });
    }

    /**
     * Matches on the video id, not the row id, scanning every favourite.
     */
    private boolean isFavorite(String id) {
        for (ModelVideoList video : database.getFavoriteVideos())
            if (id.equals(video.getVideoId())) return true;
        return false;
    }

    @Test
    public void missingVideoFailsWithItsActionAndLeavesNoFile() throws Exception {
        ModelVideoList video = video("99", "Missing Video");
        start(video, 2);

        // Waits for the failure carrying the same action code that start was given.
        Await.until(() -> events.contains("failed 2"));
        assertFalse(VideoUtils.getVideoFile(video).exists());
        assertFalse(isFavorite("99"));
    }

    @Test
    public void tapOnTheProgressNotificationCancelsTheDownload() throws Exception {
        ModelVideoList video = video("4", "Funny Dance Clip");
        start(video, 0);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is looked up under 4, the same number as the video id.
        Notification notification = shadowOf(manager).getNotification(4);
        assertEquals("Download in progress", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Sending the content intent acts as the user's tap on the notification.
        notification.contentIntent.send();
        // Two seconds of main-looper work let the cancel run before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(VideoDownloadManager.isDownloading("4"));
        assertFalse(VideoUtils.getVideoFile(video).exists());
        // After the cancel, the notification is gone, so the shadow returns null.
        assertNull(shadowOf(manager).getNotification(4));
    }
}
