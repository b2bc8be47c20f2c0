/*
 * Drives VideoViewActivityFullscreen under Robolectric against LocalServer, which serves video
 * items and extracted streams and records each request in hits and each posted form in forms. Most
 * tests open the screen from a Hot-tab item and wait in play() until the player holds the expected
 * stream and the model's size matches the server's. Only then do they drive download, share,
 * report, full screen or the related list. Other tests open it with a bare video id, or change a
 * server item under the server's lock and restore it in finally. Outcomes are read from views,
 * started intents, sensor listeners and the server's records.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import cn.jzvd.JZVideoPlayer;
import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import mellania.player.StatusVideoPlayer;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** The YouTube video screen, opened from a Hot-tab item as MultiViewTypeAdapter2 opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityFullscreenTest {

    /**
     * Base of the extracted stream URLs; each expected URL ends in -720 or -360, naming the
     * quality the screen chose.
     */
    private static final String STREAM = "http://videoapi.example/media/yt/";
    /**
     * Set in setUp and read by hit, extractions and report.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Clears saved files so a download from an earlier test cannot make a video count as
        // already saved.
        Setup.clearFileRoots();
    }

    private VideoViewActivityFullscreen open(Intent intent) {
        // setup() takes the activity through creation to a resumed, visible state before it is
        // returned.
        return Robolectric.buildActivity(VideoViewActivityFullscreen.class, intent).setup().get();
    }

    private VideoViewActivityFullscreen open(ModelVideoList item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivityFullscreen.class);
        // The same item goes in as "array" and as "video_model", with position 1.
        intent.putExtra("array", item);
        intent.putExtra("position", 1);
        intent.putExtra("video_model", item);
        return open(intent);
    }

    /** Opens the item and waits until its stream plays and its size is known. */
    private VideoViewActivityFullscreen play(String id, final String stream) throws Exception {
        final VideoViewActivityFullscreen activity = open(Setup.hotItem(id));
        // The expected size comes from the very stream the screen should choose, so the wait below
        // also shows the screen measured that stream.
        final long size = new URL(stream).openConnection().getContentLength();
        // Polls until the player has switched to the expected stream and the model's size equals
        // the server's content length, for example the 720p stream for item 101.
        Await.until(() -> stream.equals(player(activity).getCurrentUrl()) && activity.videoModel.getFileSize() == size);
        return activity;
    }

    private static StatusVideoPlayer player(VideoViewActivityFullscreen activity) {
        // The details player; its getCurrentUrl is what the tests compare against expected
        // streams.
        return activity.findViewById(R.id.videoplayerDetails);
    }

    private boolean hit(String request) {
        // Requests are recorded as host, path and query without the scheme, as the expected
        // strings show.
        return server.hits.contains(request);
    }

    @Test
    public void hotItemPlays720pStreamWithYtimgThumbnailAndCountsViewOnYoutubeApi() throws Exception {
        // The count is read before opening, so the later check sees exactly one increment from
        // this open.
        int views = Integer.parseInt(server.item("101").getString("total_views"));
        VideoViewActivityFullscreen activity = play("101", STREAM + "dQ1lovesong-720.mp4");

        assertEquals(View.VISIBLE, player(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreenprogress).getVisibility());
        assertEquals("Love Song Full Screen", ((TextView) activity.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        // Thumbnail and view-count requests may arrive after playback starts, so they are awaited
        // rather than asserted at once.
        Await.until(() -> hit("i.ytimg.com/vi/dQ1lovesong/hqdefault.jpg")
                && hit("videoapi.example/mainappyt/api_services/vtubeapi.php?views=101"));
        assertEquals(String.valueOf(views + 1), server.item("101").getString("total_views"));
    }

    @Test
    public void videoWithout720pPlaysThe360pStream() throws Exception {
        // play() is the assertion here: it only returns once the 360p stream is the player's URL.
        play("103", STREAM + "rM3romantic-360.mp4");
    }

    @Test
    public void unknownVideoClosesTheScreen() throws Exception {
        ModelVideoList item = Setup.hotItem("101");
        // A watch URL whose id the server does not know, so extraction fails and the screen
        // closes.
        item.setVideoUrl("http://youtube.com/watch?v=noSuchVideo");
        final VideoViewActivityFullscreen activity = open(item);
        Await.until(activity::isFinishing);
        // On this failure the player is left INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, player(activity).getVisibility());
    }

    @Test
    public void videoWithNeither720pNor360pStreamClosesAfterOneRetry() throws Exception {
        // Item 109 is changed under the server's lock and restored in finally, so later tests see
        // it unchanged even if an assertion fails.
        synchronized (server) {
            server.item("109").put("sd", false);
        }
        try {
            // The count is taken before opening, so only this screen's extraction requests are
            // compared.
            long before = extractions();
            VideoViewActivityFullscreen activity = open(Setup.hotItem("109"));
            Await.until(activity::isFinishing);
            // Two extraction requests: the first attempt and one retry, after which the screen
            // finishes.
            assertEquals(before + 2, extractions());
        } finally {
            synchronized (server) {
                server.item("109").remove("sd");
            }
        }
    }

    private long extractions() {
        // Extraction requests for item 109's video id, matched by path suffix.
        return server.hits.stream().filter(hit -> hit.endsWith("/get_video_info?video_id=cM9comedyvd")).count();
    }

    /** The screen opened with only a video id, once the video it names is loaded. */
    private ActivityController<VideoViewActivityFullscreen> openById(String id) throws Exception {
        // Only "video_id" is set, so the screen must fetch the model itself before it can play.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivityFullscreen.class).putExtra("video_id", id);
        final ActivityController<VideoViewActivityFullscreen> screen = Robolectric.buildActivity(VideoViewActivityFullscreen.class, intent).setup();
        // Waits for both the model and a non-empty title, since the title is filled in after the
        // fetch.
        Await.until(() -> screen.get().videoModel != null && ((TextView) screen.get().findViewById(R.id.txtVideoTitleDetails)).length() > 0);
        return screen;
    }

    @Test
    public void videoIdAloneLoadsTitleAndPlaysTheVideo() throws Exception {
        VideoViewActivityFullscreen activity = openById("7").get();
        // Item 7 plays its direct media URL, with no stream extraction.
        assertEquals("http://videoapi.example/media/status/7.mp4", player(activity).getCurrentUrl());
        assertEquals("Broken Heart Status", ((TextView) activity.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
    }

    @Test
    public void closingTheScreenReleasesTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the screen has a sensor to register a listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VideoViewActivityFullscreen> screen = openById("9");
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Full teardown through destroy; no listener may remain afterwards.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void fullScreenTitleKeepsFullscreenPortraitOthersTurnLandscape() throws Exception {
        // Item 101's title contains "Full Screen", so entering full screen keeps portrait; item
        // 102 turns landscape.
        VideoViewActivityFullscreen activity = play("101", STREAM + "dQ1lovesong-720.mp4");
        player(activity).fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Leaves the player's full-screen mode before the second screen is opened.
        JZVideoPlayer.backPress();

        activity = play("102", STREAM + "kS2sadsongs-720.mp4");
        player(activity).fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void downloadSavesStreamWithProgressThenShareSendsTheFile() throws Exception {
        final VideoViewActivityFullscreen activity = play("104", STREAM + "fN4funnyvid-720.mp4");
        // The file path comes from the model, so it is known before the download starts.
        final File file = VideoUtils.getVideoFile(activity.videoModel);
        NumberProgressBar progress = activity.findViewById(R.id.progressBarDownloadNumber);

        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // The label uses the screen's own formatFileSize on the measured size.
        assertEquals("Downloading " + activity.formatFileSize(activity.videoModel.getFileSize()),
                ((TextView) activity.findViewById(R.id.txtDownloadingTextDetails)).getText().toString());
        // Done once the file has the full size and the manager no longer lists id 104.
        Await.until(() -> file.length() == activity.videoModel.getFileSize() && !VideoDownloadManager.isDownloading("104"));
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // Completion reaches two endpoints: the vtube API's download counter and the downloads
        // path of the second host.
        assertTrue(hit("videoapi.example/mainappyt/api_services/vtubeapi.php?updateviddownload=104"));
        assertTrue(hit("videoapp.example/api/applications/downloads/104/video"));

        // The downloaded file is shared at once, with no second download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The file is already saved, so share must not start a second download; isDownloading
        // stays false.
        activity.findViewById(R.id.imgShareAction).performClick();
        assertFalse(VideoDownloadManager.isDownloading("104"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent under EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void shareTapDownloadsFirstThenSharesToTheChosenApp() throws Exception {
        final VideoViewActivityFullscreen activity = play("105", STREAM + "fR5friendsh-720.mp4");
        // With no saved file, share starts a download first.
        activity.findViewById(R.id.imgShareAction).performClick();
        assertTrue(VideoDownloadManager.isDownloading("105"));

        // The share target is only started once the download has finished, so the wait is on a
        // started activity.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file is named after the title, with its space URL-encoded as %20.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Friendship%20Song.mp4"));
    }

    @Test
    public void reportRefusesNoTypeAndEmptyTextThenPostsTheReport() throws Exception {
        final VideoViewActivityFullscreen activity = play("101", STREAM + "dQ1lovesong-720.mp4");
        // The overflow tap opens a dialog whose content's first child holds the menu entries.
        activity.findViewById(R.id.layoutOverFlowMenu).performClick();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Every entry is cast to TextView; the one reading "Report" is clicked.
        for (int i = 0; i < sheet.getChildCount(); i++)
            if (((TextView) sheet.getChildAt(i)).getText().toString().equals("Report")) sheet.getChildAt(i).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        EditText message = dialog.getCustomView().findViewById(R.id.edtMessageReport);

        ok.performClick();
        // With no type chosen, OK only shows this toast.
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) dialog.getCustomView().findViewById(R.id.radioGroupReport)).check(0);
        // A type is now selected, but the message is empty, so OK sets the Required error and the
        // dialog stays open.
        ok.performClick();
        assertEquals("Required", String.valueOf(message.getError()));
        assertTrue(dialog.isShowing());

        message.setText("Wrong song");
        ok.performClick();
        assertFalse(dialog.isShowing());
        Await.until(() -> report("Wrong song") != null);
        assertEquals("Copyright 101 Love Song Full Screen", report("Wrong song").get("video_name"));
        assertEquals("/feedback/reports/videoreport1.php", report("Wrong song").get("path"));
    }

    private Map<String, String> report(String message) {
        for (Map<String, String> form : server.forms)
            if (String.valueOf(form.get("user_message")).startsWith("UserMSG:  :" + message)) return form;
        return null;
    }

    @Test
    public void relatedListComesFromServerAndOpensVideoAndCategory() throws Exception {
        final VideoViewActivityFullscreen activity = play("106", STREAM + "lV6lovestat-720.mp4");
        final RecyclerView list = activity.findViewById(R.id.recyclerViewRelated);
        // Waits until the first related row is bound.
        Await.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Love Full Screen Status", ((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString());
        assertEquals("Love", ((TextView) row.findViewById(R.id.txtCategoryNameRelated)).getText().toString());

        row.findViewById(R.id.txtCategoryNameRelated).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        // A category tap opens the category list with its name under "catname" and its id under
        // "catid".
        assertEquals(RomanticCategoryViewVideoStatus.class.getName(), category.getComponent().getClassName());
        assertEquals("Love", category.getStringExtra("catname"));
        assertEquals("1", category.getStringExtra("catid"));

        row.performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivityFullscreen.class.getName(), video.getComponent().getClassName());
        // The started intent is opened as a new screen, which must play related video 1 and count
        // its view on the status API.
        final VideoViewActivityFullscreen related = open(video);
        Await.until(() -> "http://videoapi.example/media/status/1.mp4".equals(player(related).getCurrentUrl())
                && hit("videoapi.example/api_services/statusApi.php?views=1"));
    }
}
