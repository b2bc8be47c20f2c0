/*
 * Robolectric tests of the player screen for feed items, against a LocalServer that serves item
 * pages and media: scraping the page for the video, playback and view counting, loading by id
 * alone, related videos, releasing the orientation sensor, closing on a page with no video,
 * downloading with progress and sharing, a second tap while downloading and cancel, share before
 * download, and the report form. start builds the model the way a feed row does and deletes any
 * saved file for it, so each test starts from nothing downloaded. open also waits until the player
 * shows and the video's file size is known. click taps a view and then runs three seconds of
 * looper time.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.clans.fab.FloatingActionMenu;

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

import java.time.Duration;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import mellania.player.StatusVideoPlayer;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** The TikTok player screen: page scrape, playback, download, share and report. */
@RunWith(RobolectricTestRunner.class)
public class TiktokVideoViewActivityTest {

    private LocalServer server;
    private ActivityController<tiktokRomanticVideoViewActivity> screen;
    private tiktokRomanticVideoViewActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        Setup.clearFileRoots();
    }

    /** Starts the screen with the item as a feed row hands it over (video_url is the page). */
    private void start(String id, String title) throws Exception {
        ModelVideoList item = new ModelVideoList(1);
        // Both the video URL and the user thumb hold the page address, as the feed hands them
        // over; the media URL comes only from scraping that page.
        String page = "http://videoapi.example/tiktok/page/" + id;
        item.setId(id);
        item.setVideoTitle(title);
        item.setVideoUrl(page);
        item.setUserThumb(page);
        item.setTotalViews("3000");
        item.setDownloads("90");
        // Any saved copy is removed so download state starts from nothing; delete simply returns
        // false when there is none.
        VideoUtils.getVideoFile(item).delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tiktokRomanticVideoViewActivity.class);
        intent.putExtra("video_model", item);
        screen = Robolectric.buildActivity(tiktokRomanticVideoViewActivity.class, intent).setup();
        activity = screen.get();
    }

    /** ... and waits until the player is set up and the video's size is known. */
    private void open(String id, String title) throws Exception {
        start(id, title);
        final View player = activity.findViewById(R.id.videoplayerDetails);
        // Both checks are needed: a visible player without a known file size is not yet ready for
        // the download tests.
        Await.until(() -> player.getVisibility() == View.VISIBLE && activity.video.getFileSize() > 0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void openingPlaysTheScrapedVideoAndCountsAView() throws Exception {
        // The view count is read before opening so that the one added by this visit can be
        // checked.
        int views = Integer.parseInt(server.item("206").getString("total_views"));
        open("206", "TikTok Friends Trend");

        StatusVideoPlayer player = activity.findViewById(R.id.videoplayerDetails);
        // The player plays the media URL found on the page, not the page address it was given.
        assertEquals("http://videoapi.example/tiktok/media/206.mp4", player.getCurrentUrl());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals("TikTok Friends Trend", ((TextView) activity.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        // Opening the screen should raise the server's total_views for the item by exactly one.
        Await.until(() -> Integer.parseInt(server.item("206").getString("total_views")) == views + 1);
    }

    @Test
    public void videoIdAloneLoadsTheVideoAndPlaysIt() throws Exception {
        // With only video_id and no model, the screen must fetch the item itself before playing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tiktokRomanticVideoViewActivity.class).putExtra("video_id", "207");
        final ActivityController<tiktokRomanticVideoViewActivity> byId = Robolectric.buildActivity(tiktokRomanticVideoViewActivity.class, intent).setup();
        Await.until(() -> byId.get().findViewById(R.id.videoplayerDetails).getVisibility() == View.VISIBLE);
        assertEquals("http://videoapi.example/tiktok/media/207.mp4", ((StatusVideoPlayer) byId.get().findViewById(R.id.videoplayerDetails)).getCurrentUrl());
        assertEquals("TikTok Rain Slow Motion", ((TextView) byId.get().findViewById(R.id.txtVideoTitleDetails)).getText().toString());
    }

    @Test
    public void relatedVideosAreListed() throws Exception {
        open("201", "TikTok Dance Challenge");
        final RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        Await.until(() -> related.getAdapter() != null && related.getAdapter().getItemCount() > 1);
        // Fixed 480 x 800 measure and layout create holders so that position 1 can be read.
        related.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        related.layout(0, 0, 480, 800);
        View row = related.findViewHolderForAdapterPosition(1).itemView; // the first video, after the ad row
        assertEquals("TikTok Funny Lip Sync", ((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString());
    }

    @Test
    public void closingTheScreenReleasesTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adding an accelerometer gives the screen a sensor to register its orientation listener
        // with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open("208", "TikTok Couple Goals");
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Running the lifecycle through destroy must unregister every listener the screen added.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void pageWithoutVideoClosesTheScreen() throws Exception {
        // Uses start rather than open because the player never becomes visible for a page with no
        // video.
        start("299", "Gone");
        Await.until(() -> activity.isFinishing());
    }

    @Test
    public void downloadShowsProgressThenFloatingMenuShares() throws Exception {
        open("203", "TikTok Love Duet");
        final NumberProgressBar bar = activity.findViewById(R.id.progressBarDownloadNumber);
        final FloatingActionMenu menu = activity.findViewById(R.id.fab_menu);
        // The share menu stays hidden until a download has finished.
        assertEquals(View.GONE, menu.getVisibility());

        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // The progress text is set at once on tap and shows the size in kB.
        assertTrue(((TextView) activity.findViewById(R.id.txtDownloadingTextDetails)).getText().toString().matches("Downloading \\d.* kB"));
        Await.until(() -> bar.getProgress() > 0);
        Await.until(() -> menu.getVisibility() == View.VISIBLE);
        // The saved file's length equals the reported size, so the download completed.
        assertEquals(activity.video.getFileSize(), VideoUtils.getVideoFile(activity.video).length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening without animation means the share buttons can be clicked right away.
        menu.open(false);
        click(R.id.imgShareWhatsandroid1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // The shared stream URI ends with the title used as the file name, spaces encoded as %20.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("TikTok%20Love%20Duet.mp4"));
        click(R.id.imgShareAction1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.imgFacebookAction1);
        // The third share option shows this toast instead of sharing.
        assertEquals("Install Facebook First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondTapWaitsAndCancelDropsThePartialFile() throws Exception {
        open("202", "TikTok Funny Lip Sync");
        // A 200 ms pause between chunks keeps the transfer running at the second tap; finally
        // restores the pause of 5.
        server.chunkPause = 200; // the transfer still runs at the second tap, however fast the machine
        try {
            activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Await.until(() -> VideoDownloadManager.isDownloading("202"));
            activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
            // A tap while the same id is downloading only shows this toast.
            assertEquals("Please wait until video download", ShadowToast.getTextOfLatestToast());

            // Cancel hides the progress area and clears the downloading state at once.
            click(R.id.imgCancelDownload);
            assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
            assertFalse(VideoDownloadManager.isDownloading("202"));
            // Real time passes for work off the main thread, then the looper runs what it posted;
            // only after that is the partial file checked to be gone.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(VideoUtils.getVideoFile(activity.video).exists());
        } finally {
            server.chunkPause = 5;
        }
    }

    @Test
    public void shareTapBeforeDownloadDownloadsThenShares() throws Exception {
        open("204", "TikTok Sad Dialogue");
        activity.findViewById(R.id.imgShareWhatsandroid).performClick();
        // Share first downloads, so the test waits until the share launch appears, then checks the
        // file exists.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(VideoUtils.getVideoFile(activity.video).exists());
    }

    @Test
    public void reportNeedsTypeAndTextThenReachesServer() throws Exception {
        open("205", "TikTok Comedy Skit");
        click(R.id.layoutOverFlowMenu);
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RadioGroup types = dialog.getCustomView().findViewById(R.id.radioGroupReport);
        EditText text = dialog.getCustomView().findViewById(R.id.edtMessageReport);

        // With no type chosen, submit shows a toast and does nothing more.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());
        types.check(0);
        // Whitespace-only text counts as empty: the field gets the Required error and the dialog
        // stays open.
        text.setText("   ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Required", String.valueOf(text.getError()));
        assertTrue(dialog.isShowing());

        text.setText("Not my video");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The report's video_name joins the report type, the id and the title with spaces.
        Await.until(() -> server.forms.size() > 0 && "Copyright 205 TikTok Comedy Skit".equals(server.forms.get(server.forms.size() - 1).get("video_name")));
        assertTrue(server.forms.get(server.forms.size() - 1).get("user_message").startsWith("UserMSG:  :Not my video"));
    }
}
