/*
 * Tests VideoViewActivity and the category list under Robolectric against LocalServer, reading its
 * items, request hits, counts and posted forms to see what the screens sent. Before each test the
 * server is started, saved files are cleared and storage permissions are granted. After each test,
 * tearDown waits until VideoDownloadManager lists no active download, so one test's download
 * cannot spill into the next. Most tests open the screen by video id through open(), which returns
 * only once the model and title are loaded. They then tap buttons and wait on server state,
 * notifications, toasts or started intents. Server items are read and changed under the server's
 * lock.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.json.JSONObject;
import org.junit.After;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticAdservices.model.AdItem;
import mellania.Utility.VideoUtils;
import mellania.player.StatusVideoPlayer;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** The video screen against the local server: open, play, download, share, report, related categories. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    /**
     * Set in setUp and shared by item, report, extractions and pings.
     */
    private LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        Setup.clearFileRoots();
        // Downloads and shares write to and read from external storage, so both permissions are
        // granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Blocks until the manager lists no active download, so a download started here cannot
        // write files or call back during the next test.
        Await.until(() -> VideoDownloadManager.getActiveDownloads().isEmpty());
    }

    /** The screen as a deep link opens it, once the video it names is loaded. */
    private VideoViewActivity open(String id) throws Exception {
        Intent intent = new Intent(app, VideoViewActivity.class).putExtra("video_id", id);
        final ActivityController<VideoViewActivity> screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        // Waits for both the model and a non-empty title, since the title is filled in after the
        // fetch.
        Await.until(() -> screen.get().videoModel != null && text(screen.get(), R.id.txtVideoTitleDetails).length() > 0);
        return screen.get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject item(String id) {
        // Reads under the server's lock, the same lock the tests take to change items.
        synchronized (server) {
            return server.item(id);
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Forces a 480 by 800 measure and layout so rows get bound; without it the holder lookup
        // can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listRowOpensTheVideoWithTitleCountsThumbnailAndRelatedList() throws Exception {
        Intent intent = new Intent(app, RomanticCategoryViewVideoStatus.class).putExtra("catid", "2").putExtra("catname", "Sad");
        RomanticCategoryViewVideoStatus category = Robolectric.buildActivity(RomanticCategoryViewVideoStatus.class, intent).setup().get();
        final RecyclerView list = category.findViewById(R.id.category_recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        // Takes the row at position 1, not position 0.
        RecyclerView.ViewHolder first = row(list, 1);
        String title = ((TextView) first.itemView.findViewById(R.id.txtVideoTitle)).getText().toString();
        first.itemView.findViewById(R.id.layoutItemClicked).performClick();

        // The intent the row started is replayed into a real VideoViewActivity.
        final VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, shadowOf(category).getNextStartedActivity()).setup().get();
        String id = screen.videoModel.getId();
        assertEquals(title, text(screen, R.id.txtVideoTitleDetails));
        // Expected labels go through StatusApi's formatters, so the check does not depend on how
        // counts are abbreviated.
        assertEquals(StatusApi.formatViews(item(id).getString("total_views")), text(screen, R.id.txtCategoryAndViewCountDetails));
        assertEquals(StatusApi.formatDownloads(item(id).getString("downloads")), text(screen, R.id.txttotaldownloads));
        final RecyclerView related = screen.findViewById(R.id.recyclerViewRelated);
        // The thumbnail request is the video URL with ".jpg" appended.
        Await.until(() -> related.getAdapter().getItemCount() > 0
                && server.hits.contains("videoapi.example/media/status/" + id + ".mp4.jpg"));
    }

    @Test
    public void videoIdLinkLoadsTitleAndCounts() throws Exception {
        final VideoViewActivity screen = open("7");
        assertEquals("Broken Heart Status", text(screen, R.id.txtVideoTitleDetails));
        assertEquals(StatusApi.formatViews(item("7").getString("total_views")), text(screen, R.id.txtCategoryAndViewCountDetails));
    }

    @Test
    public void videoIdOfAYoutubeVideoPlaysItsExtractedStream() throws Exception {
        final StatusVideoPlayer player = open("101").findViewById(R.id.videoplayerDetails);
        // Waits until the player is shown and holds item 101's extracted 720p stream.
        Await.until(() -> player.getVisibility() == View.VISIBLE && "http://videoapi.example/media/yt/dQ1lovesong-720.mp4".equals(player.getCurrentUrl()));
    }

    @Test
    public void closingTheScreenReleasesTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = new Intent(app, VideoViewActivity.class).putExtra("video_id", "9");
        final ActivityController<VideoViewActivity> screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        // Registration is awaited rather than asserted at once.
        Await.until(() -> !shadowOf(sensors).getListeners().isEmpty());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void unknownVideoIdSaysLoadingFailed() throws Exception {
        Intent intent = new Intent(app, VideoViewActivity.class).putExtra("video_id", "9999");
        Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        // Id 9999 is unknown to the server, so the fetch fails and this toast appears.
        Await.until(() -> "Failed to load please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playTapCountsAViewOnTheServer() throws Exception {
        VideoViewActivity screen = open("6");
        // Views are read after the screen loads, so only the increment from the tap is checked.
        final int views = Integer.parseInt(item("6").getString("total_views"));
        StatusVideoPlayer player = screen.findViewById(R.id.videoplayerDetails);
        assertEquals("http://videoapi.example/media/status/6.mp4", player.getCurrentUrl());

        // Tapping start triggers the view count that the server records.
        player.startButton.performClick();
        Await.until(() -> Integer.parseInt(item("6").getString("total_views")) == views + 1);
    }

    @Test
    public void youtubeVideoWithoutHdStreamPlaysThe360pStream() throws Exception {
        // Opened with a model instead of an id, as the Hot tab opens it.
        Intent intent = new Intent(app, VideoViewActivity.class).putExtra("video_model", Setup.hotItem("103"));
        final StatusVideoPlayer player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get().findViewById(R.id.videoplayerDetails);
        Await.until(() -> player.getVisibility() == View.VISIBLE && "http://videoapi.example/media/yt/rM3romantic-360.mp4".equals(player.getCurrentUrl()));
    }

    @Test
    public void youtubeVideoWithNeither720pNor360pStreamClosesAfterOneRetry() throws Exception {
        // Item 109 is changed under the server's lock and put back in finally, even when an
        // assertion fails.
        synchronized (server) {
            server.item("109").put("sd", false);
        }
        try {
            long before = extractions("cM9comedyvd");
            Intent intent = new Intent(app, VideoViewActivity.class).putExtra("video_model", Setup.hotItem("109"));
            VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
            Await.until(screen::isFinishing);
            // Two extraction requests: the first attempt and one retry, then the screen finishes.
            assertEquals(before + 2, extractions("cM9comedyvd"));
        } finally {
            synchronized (server) {
                server.item("109").remove("sd");
            }
        }
    }

    private long extractions(String video) {
        // Counts requests for the given video id's extraction, matched by suffix.
        return server.hits.stream().filter(hit -> hit.endsWith("/get_video_info?video_id=" + video)).count();
    }

    @Test
    public void downloadShowsProgressAndNotificationSavesTheFileAndPlaysItNextTime() throws Exception {
        final VideoViewActivity screen = open("11");
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutProgress).getVisibility());
        assertTrue(text(screen, R.id.txtDownloadingTextDetails).startsWith("Downloading "));
        // The notification id equals the numeric video id, 11 here.
        assertEquals("Download in progress", notificationText(11));
        Await.until(() -> screen.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        assertEquals(100, ((NumberProgressBar) screen.findViewById(R.id.progressBarDownloadNumber)).getProgress());
        // The same notification id is updated to the completion text.
        assertEquals("Download complete", notificationText(11));
        File file = VideoUtils.getVideoFile(screen.videoModel);
        assertEquals(screen.videoModel.getFileSize(), file.length());
        // Reopening id 11 plays the saved file through a file URI instead of the server URL.
        assertEquals(Uri.fromFile(file).toString(), ((StatusVideoPlayer) open("11").findViewById(R.id.videoplayerDetails)).getCurrentUrl());
    }

    private String notificationText(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return String.valueOf(shadowOf(manager).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void thirdDownloadWaitsInQueueAndCancelStopsARunningOne() throws Exception {
        // All three screens are loaded before any download starts.
        VideoViewActivity first = open("12"), second = open("16");
        final VideoViewActivity third = open("21");
        first.findViewById(R.id.imgDownloadVideoDetails).performClick();
        second.findViewById(R.id.imgDownloadVideoDetails).performClick();
        third.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // With two downloads running, the third is queued: it shows a queue label and is not yet
        // downloading.
        assertEquals("Video added in queue", ShadowToast.getTextOfLatestToast());
        assertEquals("Video in queue", text(third, R.id.txtDownloadingTextDetails));
        assertFalse(VideoDownloadManager.isDownloading("21"));

        // Cancelling the second frees a slot, so the queued third starts and runs to full size.
        second.findViewById(R.id.imgCancelDownload).performClick();
        assertFalse(VideoDownloadManager.isDownloading("16"));
        final File queued = VideoUtils.getVideoFile(third.videoModel);
        Await.until(() -> queued.exists() && !VideoDownloadManager.isDownloading("21"));
        assertEquals(third.videoModel.getFileSize(), queued.length());
        // Idling lets the cancel's cleanup delete the second video's partial file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(VideoUtils.getVideoFile(second.videoModel).exists());
    }

    @Test
    public void downloadIsRefusedWhileTheSameVideoDownloadsAndOffline() throws Exception {
        // Two screens for the same id 13; the second tap is refused while the first download runs.
        VideoViewActivity first = open("13"), again = open("13");
        first.findViewById(R.id.imgDownloadVideoDetails).performClick();
        again.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals("Please wait until video download", ShadowToast.getTextOfLatestToast());

        VideoViewActivity offline = open("18");
        // A null active network makes the app see no connectivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.findViewById(R.id.imgDownloadVideoDetails).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VideoDownloadManager.isDownloading("18"));
        // The offline message is searched for in the screen's view tree, not read from the toast.
        assertNotNull(find(offline.getWindow().getDecorView(), "No internet connectivity"));
    }

    @Test
    public void shareButtonHandsTheAppTheFileOnceSavedAndAtOnceWhenSavedBefore() throws Exception {
        final VideoViewActivity screen = open("17");
        // With no saved file, this share button downloads first and starts the app's send only
        // afterwards.
        screen.findViewById(R.id.imgShareWhatsandroid).performClick();
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent whatsapp = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        Uri file = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file lives under Video/Video Status App and is named after the title, with spaces
        // encoded as %20.
        assertTrue(file.toString().endsWith("/Video/Video%20Status%20App/Sad%20Shayari%20Status.mp4"));
        assertTrue(VideoUtils.getVideoFile(screen.videoModel).exists());

        // Two idle seconds pass before the next tap, as in the loop of the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.imgShareAction).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The second share hands over the same file URI without downloading again.
        assertEquals(file, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void appShareOpensOneChooserHoldingEveryShareScreenOfThatApp() throws Exception {
        String[] apps = {"com.facebook.katana", "com.bsb.hike", "com.facebook.orca"};
        int[] buttons = {R.id.imgFacebookAction, R.id.imgHikeAction, R.id.imgMessengerAction};
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        for (String pkg : apps)
            for (String name : new String[]{".Share", ".ShareToStory"}) {
                ComponentName share = new ComponentName(pkg, pkg + name);
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
            }
        VideoViewActivity screen = open("7");
        // An empty file is enough for the video to count as saved, so each tap shares at once.
        assertTrue(VideoUtils.getVideoFile(screen.videoModel).createNewFile());
        for (int i = 0; i < apps.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            screen.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            // The .Share activity becomes the chooser's main intent and .ShareToStory the first
            // initial intent.
            assertEquals(apps[i] + ".Share", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent().getClassName());
            assertEquals(apps[i] + ".ShareToStory", ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getComponent().getClassName());
            // Each tap starts exactly one activity, the chooser.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    /** The view under root that shows exactly this text. */
    private static View find(View root, String text) {
        // Depth-first search that returns the first match in child order, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private Map<String, String> report(String videoName) {
        for (Map<String, String> form : server.forms)
            if (form.get("path").endsWith("/videoreport1.php") && videoName.equals(form.get("video_name"))) return form;
        return null;
    }

    @Test
    public void reportPostsTypeAndTextAndRefusesAMissingOne() throws Exception {
        VideoViewActivity screen = open("8");
        screen.findViewById(R.id.layoutOverFlowMenu).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Report").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        EditText message = dialog.getCustomView().findViewById(R.id.edtMessageReport);

        ok.performClick();
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());
        // Selects the radio button whose id is 1; the message is still empty, so OK next shows the
        // Required error.
        dialog.getCustomView().findViewById(R.id.radioGroupReport).findViewById(1).performClick();
        ok.performClick();
        assertEquals("Required", String.valueOf(message.getError()));
        assertTrue(dialog.isShowing());

        message.setText("Not a status video");
        ok.performClick();
        assertFalse(dialog.isShowing());
        // video_name joins the chosen type, the id and the title; type 1 reads "Sexual" and video
        // 8's title is "Romantic Night Song".
        Await.until(() -> report("Sexual 8 Romantic Night Song") != null);
        assertTrue(report("Sexual 8 Romantic Night Song").get("user_message").startsWith("UserMSG:  :Not a status video"));
    }

    @Test
    public void relatedRowCategoryOpensItsPagedListAndAnEmptyOneSaysSo() throws Exception {
        VideoViewActivity screen = open("41");
        final RecyclerView related = screen.findViewById(R.id.recyclerViewRelated);
        // More than one related row is needed so that position 1 exists.
        Await.until(() -> related.getAdapter().getItemCount() > 1);
        row(related, 1).itemView.findViewById(R.id.txtCategoryNameRelated).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("Sad", intent.getStringExtra("catname"));

        RomanticCategoryViewVideoStatus category = Robolectric.buildActivity(RomanticCategoryViewVideoStatus.class, intent).setup().get();
        final RecyclerView list = category.findViewById(R.id.category_recycler_view);
        // The first page fills exactly LIMIT rows.
        Await.until(() -> Setup.rows(list, 0) == LocalServer.LIMIT);
        row(list, 0);
        // Scrolling past the end asks for the next page.
        list.scrollBy(0, 2000);
        // After page two the list holds 12 rows and ends with "Farewell Tears".
        Await.until(() -> Setup.rows(list, 0) == 12 && lastTitle(list).equals("Farewell Tears"));
        // Page 2 was fetched from the jugadu API for category 2.
        assertTrue(server.hits.contains("videoapi.example/api_services/jugaduApi.php?getcategorieswithid&category_id=2&page=2"));

        // The same intent with an unknown category id 99 yields an empty list and the "No record
        // found" toast.
        intent.putExtra("catid", "99").putExtra("catname", "Devotional");
        Robolectric.buildActivity(RomanticCategoryViewVideoStatus.class, intent).setup();
        Await.until(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
        // The empty category is requested from the status API, without a page parameter.
        assertTrue(server.hits.contains("videoapi.example/api_services/statusApi.php?getcategorieswithid&category_id=99"));
    }

    private static String lastTitle(RecyclerView list) {
        // Scrolls first so the last row can be bound by the layout below.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        RecyclerView.ViewHolder last = row(list, list.getAdapter().getItemCount() - 1);
        // An unbound row gives an empty title, so Await keeps polling instead of throwing.
        return last == null ? "" : ((TextView) last.itemView.findViewById(R.id.txtVideoTitle)).getText().toString();
    }

    @Test
    public void relatedPromoRowPingsThePromoServiceWithTheAppId() throws Exception {
        // StatusApi.ads is static, so it is saved here and put back in finally for the other
        // tests.
        ArrayList<AdItem> saved = StatusApi.ads;
        try {
            ArrayList<AdItem> apps = Setup.fetchPromoApps();
            // Baseline of promo pings before the screen opens.
            final int before = pings("gid");
            final RecyclerView related = open("42").findViewById(R.id.recyclerViewRelated);
            Await.until(() -> related.getAdapter().getItemCount() > 3);
            // Laying out up to position 3 binds the promo row, after which a new ping is awaited.
            row(related, 3);
            Await.until(() -> pings("gid") > before);
            // No ping may carry a promo's id under gid; pings carry the app id.
            for (AdItem promo : apps) assertFalse(server.counts.containsKey("gid=" + promo.getId()));
        } finally {
            StatusApi.ads = saved;
        }
    }

    /** Hits of the promo service under this name whose value is one of the apps' app ids. */
    private int pings(String name) {
        int sum = 0;
        // A name never hit counts as zero.
        for (AdItem promo : StatusApi.ads) sum += server.counts.getOrDefault(name + "=" + promo.getAppId(), 0);
        return sum;
    }
}
