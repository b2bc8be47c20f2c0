/*
 * Drives the TikTok link downloader in Robolectric with the local stub server. setUp opens
 * RomanticTikTokActivity, builds FullscreenClipServiceoftiktok from the service intent the screen
 * started, and takes the clipboard. Tests copy text to the clipboard and wait for files in the
 * service's download folder, then check the grid fragment, long-press selection and the toolbar
 * delete action. Other tests cover a failed scrape, the single timer the service keeps and its
 * stop on destroy, and the play button's content-URI chooser.
 */
package mellania.RomanticTikTok.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticTikTok.adapters.MediaGridAdapter;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** The link downloader: a copied TikTok link is saved by the clipboard service and listed in the grid. */
@RunWith(RobolectricTestRunner.class)
public class RomanticTikTokActivityTest {

    private ActivityController<RomanticTikTokActivity> controller;
    private ServiceController<FullscreenClipServiceoftiktok> service;
    private ClipboardManager clipboard;
    private final File dir = new File(FullscreenClipServiceoftiktok.DOWNLOAD_DIR);

    /** Opens the screen, and creates and starts the service it asks for, as Android does. */
    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // The download folder is fixed when the service class loads, so earlier tests' files are there.
        if (dir.listFiles() != null) for (File old : dir.listFiles()) old.delete();
        controller = Robolectric.buildActivity(RomanticTikTokActivity.class).setup();
        // Robolectric records started services instead of running them, so the recorded intent is
        // first checked for the right class and then used to build the service.
        Intent started = shadowOf(controller.get()).getNextStartedService();
        assertEquals(FullscreenClipServiceoftiktok.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand follows the order Android uses, and startId 1 marks the
        // first start.
        service = Robolectric.buildService(FullscreenClipServiceoftiktok.class, started).create().startCommand(0, 1);
        clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private GridView grid() {
        // The grid is the root view of the screen's first fragment.
        return (GridView) controller.get().getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void copiedLinkIsSavedListedSelectedAndDeleted() throws Exception {
        // The expected size is the content length the stub server reports for the media file. It
        // lets the wait below tell a finished download from one still being written.
        final long size = new URL("http://videoapi.example/tiktok/media/206.mp4").openConnection().getContentLength();
        // The e-mail address is no link to fetch; the video URL keeps the shared link's parameters.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "From me@example.com: watch http://videoapi.example/tiktok/page/206?lang=en&share=copy now"));
        // The wait needs exactly one file of the full length, so a partly written file does not
        // pass.
        Await.until(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() == size);
        // The server's hit list must show the media URL requested with the page link's query
        // string carried over.
        assertTrue(LocalServer.start().hits.contains("videoapi.example/tiktok/media/206.mp4?lang=en&share=copy"));
        File saved = dir.listFiles()[0];
        // Saved names are digits followed by .mp4, not the video's id or title.
        assertTrue(saved.getName().matches("\\d+\\.mp4"));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("TikTok Friends Trend\n"));

        // The new file must appear in the grid after this pause and resume cycle, before the count
        // is checked.
        controller.pause().resume();
        GridView grid = grid();
        assertEquals(1, grid.getAdapter().getCount());
        // The grid needs a measure and layout pass before getChildAt returns cells to press or
        // inspect.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        // Menu item 1 is the delete action, and it must be absent while nothing is selected.
        assertNull(toolbar.getMenu().findItem(1));

        // The long press selects the first cell. Idling the main looper runs the queued updates,
        // and a second layout refreshes the child views before their visibility is read.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.selected_layout).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.share_layout).getVisibility());

        // Running menu item 1 deletes the selected file, empties the grid and hides the item
        // again.
        toolbar.getMenu().performIdentifierAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        assertEquals(0, grid().getAdapter().getCount());
        assertNull(toolbar.getMenu().findItem(1));
    }

    /** A failed scrape after a saved video fetches no second copy of that video. */
    @Test
    public void linkToAPageWithoutVideoSavesNothing() throws Exception {
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "http://videoapi.example/tiktok/page/206"));
        // The first link saves one video, and the test waits until downloadId is back at 0 before
        // copying the second link.
        Await.until(() -> dir.listFiles() != null && dir.listFiles().length == 1 && service.get().downloadId == 0);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "http://videoapi.example/tiktok/page/299"));
        // Page 299 yields no video, so a Download Failed toast is expected and the folder must
        // still hold only the first file.
        Await.until(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void copiesKeepOneTimerAndADestroyedServiceStopsWatching() throws Exception {
        FullscreenClipServiceoftiktok clip = service.get();
        // Three copies of plain text followed by a 2.5 second wait may count at most two timer
        // ticks, so the copies must not each add a timer.
        for (int i = 0; i < 3; i++) clipboard.setPrimaryClip(ClipData.newPlainText("text", "no link " + i));
        Thread.sleep(2500);
        assertTrue(clip.timerTicks <= 2);
        // After destroy, a further copy and a 1.5 second wait must leave the tick count unchanged.
        service.destroy();
        Thread.sleep(100);
        int ticks = clip.timerTicks;
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "after"));
        Thread.sleep(1500);
        assertEquals(ticks, clip.timerTicks);
        // Only the three copies made before destroy produced toasts; the copy made afterwards
        // produced none.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void playOpensTheSavedVideoThroughTheFileProvider() {
        Setup.clearFileRoots();
        String path = new File(Environment.getExternalStorageDirectory(), "Download/1.mp4").getPath();
        MediaGridAdapter adapter = new MediaGridAdapter(controller.get(), new ArrayList<>(Collections.singletonList(path)));
        // Tapping the play image should start a chooser whose inner intent uses a content URI,
        // with the chooser carrying read permission for the URI.
        adapter.getView(0, null, grid()).findViewById(R.id.image_video).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("content", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
