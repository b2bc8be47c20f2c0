/*
 * Tests the Downloads and Watch History screens in Robolectric against the stub server and a fresh
 * database. open builds the screen with the is_from_downloads extra and waits for the refresh
 * spinner to stop. row returns a list cell after checking its title, confirm presses the positive
 * button of the newest dialog, and message returns the empty-list text only while that text is
 * shown. Tests cover a download that is listed, played, shared and deleted with its file; history
 * rows opening different players, with single and full removal; and a pull to refresh racing the
 * first load.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** The Downloads and Watch History screens that the Library tab opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RomanticDownloadsAndHistoryTest {

    private VideoDatabaseHelper database;
    private RomanticDownloadsAndHistory screen;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        Setup.clearFileRoots();
        database = Setup.openDatabase();
    }

    /** A video as the list parsers build it from the server's answer. */
    private static ModelVideoList video(String id, String title, String url) {
        // The id and the video id are both set to the given id.
        ModelVideoList video = new ModelVideoList(2);
        video.setId(id);
        video.setVideoId(id);
        video.setVideoTitle(title);
        video.setVideoUrl(url);
        return video;
    }

    private void open(boolean downloads) throws Exception {
        screen = Robolectric.buildActivity(RomanticDownloadsAndHistory.class, new Intent().putExtra("is_from_downloads", downloads)).setup().get();
        // Loading finishes after setup returns, so open waits for the spinner to stop before any
        // row is read.
        Await.until(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipeToRefreshVideo)).isRefreshing());
    }

    /** The list's row at this position, after its title is checked. */
    private View row(int position, String title) {
        // Idling the main looper first lets pending adapter updates and layout run. The class's
        // tall h1600dp qualifier lets the few rows in these tests be laid out, so their holders
        // can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) screen.findViewById(R.id.recyclerViewVideo)).findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, ((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString());
        return row;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the list update that follows the confirmation run before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        TextView message = screen.findViewById(R.id.txtMessageFragmentDownload);
        // An empty result means the message view is hidden, which the tests read as a list that
        // has videos.
        return message.isShown() ? message.getText().toString() : "";
    }

    @Test
    public void downloadedVideoIsListedPlaysSharesAndIsDeletedWithItsFile() throws Exception {
        open(true);
        // With a fresh database the Downloads screen opens showing its empty text.
        assertEquals("You have no downloads", message());
        ModelVideoList video = video("5", "Best Friends Forever", "http://videoapi.example/media/status/5.mp4");
        // The download fetches the file from the stub server, and the test polls until the video
        // is in the database's favorites, the rows the Downloads list shows.
        VideoDownloadManager.startDownload(video, 0, database, "test");
        Await.until(() -> database.getFavoriteVideos().size() == 1);
        File file = VideoUtils.getVideoFile(video);
        // A fake com.whatsapp package is installed, so the WhatsApp share intent can name that
        // package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);

        // The screen is reopened so its load picks up the new row. Position 0 holds a placeholder,
        // so the video sits at position 1.
        open(true);
        View row = row(1, "Best Friends Forever");
        row.findViewById(R.id.layoutItemClicked).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the model as the serializable video_model extra.
        assertEquals(video.getVideoUrl(), ((ModelVideoList) play.getSerializableExtra("video_model")).getVideoUrl());

        row.findViewById(R.id.imgShareWhatsappListItem).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // The shared stream is the downloaded file, named after the video title.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Best Friends Forever.mp4"));

        // Deleting and confirming must remove both the file and the database row and bring back
        // the empty text.
        row.findViewById(R.id.imgDeleteVideo).performClick();
        confirm();
        assertFalse(file.exists());
        assertEquals(0, database.getFavoriteVideos().size());
        assertEquals("You have no downloads", message());
    }

    @Test
    public void historyOpensEachVideoInItsPlayerRemovesOneAndClearsAll() throws Exception {
        // The three URLs are a plain media URL, a YouTube link and a TikTok page, and each is
        // expected to open a different player class.
        String[] titles = {"Sad Song Status", "Love Song Full Screen", "TikTok Dance Challenge"};
        String[] urls = {"http://videoapi.example/media/status/2.mp4", "http://youtube.com/watch?v=dQ1lovesong", "http://videoapi.example/tiktok/page/201"};
        for (int i = 0; i < 3; i++) {
            database.addToHistory(video(String.valueOf(i + 1), titles[i], urls[i]));
            // The 2 ms pause gives each entry its own moment, so the newest-first order is fixed.
            Thread.sleep(2);
        }

        open(false);
        assertEquals("Watch History", screen.getSupportActionBar().getTitle());
        Class<?>[] players = {VideoViewActivity.class, VideoViewActivityFullscreen.class, tiktokRomanticVideoViewActivity.class};
        for (int i = 0; i < 3; i++) {
            // Rows are newest first after the placeholder, so entry i sits at position 3 - i; for
            // example, the first added, Sad Song Status, is at 3.
            row(3 - i, titles[i]).findViewById(R.id.layoutItemClicked).performClick();
            assertEquals(players[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }

        // Removing Love Song Full Screen at position 2 moves Sad Song Status up into that
        // position.
        row(2, titles[1]).findViewById(R.id.layoutLanguageAndRemove).performClick();
        confirm();
        assertEquals(2, database.getHistoryVideos().size());
        row(2, titles[0]);

        // The menu action clears all history after confirmation and brings back the empty text.
        shadowOf(screen).clickMenuItem(R.id.menuRemoveOrDelete);
        confirm();
        assertEquals(0, database.getHistoryVideos().size());
        assertEquals("You have no watch history", message());
    }

    @Test
    public void pullingToRefreshWhileTheListLoadsShowsEachVideoOnce() throws Exception {
        for (int i = 1; i <= 3; i++) database.addToHistory(video(String.valueOf(i), "Video " + i, "http://videoapi.example/media/status/" + i + ".mp4"));
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask runs are collected instead of executed, so the pull to refresh starts while
        // the first load has not yet run.
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // the loads run when the test says
        screen = Robolectric.buildActivity(RomanticDownloadsAndHistory.class).setup().get();
        // The listener is read from SwipeRefreshLayout's private mListener field, so the refresh
        // can be fired directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.findViewById(R.id.swipeToRefreshVideo), "mListener");
        pull.onRefresh();
        // Both loads then run back to back, and the adapter must hold 4 items, not 7, with no
        // video listed twice.
        for (Runnable load : loads) load.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.recyclerViewVideo)).getAdapter().getItemCount()); // the placeholder and 3 videos
    }
}
