/*
 * Robolectric tests of the feed screen against a LocalServer feed of 12 items served 10 per page:
 * the first page, the second page on scroll, opening an item, pull-to-refresh online and offline,
 * a refresh racing a page load, and promo rows that report taps. open builds the activity and
 * waits for 10 rows. row forces a fixed 480 x 800 measure and layout so a holder exists at any
 * position. The server's hits and counts records let the tests confirm which requests went out.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticAdservices.model.AdItem;
import mellania.model.ModelVideoList;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** The TikTok feed against the local tiktok/vtubeapi.php (12 items, 10 a page). */
@RunWith(RobolectricTestRunner.class)
public class TiktokMellaNiaTest {

    private LocalServer server;
    private TiktokMellaNia activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // StatusApi.ads is static and outlives a test, so it is cleared to stop an ad list from a
        // previous test leaking in.
        StatusApi.ads = null;
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(TiktokMellaNia.class).setup().get();
        list = activity.findViewById(R.id.latest_recycler_view);
        // Ten rows is the full first page.
        Await.until(() -> Setup.rows(list, 0) == 10);
    }

    /** The row at this position, laid out as the screen shows it. */
    private View row(int position) {
        list.scrollToPosition(position);
        // Exact 480 x 800 specs give the list a real size, so laying it out here creates a holder
        // for the scrolled-to row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsFirstPageThenNextOnScrollAndOpensAnItem() throws Exception {
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.rel_screen_loder).getVisibility());
        assertEquals("TikTok Dance Challenge", text(row(0), R.id.txtVideoTitle));
        assertTrue(text(row(0), R.id.txtCategoryAndViewCountDetails).startsWith("3.0k"));

        // A 3000-pixel scroll reaches the end of the first page and asks for page 2.
        list.scrollBy(0, 3000);
        Await.until(() -> Setup.rows(list, 0) == 12);
        // total_rec 12 is covered by two pages of 10, so no third page (nor its placeholder row).
        list.scrollBy(0, 3000);
        // A further scroll must not add rows once all 12 are shown.
        assertEquals(12, Setup.rows(list, 0));
        int last = list.getAdapter().getItemCount() - 1;
        assertEquals("TikTok Lonely Walk", text(row(last), R.id.txtVideoTitle));

        // Tapping a row opens the player screen with the row's model in the extras.
        row(last).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(tiktokRomanticVideoViewActivity.class.getName(), next.getComponent().getClassName());
        ModelVideoList item = (ModelVideoList) next.getSerializableExtra("video_model");
        assertEquals("212", item.getId());
        // The model's user thumb carries the item's page URL, which the player screen scrapes.
        assertEquals("http://videoapi.example/tiktok/page/212", item.getUserThumb());
        open(); // coming back starts again at the first page
        assertEquals("TikTok Dance Challenge", text(row(0), R.id.txtVideoTitle));
    }

    @Test
    public void pullToRefreshReloadsFirstPageOrSaysOffline() throws Exception {
        open();
        list.scrollBy(0, 3000);
        Await.until(() -> Setup.rows(list, 0) == 12);

        // Refresh shows the loader at once and then brings the list back to only the first page of
        // 10.
        activity.onRefresh();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_screen_loder).getVisibility());
        Await.until(() -> Setup.rows(list, 0) == 10);
        assertEquals("TikTok Dance Challenge", text(row(0), R.id.txtVideoTitle));

        // With no active network, refresh empties the list and shows the offline toast instead of
        // asking the server.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onRefresh();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshWhileTheNextPageLoadsShowsOnlyTheFirstPage() throws Exception {
        open();
        // Requests made before this point are ignored by the count below.
        final int before = server.hits.size();
        list.scrollBy(0, 3000); // asks for page 2
        activity.onRefresh();
        // Waits for both requests since before, page 2 and the refreshed page 1, to be seen by the
        // server as homedata calls.
        Await.until(() -> Setup.rows(list, 0) >= 10
                && server.hits.subList(before, server.hits.size()).stream().filter(hit -> hit.contains("homedata")).count() == 2);
        Thread.sleep(500); // the later of the two answers, too
        // Delivers on the main thread whatever answer arrived during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 10 rows means the late page-2 answer was not appended to the refreshed first
        // page.
        assertEquals(10, Setup.rows(list, 0));
        assertEquals("TikTok Dance Challenge", text(row(0), R.id.txtVideoTitle));
    }

    @Test
    public void promoRowsShowTheServersAppsAndCountTaps() throws Exception {
        // The server's promo list is fetched up front so the row's app can be looked up by its
        // shown name.
        ArrayList<AdItem> apps = Setup.fetchPromoApps();
        open();

        AdItem shown = null;
        for (AdItem app : apps)
            if (app.getAppName().equals(text(row(0), R.id.txtVideoTitle_promo))) shown = app;
        final String appId = shown.getAppId();
        row(0).findViewById(R.id.card_view_promo).performClick();
        // The server records the tap under the key appids= followed by the app id.
        Await.until(() -> server.counts.containsKey("appids=" + appId));
        // The tap also opens a store link ending in ?id= and the app's package name.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("?id=" + shown.getPkgName()));
    }
}
