/*
 * Checks the VideoUtils parsers that turn a JSON page of videos into ModelVideoList rows with ad
 * rows placed between them. The static VideoUtils.adInsertionState carries over between calls and
 * picks which ad type is placed next. For that reason setUp resets it to 0, and one test sets it
 * to 2 to start mid-rotation. Rows are compared through a compact layout string. A page holding a
 * non-object entry must make the parser return null.
 */
package mellania.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import mellania.model.ModelVideoList;

/** A page of the list feeds turned into rows, with the ad rows the lists show between them. */
@RunWith(RobolectricTestRunner.class)
public class VideoListParsingTest {

    @Before
    public void setUp() {
        // Without this reset, the ad types expected below would depend on which tests ran earlier.
        VideoUtils.adInsertionState = 0;
    }

    private static JSONArray page(int count) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 1; i <= count; i++) {
            // Only item 1 has a title containing "Full Screen", so it is the only row expected to
            // come back with fullScreen set.
            data.put(new JSONObject().put("id", String.valueOf(i)).put("cat_id", "9")
                    .put("video_title", i == 1 ? "Love Full Screen status" : "Song " + i)
                    .put("video_url", "v" + i).put("total_views", "100").put("downloads", "5")
                    .put("category_name", "Love"));
        }
        return data;
    }

    /** The view types of the rows, video rows (type 2) shown as their id. */
    private static String layout(ArrayList<ModelVideoList> rows) {
        StringBuilder out = new StringBuilder();
        for (ModelVideoList row : rows) {
            // For example, a video row with id 3 prints as "3", and a row of type 6 prints as
            // "ad6".
            out.append(row.getType() == 2 ? row.getId() : "ad" + row.getType()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void portraitPageHasAdsAtSixAndThirteenInTurn() throws Exception {
        ArrayList<ModelVideoList> rows = VideoUtils.parsePortraitVideos(page(14), new ArrayList<ModelVideoList>());

        // Fourteen videos from state 0 give an ad row after the sixth video and another after the
        // twelfth, of types 6 and then 122.
        assertEquals("1 2 3 4 5 6 ad6 7 8 9 10 11 12 ad122 13 14", layout(rows));
        ModelVideoList first = rows.get(0);
        assertEquals("1", first.getVideoId());
        assertEquals("v1", first.getVideoUrl());
        assertEquals("9", first.getCatId());
        assertEquals("Love", first.getCategoryName());
        assertTrue(first.fullScreen);
        assertFalse(rows.get(1).fullScreen);
    }

    @Test
    public void pageWithAdsHasAdsAtFiveAndTwelveAndTheRotationGoesOn() throws Exception {
        // Starting the rotation at 2 makes the first ad type 4, followed by 6.
        VideoUtils.adInsertionState = 2;
        ArrayList<ModelVideoList> rows = VideoUtils.parseVideosWithAds(page(12), new ArrayList<ModelVideoList>());

        // Twelve videos give ads after the fifth and the eleventh video, so only video 12 follows
        // the second ad.
        assertEquals("1 2 3 4 5 ad4 6 7 8 9 10 11 ad6 12", layout(rows));
    }

    @Test
    public void youtubePageStartsWithTheSliderAndBuildsWatchAndThumbnailLinks() throws Exception {
        JSONArray data = page(11);
        data.getJSONObject(1).put("video_thumbnail", "https://img.example/vi/v2/default.jpg");
        ArrayList<ModelVideoList> rows = VideoUtils.parseYoutubeVideos(data, new ArrayList<ModelVideoList>());

        // A type 11 row comes before any video; ads then follow videos 4 and 10, with types 6 and
        // 122.
        assertEquals("ad11 1 2 3 4 ad6 5 6 7 8 9 10 ad122 11", layout(rows));
        assertEquals("http://youtube.com/watch?v=v1", rows.get(1).getVideoUrl());
        assertEquals("https://i.ytimg.com/vi/v1/hqdefault.jpg", rows.get(1).getVideoThumbig());
        // A supplied thumbnail keeps its host and path; only its file name is replaced with
        // hqdefault.jpg.
        assertEquals("https://img.example/vi/v2/hqdefault.jpg", rows.get(2).getVideoThumbig());
    }

    @Test
    public void pageWithANonObjectItemIsRejected() throws Exception {
        JSONArray data = page(2).put("not an item");
        assertNull(VideoUtils.parsePortraitVideos(data, new ArrayList<ModelVideoList>()));
    }
}
