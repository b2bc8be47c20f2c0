/*
 * Checks the extra rows that the list adapters mix in with videos: promo app rows, ad rows and the
 * auto-turning slider. Each test builds RecyclerViews on a plain AppCompatActivity whose content
 * is a FrameLayout, laid out tall enough for every row to get a view holder. Promo rows are filled
 * from StatusApi.ads, which Setup.fetchPromoApps loads from the stub server. That field is saved
 * before each test and restored after it, because one test sets it to null. Tapping a promo row
 * must start that app's store page, and tapping a video row must report its index.
 */
package mellania.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticAdservices.model.AdItem;
import mellania.Romantic_Activity.StatusApi;
import mellania.model.ModelVideoList;
import stubserver.Await;
import stubserver.LocalServer;
import stubserver.Setup;

/** The rows the list adapters add beside the videos: promo apps, ads and the slider. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {

    /**
     * Holds StatusApi.ads from before the test; tearDown puts it back so the null set in one test
     * cannot leak into later ones.
     */
    private ArrayList<AdItem> saved;
    private AppCompatActivity host;
    private FrameLayout screen;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        saved = StatusApi.ads;
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen = new FrameLayout(host);
        // Every list() call adds to this FrameLayout, so removing its children later takes all the
        // sliders off screen at once.
        host.setContentView(screen);
    }

    @After
    public void tearDown() {
        StatusApi.ads = saved;
    }

    @Test
    public void eachPromoRowOpensTheAppItShows() throws Exception {
        Setup.fetchPromoApps();
        RecyclerView list = list(null);
        // The first two adapters build promo rows as view type 122, with a banner title and a play
        // button. MultiViewTypeAdapter3 uses type 2, with its own promo title and card.
        promoRows(list, new MultiViewTypeAdapter2(new ArrayList<ModelVideoList>(), host), 122, R.id.txtTitleBanner, R.id.layoutBntPlayBg);
        promoRows(list, new VideoAdapter(new ArrayList<ModelVideoList>(), host), 122, R.id.txtTitleBanner, R.id.layoutBntPlayBg);
        promoRows(list, new MultiViewTypeAdapter3(new ArrayList<ModelVideoList>(), host), 2, R.id.txtVideoTitle_promo, R.id.card_view_promo);
    }

    /** Makes rows until two show different apps, then taps the first. */
    private void promoRows(RecyclerView list, RecyclerView.Adapter adapter, int type, int title, int button) {
        // Each call builds a fresh row and binds it at position 0. The loop only ends once a row
        // shows a different app name from the first row, so it requires promo rows to vary.
        RecyclerView.ViewHolder first = promoRow(list, adapter, type), second;
        do second = promoRow(list, adapter, type);
        while (text(second.itemView, title).equals(text(first.itemView, title)));
        String link = null;
        // The expected store link comes from the package name of the app whose name matches the
        // first row's title; if no app matches, link stays null.
        for (AdItem app : StatusApi.ads)
            if (app.getAppName().equals(text(first.itemView, title))) link = "https://play.google.com/store/apps/details?id=" + app.getPkgName();
        first.itemView.findViewById(button).performClick();
        // The click must launch an intent whose data is exactly that store link.
        assertEquals(link, shadowOf(host).getNextStartedActivity().getDataString());
    }

    private static RecyclerView.ViewHolder promoRow(RecyclerView list, RecyclerView.Adapter adapter, int type) {
        // Calling the adapter directly, not through a RecyclerView, lets a row of any type be made
        // and bound at position 0 whatever the adapter's data holds.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, type);
        adapter.onBindViewHolder(row, 0);
        return row;
    }

    @Test
    public void relatedListsShowEveryVideoBesideTheirAdAndPromoRowsAndTapsGiveItsIndex() throws Exception {
        Setup.fetchPromoApps();
        final List<Integer> tapped = new ArrayList<>();
        RelatedVideoAdapter related = new RelatedVideoAdapter(host, videos(7));
        // The listener records each reported index, and shown() taps every video row in adapter
        // order.
        related.setItemClickListener(tapped::add);
        assertEquals("[v0, v1, v2, v3, v4, v5, v6]", shown(list(related), RelatedVideoAdapter.VIEW_TYPE_VIDEO).toString());
        RelatedVideoAdapter2 fullScreen = new RelatedVideoAdapter2(host, videos(7));
        fullScreen.setClickListener(tapped::add);
        assertEquals("[v0, v1, v2, v3, v4, v5, v6]", shown(list(fullScreen), RelatedVideoAdapter2.VIEW_TYPE_VIDEO).toString());
        // Each adapter reports 0 to 6, so the reported index counts videos only and skips the ad
        // and promo rows between them.
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6]", tapped.toString());
    }

    @Test
    public void searchCategoryAndTikTokListsShowEveryVideoBesideTheirAdAndPromoRows() throws Exception {
        Setup.fetchPromoApps();
        // VideoListAdapter shows titles in upper case, so the title v0 appears as V0.
        // MultiViewTypeAdapter3 marks its video rows with view type 0.
        assertEquals("[V0, V1, V2, V3, V4, V5, V6, V7, V8]", shown(list(new VideoListAdapter(videos(9), host)), VideoListAdapter.VIEW_TYPE_ITEM).toString());
        assertEquals("[v0, v1, v2, v3, v4, v5, v6, v7, v8]", shown(list(new MultiViewTypeAdapter3(videos(9), host)), 0).toString());
    }

    /** The titles of the list's rows of this view type, top to bottom; each row is tapped. */
    private static List<String> shown(RecyclerView list, int videoType) {
        List<String> shown = new ArrayList<>();
        // Walks adapter positions rather than child views, so non-video rows are skipped by view
        // type and the order follows the adapter.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (list.getAdapter().getItemViewType(i) == videoType) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                shown.add(text(row, R.id.txtVideoTitle));
                row.performClick();
            }
        return shown;
    }

    @Test
    public void listsLayOutBeforeThePromoAppsArrive() throws Exception {
        // With no promo apps yet, every position must still bind. In RelatedVideoAdapter position
        // 3 holds v2, so one extra row sits before the videos; in RelatedVideoAdapter2 position 3
        // holds v3.
        StatusApi.ads = null;
        RecyclerView category = list(new VideoListAdapter(videos(9), host));
        RecyclerView related = list(new RelatedVideoAdapter(host, videos(4)));
        RecyclerView fullScreen = list(new RelatedVideoAdapter2(host, videos(4)));
        assertEquals("V8", text(category.findViewHolderForAdapterPosition(category.getAdapter().getItemCount() - 1).itemView, R.id.txtVideoTitle));
        assertEquals("v2", text(related.findViewHolderForAdapterPosition(3).itemView, R.id.txtVideoTitle));
        assertEquals("v3", text(fullScreen.findViewHolderForAdapterPosition(3).itemView, R.id.txtVideoTitle));
    }

    @Test
    public void slidersTurnOnlyWhileOnScreen() throws Exception {
        // Takes a snapshot of the live threads named like java.util.Timer's default "Timer-N";
        // those that existed before the sliders were built are excluded from the wait below.
        Set<Thread> before = timers();
        ArrayList<ModelVideoList> slider = new ArrayList<>();
        // The single row of type 11 is the slider row, and both adapters get the same one-item
        // list.
        slider.add(new ModelVideoList(11));
        RecyclerView hot = list(new MultiViewTypeAdapter2(slider, host));
        RecyclerView home = list(new VideoAdapter(slider, host));
        turns(hot);
        turns(home);

        // Taking the lists off screen must end every Timer thread started since the snapshot; the
        // wait ends once no live timer thread lies outside the earlier set.
        screen.removeAllViews();
        Await.until(() -> before.containsAll(timers()));

        // Re-adding the same lists must start both sliders turning again.
        screen.addView(hot);
        screen.addView(home);
        turns(hot);
        turns(home);
    }

    private static void turns(RecyclerView list) throws Exception {
        // Measuring and laying out at 480 by 800 gives the first row a holder, so its ViewPager
        // can be found, also after the lists are re-added.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        final ViewPager pager = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewPager);
        // The slider fills its pager with five pages from the stub server's feed; a page change
        // can only be observed after that.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        final int page = pager.getCurrentItem();
        // The slider turns by itself: the wait passes once the current page differs from the page
        // first read.
        Await.until(() -> pager.getCurrentItem() != page);
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) timers.add(thread);
        return timers;
    }

    /** A list on the screen with this adapter (or none yet), laid out tall enough for every row. */
    private RecyclerView list(RecyclerView.Adapter adapter) {
        // Each call adds another list and then re-lays out every child of the screen, so the lists
        // added earlier stay measured too.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        screen.addView(list);
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            // A height of 20000 pixels lets the layout manager create a holder for every row,
            // which findViewHolderForAdapterPosition needs.
            child.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            child.layout(0, 0, 480, 20000);
        }
        return list;
    }

    private static ArrayList<ModelVideoList> videos(int count) {
        ArrayList<ModelVideoList> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The rows are of type 1, with lower-case titles v0, v1 and so on, which the title
            // checks compare against.
            ModelVideoList video = new ModelVideoList(1);
            video.setId(String.valueOf(i));
            video.setVideoTitle("v" + i);
            video.setVideoUrl("http://videoapi.example/media/status/" + i + ".mp4");
            video.setTotalViews("5");
            video.setDownloads("2");
            video.setCategoryName("Sad");
            videos.add(video);
        }
        return videos;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
