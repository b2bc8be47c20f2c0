/*
 * Robolectric tests that drive the main activity's bottom-bar tabs against the local test server
 * and check paging, sorting, pull to refresh, rebuilt views, row texts, clicks that start other
 * screens, promo pings, sliders and the category list. Each test gets a fresh activity from setUp;
 * open() clicks a bottom-bar tab, lets the main looper run, and then finds that tab's fragment and
 * list. Waiting goes through Await.until, which idles the main looper until a condition holds, and
 * through settle(), which moves the looper clock on by 100 ms. Video rows are picked out by view
 * type 2, so an index such as 10 counts videos only and skips rows of any other type.
 */
package mellania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.Romantic_Activity.RomanticCategoryViewVideoStatus;
import mellania.Romantic_Activity.RomanticMainActivity;
import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.VideoViewActivity;
import mellania.Romantic_Activity.VideoViewActivityFullscreen;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import stubserver.Await;
import stubserver.LocalServer;

/** The list tabs of the main screen, hosted as the app hosts them and fed by the local server. */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

    /**
     * Built anew in setUp for each test; every helper finds tabs, fragments and started intents
     * through this activity.
     */
    private RomanticMainActivity main;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so the tabs' list requests have a server to reach.
        LocalServer.start();
        VideoUtils.adInsertionState = 0; // as in a new process: the first two lists get the first two ad kinds
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // bottom bar and pager exist before open() clicks them.
        main = Robolectric.buildActivity(RomanticMainActivity.class).setup().get();
    }

    @Test
    public void hotTab() throws Exception {
        // Bottom-bar position 0 holds FullScreenFragment; the titles are the expected video 0 and
        // video 10 unsorted, then video 0 and video 10 after the sort button.
        tab(0, FullScreenFragment.class, "Love Song Full Screen", "Pyaar Song Full Screen", R.id.layoutSortByviews, "Love Status Lyrical", "Romantic Night Lyrical");
    }

    @Test
    public void fullScreenTab() throws Exception {
        // Sorting by downloads swaps the order here: the unsorted page-2 head "Fullscreen Sweet
        // Dreams" becomes video 0, and the old video 0 heads page 2.
        tab(1, HomeFragment.class, "Love Full Screen Status", "Fullscreen Sweet Dreams", R.id.layoutSortByDownload, "Fullscreen Sweet Dreams", "Love Full Screen Status");
    }

    @Test
    public void homeTab() throws Exception {
        tab(2, HomeFragment2.class, "Love Full Screen Status", "Love Song Lyrical", R.id.layoutSortByviews, "Funny Pets Clip", "Funny Dialogue Status");
    }

    @Test
    public void trendingTab() throws Exception {
        tab(3, TrendingFragment.class, "Fullscreen Sweet Dreams", "Funny Pets Clip", R.id.layoutSortByviews, "Funny Pets Clip", "Funny Dialogue Status");
    }

    /**
     * First page, next page on scroll, a sort button (its next page keeps the sort), pull to
     * refresh twice in a row, then the tab's view made anew; each reload starts the paging over, so
     * the next scroll brings page 2 again. The list hears of each row added or removed.
     */
    private void tab(int position, Class<? extends Fragment> type, String first, String page2, int sort, String sortedFirst, String sortedPage2) throws Exception {
        // Opening the tab builds the fragment's view, so the fragment can only be looked up after
        // this.
        RecyclerView list = open(position, type, R.id.latest_recycler_view);
        Fragment fragment = fragment(type);
        // Registered before the first page lands, so every later insert or remove is checked
        // against the count the list holds now.
        checkNotices(list);
        awaitRow(list, 0, first);
        // Pages hold 10 videos, so waiting for 11 means page 2 has arrived, and its first video
        // sits at video index 10.
        scrollOn(list, 11);
        awaitRow(list, 10, page2);

        // The sort reloads the list from page 1 in the new order; the second scroll then checks
        // that page 2 is fetched in that order too.
        fragment.getView().findViewById(sort).performClick();
        awaitRow(list, 0, sortedFirst);
        scrollOn(list, 11);
        awaitRow(list, 10, sortedPage2);

        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh(); // again before the first answer
        // Refresh goes back to the unsorted order. If both first-page answers were added, video 10
        // would repeat video 0 instead of showing page 2's head.
        awaitRow(list, 0, first);
        scrollOn(list, 11);
        awaitRow(list, 10, page2);

        ((ViewPager) main.findViewById(R.id.pagerHome)).setCurrentItem(position < 3 ? 4 : 0, false); // drops this tab's view
        // A new view means a new RecyclerView; checkNotices is not attached to this one.
        list = open(position, type, R.id.latest_recycler_view);
        awaitRow(list, 0, first);
        scrollOn(list, 11);
        awaitRow(list, 10, page2);
    }

    @Test
    public void scrollingOnWhileAPageLoadsAsksForItOnce() throws Exception {
        // Position 2 of the bottom bar holds HomeFragment2.
        final RecyclerView list = open(2, HomeFragment2.class, R.id.latest_recycler_view);
        Await.until(() -> videos(list) == 10);
        settle();
        // no looper turn between the scroll steps: page 2 is still on its way
        for (int i = 0; i < 100; i++) list.scrollBy(0, 200);
        // Waits until page 2's rows are in, which proves at least one request for it went out.
        Await.until(() -> videos(list) >= 20);
        // Twenty settles run 2 s of looper time, so a duplicate request for page 2 would have time
        // to land; it would leave 30 videos instead of 20.
        for (int i = 0; i < 20; i++) settle();
        assertEquals(20, videos(list));
    }

    @Test
    public void videoRowsShowTheirCountsAndOpenTheirPlayer() throws Exception {
        RecyclerView home = open(2, HomeFragment2.class, R.id.latest_recycler_view);
        awaitRow(home, 0, "Love Full Screen Status");
        List<String> texts = row(home, video(home, 0));
        // The first video's counts, as the row formats them from the server's numbers.
        assertTrue(texts.toString(), texts.contains("1.14k Views") && texts.contains("61 Downloads"));
        // The row's click area opens the regular player with the tapped video passed as the
        // serializable "video_model" extra.
        Intent started = click(holder(home, video(home, 0)).findViewById(R.id.layoutItemClicked));
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", ((ModelVideoList) started.getSerializableExtra("video_model")).getId());

        RecyclerView hot = open(0, FullScreenFragment.class, R.id.latest_recycler_view);
        awaitRow(hot, 0, "Love Song Full Screen");
        awaitImage((ImageView) holder(hot, video(hot, 0)).findViewById(R.id.imgPortraitList)); // the YouTube thumbnail
        // Hot rows take the click on their root layout and open the full-screen player instead.
        started = click(holder(hot, video(hot, 0)).findViewById(R.id.activity_main));
        assertEquals(VideoViewActivityFullscreen.class.getName(), started.getComponent().getClassName());
        assertEquals("101", ((ModelVideoList) started.getSerializableExtra("video_model")).getId());
    }

    @Test
    public void promoRowsShowTheServersAppsAndSendTheirPings() throws Exception {
        // The returned server gives this test the fixture data and the per-request counts that it
        // reads.
        final LocalServer server = LocalServer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the main screen's ad service start
        // The promo rows can only be filled once the ad list has been fetched.
        Await.until(() -> !StatusApi.ads.isEmpty());
        // Counted before the promo row is laid out, so a later rise comes from showing that row.
        final int impressions = count(server, "gid=");
        // Finds whichever of the Hot or Full Screen lists holds a row of view type 122, with that
        // row laid out.
        RecyclerView list = withRow(122);
        View view = holder(list, position(list, 122));
        JSONObject app = null;
        // The shown title picks the server app; if no title matches, app stays null and the next
        // line fails with a NullPointerException.
        JSONArray apps = server.data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++)
            if (apps.getJSONObject(i).getString("app_name").equals(((TextView) view.findViewById(R.id.txtTitleBanner)).getText().toString()))
                app = apps.getJSONObject(i);
        assertEquals(app.getString("description"), ((TextView) view.findViewById(R.id.txtDescBanner)).getText().toString());
        Await.until(() -> count(server, "gid=") > impressions);

        final String clicks = "appids=" + app.getString("app_id");
        final int before = count(server, clicks);
        // The install button starts a view intent for the app's Play Store page.
        Intent started = click(view.findViewById(R.id.layoutBntPlayBg));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getString("pkg_name"), started.getDataString());
        // The click counter is keyed by the app's id, so only this app's clicks raise it.
        Await.until(() -> count(server, clicks) > before);
    }

    @Test
    public void slidersShowTheTopVideosTurnByThemselvesAndOpenTheVideo() throws Exception {
        // The slider row sits at adapter position 0 in both the Hot and Home lists.
        slider(open(0, FullScreenFragment.class, R.id.latest_recycler_view));
        slider(open(2, HomeFragment2.class, R.id.latest_recycler_view));
    }

    private void slider(final RecyclerView list) throws Exception {
        // More than one item means the server's data has come in, not just the slider row.
        Await.until(() -> list.getAdapter().getItemCount() > 1);
        row(list, 0);
        final ViewPager pager = holder(list, 0).findViewById(R.id.viewPager);
        // The slider shows 5 videos, and its tab dots must match that count.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        settle();
        assertTrue(texts(pager).contains("Funny Pets Clip"));
        assertEquals(5, ((TabLayout) holder(list, 0).findViewById(R.id.tab_layout)).getTabCount());
        // No swipe happens here, so a page other than 0 shows that the slider turned on its own.
        Await.until(() -> pager.getCurrentItem() != 0);
        settle();
        View page = null;
        // Pager pages lie side by side, so the page on screen is the child whose left edge equals
        // the pager's scroll offset; with width W and item 2 that is 2W. If none matches, page
        // stays null and the test fails.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        String title = ((TextView) page.findViewById(R.id.titleTextView)).getText().toString();
        awaitImage((ImageView) page.findViewById(R.id.img_thumb));
        Intent started = click(page.findViewById(R.id.img_thumb));
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        // The video passed to the player must be the one whose title the shown page displays.
        assertEquals(title, ((ModelVideoList) started.getSerializableExtra("video_model")).getVideoTitle());
    }

    @Test
    public void categoriesTabListsTheServersCategoriesAndOpensOne() throws Exception {
        // Bottom-bar position 4 holds CategoryFragment.
        final RecyclerView list = open(4, CategoryFragment.class, R.id.category_recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 6);
        assertTrue(row(list, 1).contains("Sad"));
        awaitImage((ImageView) holder(list, 1).findViewById(R.id.imgcategory));
        Intent started = click(holder(list, 1).findViewById(R.id.LLcatclick));
        assertEquals(RomanticCategoryViewVideoStatus.class.getName(), started.getComponent().getClassName());
        assertEquals("Sad", started.getStringExtra("catname"));
        // Row 1 is the server's "Sad" category, whose id is "2".
        assertEquals("2", started.getStringExtra("catid"));
    }

    @Test
    public void categoriesPulledTwiceInARowListEachCategoryOnce() throws Exception {
        final RecyclerView list = open(4, CategoryFragment.class, R.id.category_recycler_view);
        fragment(CategoryFragment.class).onRefresh();
        fragment(CategoryFragment.class).onRefresh(); // again before the first answer
        // If both answers were added, the count would reach 12; the test checks that it stays at
        // 6.
        Await.until(() -> list.getAdapter().getItemCount() == 6);
        // Real time, not looper time, so the server's slower answer can arrive before the final
        // settle delivers it.
        Thread.sleep(500); // the earlier answers come in too
        settle();
        assertEquals(6, list.getAdapter().getItemCount());
    }

    // -- helpers --

    private RecyclerView open(int position, Class<? extends Fragment> type, int listId) {
        ((BottomBar) main.findViewById(R.id.bottomBar)).getTabAtPosition(position).performClick();
        // One settle lets the tab click switch the pager and attach the fragment's view before it
        // is looked up.
        settle();
        return fragment(type).getView().findViewById(listId);
    }

    /** Fails when the adapter tells the list of a row added or removed that its count doesn't show. */
    private static void checkNotices(final RecyclerView list) {
        // An array, so the observer can update the count it last heard; it starts at the adapter's
        // count at registration time.
        final int[] told = {list.getAdapter().getItemCount()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A general change names no rows, so the count is simply taken afresh.
                told[0] = list.getAdapter().getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // Say told is 10 and 10 rows are inserted: the adapter must then report 20. A
                // notice that was sent early, late or with the wrong count fails here, inside the
                // notify call.
                assertEquals(list.getAdapter().getItemCount(), told[0] += count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                assertEquals(list.getAdapter().getItemCount(), told[0] -= count);
            }
        });
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // The first attached fragment of that class wins; none at all fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    private Intent click(View view) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static int count(LocalServer server, String prefix) {
        int n = 0;
        // Sums the counts of every request key with this prefix, so two matching keys counted 2
        // and 1 give 3.
        for (String key : server.counts.keySet()) if (key.startsWith(prefix)) n += server.counts.get(key);
        return n;
    }

    /** The Hot or Full Screen list, whichever holds a row of this type, with that row laid out. */
    private RecyclerView withRow(int viewType) throws Exception {
        final RecyclerView hot = fragment(FullScreenFragment.class).getView().findViewById(R.id.latest_recycler_view);
        final RecyclerView full = fragment(HomeFragment.class).getView().findViewById(R.id.latest_recycler_view);
        // Both lists must have videos before the search, or a list that is still empty would be
        // passed over.
        Await.until(() -> videos(hot) > 0 && videos(full) > 0);
        // The Hot list is preferred. If neither list has the type, position is -1 and the caller's
        // holder() fails.
        RecyclerView list = position(hot, viewType) >= 0 ? hot : full;
        row(list, position(list, viewType));
        return list;
    }

    private static int position(RecyclerView list, int viewType) {
        // Gives the first position of the type, or -1 when there is none.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == viewType) return i;
        return -1;
    }

    private static View holder(RecyclerView list, int position) {
        // Null before the row is laid out, so callers lay it out with row or awaitRow first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the image shows what Glide fetched in place of the placeholder. */
    private static void awaitImage(final ImageView image) throws Exception {
        Await.until(() -> {
            // The looper runs inside each check, so Glide's main-thread callback can swap in the
            // fetched image.
            settle();
            return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.placeholder;
        });
    }

    private static void settle() {
        // Moves the main looper's clock on by 100 ms and runs every task due by then, so posted
        // and delayed UI work gets done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls to the end until the list holds the given number of video rows. */
    private static void scrollOn(final RecyclerView list, final int videos) throws Exception {
        Await.until(() -> {
            // A 100000-pixel scroll reaches the end in one step, where the list asks for its next
            // page.
            list.scrollBy(0, 100000);
            settle();
            // At least, not exactly, since one page can bring more videos than asked for.
            return videos(list) >= videos;
        });
    }

    private static int videos(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == 2) n++;
        return n;
    }

    /** The adapter position of the k-th video row, counted from 0. */
    private static int video(RecyclerView list, int k) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (list.getAdapter().getItemViewType(i) == 2 && k-- == 0) return i;
        return -1;
    }

    private static void awaitRow(final RecyclerView list, final int k, final String title) throws Exception {
        // The position is looked up again inside the check, because rows can arrive or shift
        // between polls; -1 ends the check before row() is called.
        Await.until(() -> video(list, k) >= 0 && row(list, video(list, k)).contains(title));
    }

    /** The texts shown by the row at this adapter position, once it is laid out. */
    private static List<String> row(RecyclerView list, int position) {
        // Scrolling there makes the list bind the row; if it still has no holder, the empty list
        // lets Await poll again.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? new ArrayList<String>() : texts(holder.itemView);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and everything under them are skipped, so only what the user sees is
        // compared.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are left out, so they cannot fill the list with blank entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    @Test
    public void categoryScreenTellsItsListWhenAPageFailsAndItsFooterGoes() throws Exception {
        RomanticCategoryViewVideoStatus screen = Robolectric.buildActivity(RomanticCategoryViewVideoStatus.class,
                new Intent().putExtra("catid", "1").putExtra("catname", "Love")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.category_recycler_view);
        // Five rows is the category's first page as it stands before the failing request.
        Await.until(() -> list.getAdapter().getItemCount() == 5);
        screen.loadVideos(StatusApi.baseUrl + "statusApi.php?gone"); // a page that the server no longer answers
        // An array, so the anonymous observer can count the general change notices.
        final int[] told = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        Await.until(() -> list.getAdapter().getItemCount() == 5);
        // The failed page must reach the list as exactly one general change notice: none, or more
        // than one, fails.
        assertEquals(1, told[0]);
    }
}
