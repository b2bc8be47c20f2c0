/*
 * Checks the ordering rules of the favourites and history lists in VideoDatabaseHelper, on a
 * database Setup opens before each test. Favourites come back newest first, with an ad row after
 * the videos. History keeps one row per video, moves a re-added video to the top and keeps its own
 * link and thumbnail.
 */
package mellania.Romantic_utils;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import mellania.model.ModelVideoList;
import stubserver.Setup;

/** The rules of the downloads ("favourites") and watch history lists kept in the videos database. */
@RunWith(RobolectricTestRunner.class)
public class VideoDatabaseHelperTest {

    private VideoDatabaseHelper database;

    @Before
    public void setUp() throws Exception {
        database = Setup.openDatabase();
    }

    /** A status video as the list parsers build it: no thumbnail of its own. */
    private static ModelVideoList video(String id) {
        // Type 2 marks a video row; the extra row checked in the favourites test carries type 4
        // instead.
        ModelVideoList video = new ModelVideoList(2);
        video.setId(id);
        video.setVideoId(id);
        video.setVideoTitle("Title " + id);
        video.setVideoUrl("http://videoapi.example/media/status/" + id + ".mp4");
        video.setTotalViews("10");
        video.setDownloads("3");
        return video;
    }

    @Test
    public void downloadsAreListedNewestFirstWithAnAdRowInEveryFifthSlot() {
        for (int id = 1; id <= 4; id++) {
            database.addFavorite(video(String.valueOf(id)));
        }

        // Four inserts give five rows: ids 4, 3, 2 and 1 at indexes 0 to 3, then the ad row at
        // index 4.
        ArrayList<ModelVideoList> rows = database.getFavoriteVideos();
        assertEquals(5, rows.size());
        assertEquals("4", rows.get(0).getId());
        assertEquals("1", rows.get(3).getId());
        // every fifth slot is an ad row
        assertEquals(4, rows.get(4).getType());
    }

    @Test
    public void historyKeepsOneRowPerVideoAndMovesTheRewatchedToTop() throws Exception {
        ModelVideoList youtube = video("7");
        youtube.setVideoUrl("http://youtube.com/watch?v=abc");
        youtube.setVideoThumbig("https://i.ytimg.com/vi/abc/hqdefault.jpg");
        database.addToHistory(youtube);
        // The pauses put the three additions in different milliseconds, so any time-based ordering
        // sees them as distinct.
        Thread.sleep(2);
        database.addToHistory(video("8"));
        Thread.sleep(2);
        database.addToHistory(youtube);

        // Three additions of two ids leave two rows. Id 7 is first because it was re-added last,
        // and it keeps the link and thumbnail set on it here.
        ArrayList<ModelVideoList> rows = database.getHistoryVideos();
        assertEquals(2, rows.size());
        assertEquals("7", rows.get(0).getId());
        assertEquals("http://youtube.com/watch?v=abc", rows.get(0).getVideoUrl());
        assertEquals("https://i.ytimg.com/vi/abc/hqdefault.jpg", rows.get(0).getVideoThumbig());
        assertEquals("8", rows.get(1).getId());
    }
}
