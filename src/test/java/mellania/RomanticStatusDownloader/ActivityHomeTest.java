/*
 * Exercises the status saver in Robolectric on the test's external storage. setUp clears the file
 * roots and writes four small files into the status folder. openFirst opens the home screen,
 * checks the tab label and both grids' counts, and opens the first item of one grid in
 * DetailedActivity. save and shared press that screen's download and share buttons. The tests
 * check where the copy lands, the share intent's type and URI, and the dialog text when the source
 * file has vanished.
 */
package mellania.RomanticStatusDownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticStatusDownloader.activity.DetailedActivity;
import stubserver.Await;
import stubserver.Setup;

/** The status saver: the status folder's pictures and videos, opened, saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    private final File root = Environment.getExternalStorageDirectory();
    /**
     * This is plain string concatenation with the storage root, so ActivityHome.statusFolder
     * supplies its own leading separator; the path checked in the share test ends in
     * /WhatsApp/Media/.Statuses.
     */
    private final File statuses = new File(root + ActivityHome.statusFolder);
    private DetailedActivity detail;

    @Before
    public void setUp() throws Exception {
        Setup.clearFileRoots();
        statuses.mkdirs();
        // Each file's content is its own name, so a saved copy can be compared byte for byte with
        // that name. notes.txt is neither a picture nor a video.
        for (String name : new String[]{"rose.jpg", "dance.mp4", "smile.gif", "notes.txt"}) {
            Files.write(new File(statuses, name).toPath(), name.getBytes("UTF-8"));
        }
    }

    /** Opens the status saver, checks both tabs' grids and taps the first file of the given one. */
    private void openFirst(int gridId) {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertEquals("Videos", ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).getText());
        // Of the four files, the picture tab lists only rose.jpg and the video tab lists two,
        // dance.mp4 and smile.gif, so a gif counts as a video and the txt file appears nowhere.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recyclerview_picturefrag)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerview_videofrag)).getAdapter().getItemCount());
        RecyclerView grid = home.findViewById(gridId);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric only records the activity the grid tap started, so the test builds
        // DetailedActivity from that intent.
        detail = Robolectric.buildActivity(DetailedActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Saves the open file and hands back what the dialog told the user. */
    private String save() throws Exception {
        detail.findViewById(R.id.iv_download).performClick();
        // The dialog may appear after the click returns, so the test polls for it before reading
        // its message.
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    private Intent shared() {
        detail.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button is expected to start a chooser, with the real send intent inside it as
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pictureOpensFromItsTabIsSavedToTheAppFolderAndShared() throws Exception {
        openFirst(R.id.recyclerview_picturefrag);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivImage).getVisibility());
        save();
        // The copy lands in StatusDownloader/Pictures under the same name and holds the same
        // bytes.
        assertArrayEquals("rose.jpg".getBytes("UTF-8"), Files.readAllBytes(new File(root, "StatusDownloader/Pictures/rose.jpg").toPath()));
        Intent send = shared();
        assertEquals("image/*", send.getType());
        // The stream is shared as a content URI rather than a file URI, and its path still ends
        // with the status file's location.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/WhatsApp/Media/.Statuses/rose.jpg"));
    }

    @Test
    public void aStatusGoneBeforeItIsSavedIsReportedAsNotSaved() throws Exception {
        openFirst(R.id.recyclerview_picturefrag);
        // The source is deleted after the detail screen opened, so the copy fails and save returns
        // the failure text.
        new File(statuses, "rose.jpg").delete();
        assertEquals("Your file could not be saved.", save());
    }

    @Test
    public void videoPlaysIsSavedAmongItsKindAndSharesAsVideo() throws Exception {
        openFirst(R.id.recyclerview_videofrag);
        // The first video cell may be either dance.mp4 or smile.gif, so the test reads the chosen
        // name from the intent and expects the Gifs or Videos folder from its extension.
        String name = detail.getIntent().getStringExtra("filename");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videoview).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ivImage).getVisibility());
        save();
        assertTrue(new File(root, "StatusDownloader/" + (name.endsWith(".gif") ? "Gifs/" : "Videos/") + name).exists());
        // The share type is video/mp4 whichever of the two files was opened.
        assertEquals("video/mp4", shared().getType());
    }
}
