/*
 * Drives the Insta saver screen against the stub server by typing a post link, clicking download,
 * waiting for a toast and then checking the download folder and the grid. A video post must yield
 * one .mp4 exactly as long as the served media. A picture post yields a .jpg. An unknown post
 * leaves the folder unchanged and shows an error toast. setUp empties the folder before building
 * the activity, so file counts start from zero.
 */
package mellania.Romanticinstasaver.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import stubserver.Await;
import stubserver.LocalServer;

/** The Insta saver: a pasted post link's video, else its picture, is saved and shown in the grid. */
@RunWith(RobolectricTestRunner.class)
public class RomanticMainActivityInstaTest {

    private final File folder = new File(RomanticMainActivityInsta.DOWNLOAD_DIR);
    private RomanticMainActivityInsta screen;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        File[] old = folder.listFiles();
        // listFiles returns null when the folder does not exist, so the loop guards on that;
        // entries directly inside the folder are deleted one by one.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        screen = Robolectric.buildActivity(RomanticMainActivityInsta.class).setup().get();
    }

    private void paste(String link) {
        // Resetting makes getTextOfLatestToast null again, so each wait that follows ends only on
        // the toast raised by this click.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.edtInstaLink)).setText(link);
        screen.findViewById(R.id.btnInstaDownload).performClick();
    }

    private int shown() {
        // Counts the items of the GridView that forms the root view of the fragment in
        // instaContainer.
        return ((GridView) screen.getSupportFragmentManager().findFragmentById(R.id.instaContainer).getView()).getAdapter().getCount();
    }

    @Test
    public void videoPostIsSavedAndShownInTheGrid() throws Exception {
        paste("http://www.instagram.com/p/CxLove01/");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved in " + RomanticMainActivityInsta.DOWNLOAD_DIR, ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        // The saved file must be exactly as long as the Content-Length that the stub server
        // reports for the same video URL.
        assertEquals(new URL("http://videoapi.example/media/status/1.mp4").openConnection().getContentLength(), saved[0].length());
        assertEquals(1, shown());
    }

    @Test
    public void picturePostIsSavedAsPictureAndAnUnknownLinkFindsNothing() throws Exception {
        paste("http://www.instagram.com/p/CxRose02/");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(folder.listFiles()[0].getName().endsWith(".jpg"));

        paste("http://www.instagram.com/p/NoSuchPost/");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No picture or video found at this link", ShadowToast.getTextOfLatestToast());
        // There is still one file and one grid item, so the failed link added nothing beside the
        // saved picture.
        assertEquals(1, folder.listFiles().length);
        assertEquals(1, shown());
    }
}
