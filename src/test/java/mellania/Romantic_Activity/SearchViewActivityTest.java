/*
 * Robolectric tests of the search screen, started with the same searchtext extra the main screen
 * sends, against a LocalServer. search builds the activity with a query and idles the looper. The
 * tests then poll with Await.until on row counts from Setup.rows while result pages arrive: a
 * first page of 10 and a second page on scroll, a new query that replaces the results, a query
 * with % and & characters, and an empty query. The helpers at the bottom pull the toolbar's
 * SearchView and read row titles once the list has been laid out.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** The search screen, opened with the query as the main screen's search box opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test; no reference is kept because no test reads the server's
        // data directly.
        LocalServer.start();
    }

    private SearchViewActivity search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchViewActivity.class)
                .putExtra("searchtext", text).putExtra("mode", "search");
        SearchViewActivity activity = Robolectric.buildActivity(SearchViewActivity.class, intent).setup().get();
        // The short idle lets the first request and layout work posted during setup run before the
        // caller polls.
        settle();
        return activity;
    }

    @Test
    public void resultsPageOnScrollAndANewQueryReplacesThem() throws Exception {
        SearchViewActivity activity = search("status");
        final RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        Await.until(() -> Setup.rows(list, 0) == 10);
        assertEquals("Love Full Screen Status", title(list, 0));
        // Each poll scrolls far past the end and idles, so a next-page request is triggered until
        // 13 rows, 10 plus 3, are shown.
        Await.until(() -> {
            list.scrollBy(0, 100000);
            settle();
            return Setup.rows(list, 0) == 13;
        });

        // Submitting a new query must replace the list: 5 rows, not 13 plus 5.
        searchView(activity).setQuery("sad", true);
        Await.until(() -> Setup.rows(list, 0) == 5);
        assertEquals("Sad Song Status", title(list, 0));

        // the pages asked for above leave the first-page address of a later search as it was
        final RecyclerView other = search("love").findViewById(R.id.search_recycler_view);
        // The first row of a fresh search for "love" must still be the first-page result.
        Await.until(() -> other.getAdapter().getItemCount() > 0);
        assertEquals("Love Full Screen Status", title(other, 0));
    }

    @Test
    public void aQueryWithPercentAndAmpersandSignsIsSentWhole() throws Exception {
        SearchViewActivity activity = search("status");
        final RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        Await.until(() -> Setup.rows(list, 0) == 10);
        // Both % and & change meaning inside a URL query; the 5-row result shows the whole query,
        // including "Love", reached the server.
        searchView(activity).setQuery("100% & Love", true);
        Await.until(() -> Setup.rows(list, 0) == 5); // the 5 love videos: "Love" stays in the tag
    }

    @Test
    public void anEmptyQueryShowsNotMatched() throws Exception {
        SearchViewActivity activity = search("status");
        final RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        Await.until(() -> Setup.rows(list, 0) == 10);
        // SearchView hands an empty query only to its listener's direct caller
        SearchView.OnQueryTextListener listener = ReflectionHelpers.getField(searchView(activity), "mOnQueryChangeListener");
        // Called directly with an empty string, since submitting through the view would not reach
        // the listener.
        listener.onQueryTextSubmit("");
        assertEquals("Not Matched", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the result list is hidden entirely.
        assertEquals(View.GONE, list.getVisibility());
    }

    private static SearchView searchView(SearchViewActivity activity) {
        // The SearchView is the action view of the toolbar menu's search item.
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
    }

    private static String title(RecyclerView list, int position) {
        // Scrolling and idling first makes sure a holder is attached at the position; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtVideoTitle)).getText().toString();
    }

    private static void settle() {
        // 100 ms of looper time is enough to run the layout and delivery work this file waits on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
