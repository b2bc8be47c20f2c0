package mellania.Romantic_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import mellania.model.ModelVideoList;

/** The downloads ("favourites") and the watch history kept in the videos database. */
@RunWith(RobolectricTestRunner.class)
public class VideoDatabaseHelperTest {

    private VideoDatabaseHelper database;

    @Before
    public void setUp() throws Exception {
        // The helper keeps one handle per process; each test has a fresh app, so it opens anew.
        java.lang.reflect.Field handle = VideoDatabaseHelper.class.getDeclaredField("database");
        handle.setAccessible(true);
        handle.set(null, null);
        database = new VideoDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** A status video as the list parsers build it: no thumbnail of its own. */
    private static ModelVideoList video(String id) {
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
    public void downloadsAreListedNewestFirstAndRemovedOneByOne() {
        for (int id = 1; id <= 4; id++) {
            database.addFavorite(video(String.valueOf(id)));
        }

        ArrayList<ModelVideoList> rows = database.getFavoriteVideos();
        assertEquals(5, rows.size());
        ModelVideoList newest = rows.get(0);
        assertEquals("4", newest.getId());
        assertEquals("4", newest.getVideoId());
        assertEquals("Title 4", newest.getVideoTitle());
        assertEquals("http://videoapi.example/media/status/4.mp4", newest.getVideoUrl());
        assertNull(newest.getVideoThumbig());
        assertEquals("1", rows.get(3).getId());
        // every fifth slot is an ad row
        assertEquals(4, rows.get(4).getType());

        database.removeFavorite(rows.get(1).getId());
        rows = database.getFavoriteVideos();
        assertEquals(3, rows.size());
        assertEquals("4", rows.get(0).getId());
        assertEquals("2", rows.get(1).getId());
    }

    @Test
    public void historyKeepsOneRowPerVideoMovesRewatchedToTopAndClears() throws Exception {
        ModelVideoList youtube = video("7");
        youtube.setVideoUrl("http://youtube.com/watch?v=abc");
        youtube.setVideoThumbig("https://i.ytimg.com/vi/abc/hqdefault.jpg");
        database.addToHistory(youtube);
        Thread.sleep(2);
        database.addToHistory(video("8"));
        Thread.sleep(2);
        database.addToHistory(youtube);

        ArrayList<ModelVideoList> rows = database.getHistoryVideos();
        assertEquals(2, rows.size());
        assertEquals("7", rows.get(0).getId());
        assertEquals("http://youtube.com/watch?v=abc", rows.get(0).getVideoUrl());
        assertEquals("https://i.ytimg.com/vi/abc/hqdefault.jpg", rows.get(0).getVideoThumbig());
        assertEquals("8", rows.get(1).getId());

        database.removeFromHistory(rows.get(1).getId());
        assertEquals(1, database.getHistoryVideos().size());
        database.clearHistory();
        assertEquals(0, database.getHistoryVideos().size());
    }
}
