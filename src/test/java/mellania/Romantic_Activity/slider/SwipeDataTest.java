/*
 * Launches the SwipeData slider screen against the local stub server. It checks that the feed
 * gives five pages with one tab dot each, that a known title is among the rendered pages, and that
 * the main slider feed was fetched over the secure endpoint.
 */
package mellania.Romantic_Activity.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import stubserver.Await;
import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SwipeDataTest {

    @Test
    public void showsTheMainSliderFeedWithADotPerSlide() throws Exception {
        LocalServer server = LocalServer.start();
        SwipeData activity = Robolectric.buildActivity(SwipeData.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.viewPager);
        // The feed loads asynchronously, so the test polls until the adapter exists and holds all
        // five slides before any count is read.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // Idling the main looper runs pending main-thread work, so the tab count is not read while
        // it still lags behind the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        List<String> titles = new ArrayList<>();
        // Only pages the pager has already created as children can be read, so the title is
        // checked with contains rather than at a fixed position.
        for (int i = 0; i < pager.getChildCount(); i++)
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(titles.toString(), titles.contains("Funny Pets Clip"));
        assertTrue(server.secureHits.contains("content-server.example/api_services/mainApi.php?mainslider"));
    }
}
