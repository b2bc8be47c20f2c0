/*
 * Shows a paged grid of video items from a home-data endpoint, with pull-to-refresh and a button
 * that scrolls back to the top. loadVideos() is the single fetch path: it shows a loader for an
 * empty list or appends a null placeholder row, then its callback removes that marker, stores
 * page, total_rec and limit, and appends ModelVideoList rows whose large thumbnail URL is built
 * from either a given link or the video_url. An endless scroll listener requests page + 1 until
 * limit times page reaches total_rec. onRefresh bumps refreshCount before clearing, and each
 * request remembers the count it was sent under, so a reply from before the latest refresh is
 * dropped. A second scroll listener tracks scroll direction and toggles the go-to-top button once
 * the 15th item is fully visible.
 */
package mellania.Romantic_Activity;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.network.ApiCallback;
import mellania.network.AppLogger;
import mellania.network.ApiClient;
import mellania.display.EndlessScrollListener;
import mellania.adapter.MultiViewTypeAdapter3;
import mellania.model.ModelVideoList;

/**
 * Grid screen whose fields are shared by the scroll listeners, the refresh handler and the request
 * callbacks, all running on the main thread.
 */
public class TiktokMellaNia extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Two-column grid; its span lookup makes some rows full width.
     */
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Adapter reading items directly, so each change to items is followed by notifyDataSetChanged.
     */
    private MultiViewTypeAdapter3 adapter;
    RelativeLayout loaderLayout;
    LinearLayout sortByDownloadLayout;
    LinearLayout sortByNewAndOldLayout;
    LinearLayout sortByViewsLayout;
    /**
     * Updated on every scroll from findLastVisibleItemPosition; nothing else in this file reads
     * it.
     */
    private int lastVisiblePosition;
    private int itemCount;
    /**
     * Set by onRefresh and cleared when a reply arrives for an empty list; while it is set
     * loadVideos adds no placeholder row.
     */
    private boolean loading = false;
    private int limit = 0;
    /**
     * Backing list for the adapter; a null entry marks a page still loading.
     */
    private ArrayList<ModelVideoList> items = new ArrayList();
    private int page = 0;
    private int totalRecords = 0;
    FloatingActionButton goToTopButton;
    /**
     * Tracks whether the go-to-top button is shown so show and hide run only on a change.
     */
    private boolean fabVisible = false;
    private final ModelVideoList placeholderItem1 = new ModelVideoList(1);
    /**
     * Turns true on the first touch of the list and stays true, so direction tracking only starts
     * once the user has touched it.
     */
    private boolean userTouched = false;
    private boolean scrolledDown = false;
    private boolean scrolledUp = false;
    private boolean unusedFlag = false;
    /**
     * Running count of rows received across all replies; refreshes do not reset it.
     */
    private int loadedCount = 0;
    private int reportedTotal = 0;
    private int spanCount = 6;
    /** Counts the refreshes; a response to a request sent before the latest one is dropped. */
    private int refreshCount = 0;

    /**
     * Sets up the toolbar, sort layouts, grid, refresh handling, go-to-top button and both scroll
     * listeners, then requests the first page.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiktok_videostatus);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        // The title is given as HTML so the font tag colours it white.
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Tik Tok Videos</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TiktokMellaNia.this.finish();
            }
        });
        this.loaderLayout = (RelativeLayout) findViewById(R.id.rel_screen_loder);
        this.sortByDownloadLayout=(LinearLayout)findViewById(R.id.layoutSortByDownload);
        this.sortByDownloadLayout.setOnClickListener(this);
        this.sortByNewAndOldLayout=(LinearLayout)findViewById(R.id.layoutSortByNewAndOld);
        this.sortByNewAndOldLayout.setOnClickListener(this);
        this.sortByViewsLayout=(LinearLayout)findViewById(R.id.layoutSortByviews);
        this.sortByViewsLayout.setOnClickListener(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.latest_recycler_view);
        this.recyclerView.setHasFixedSize(false);
        // 2 spans, vertical, not reversed.
        this.layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        // With period 5, positions 0, 5, 10 and so on take both columns and the rest take one.
        this.layoutManager.setSpanSizeLookup(new SpanSizeByModulo(5, 1, 2));
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new MultiViewTypeAdapter3(this.items, this);
        this.recyclerView.setAdapter(this.adapter);
        // Pull-to-refresh calls onRefresh on this activity.
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setOnRefreshListener(this);
        // Posted so the spinner is cleared after the layout has been attached.
        this.swipeRefresh.post(new Runnable() {
            public void run() {
                TiktokMellaNia.this.swipeRefresh.setRefreshing(false);
            }
        });
        new LinearSmoothScroller(getApplicationContext()) {
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // The button's click smooth-scrolls back to position 0.
        this.goToTopButton = (FloatingActionButton) findViewById(R.id.fabGoToTop);
        // The button starts hidden, which matches fabVisible starting false.
        this.goToTopButton.setVisibility(View.GONE);
        // The null check guards the scroll call on the list view.
        this.goToTopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (TiktokMellaNia.this.recyclerView != null) {
                    TiktokMellaNia.this.recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        // Reaching the end of the grid asks for the next page unless every record has been loaded.
        this.recyclerView.setOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            public void onLoadMore(int current_page) {
                // Example: total_rec 30, limit 10, page 2 gives 20 < 30, so page 3 is fetched;
                // after page 3, 30 <= 30 stops paging.
                if (TiktokMellaNia.this.totalRecords <= TiktokMellaNia.this.limit * TiktokMellaNia.this.page) {
                    return;
                }
                // The paging URL is built from baseUrl, while the first load uses homeDataUrl.
                String link = TikTokApi.baseUrl + "vtubeapi.php?homedata";
                String pageUrl = link + "&page=" + (TiktokMellaNia.this.page + 1);
                TiktokMellaNia.this.loadVideos(pageUrl);
            }

            public void onPageScrolled(int page) {
            }
        });
        // Returns false so the touch still reaches the list for scrolling.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                TiktokMellaNia.this.userTouched = true;
                return false;
            }
        });
        // Added beside the endless listener, so both run on every scroll.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means scrolling toward later items; zero or negative counts as up.
                // Each flag flips only on a change of direction.
                if (dy > 0) {
                    if (TiktokMellaNia.this.userTouched && !TiktokMellaNia.this.scrolledDown) {
                        TiktokMellaNia.this.scrolledDown = true;
                        TiktokMellaNia.this.scrolledUp = false;
                    }
                } else if (TiktokMellaNia.this.userTouched && !TiktokMellaNia.this.scrolledUp) {
                    TiktokMellaNia.this.scrolledUp = true;
                    TiktokMellaNia.this.scrolledDown = false;
                }

                TiktokMellaNia.this.itemCount = TiktokMellaNia.this.layoutManager.getItemCount();
                TiktokMellaNia.this.lastVisiblePosition = TiktokMellaNia.this.layoutManager.findLastVisibleItemPosition();
                int lastCompletelyVisible = TiktokMellaNia.this.layoutManager.findLastCompletelyVisibleItemPosition();
                // Shows the button once position 14, the 15th item, or a later one is fully
                // visible, and hides it below that. -1, meaning no item is fully visible, leaves
                // the button as it is.
                if (lastCompletelyVisible != -1 && lastCompletelyVisible >= 14) {
                    TiktokMellaNia.this.showGoToTop();
                } else if (lastCompletelyVisible != -1) {
                    TiktokMellaNia.this.hideGoToTop();
                }
            }
        });
        // The list is cleared before the first request so loadVideos shows the full-screen loader.
        this.items.clear();
        loadVideos(TikTokApi.homeDataUrl);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Reloads from the first page. The counter is bumped first so any reply still in flight is
     * ignored.
     */
    @Override
    public void onRefresh() {
        this.refreshCount++;
        // With a network, the list is emptied and reloaded. Without one, it is emptied and a toast
        // is shown, and no request is sent.
        if (isNetworkAvailable()) {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
            loadVideos(TikTokApi.baseUrl + "vtubeapi.php?homedata");
            this.swipeRefresh.setRefreshing(true);
            // Set after loadVideos has been called, so it affects only later calls made while this
            // reload is pending.
            this.loading = true;
        } else {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
            this.swipeRefresh.setRefreshing(false);
            Toast.makeText(getApplicationContext(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, so the spinner is off when onRefresh returns.
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * Hides the button only if it is currently shown; repeated calls do nothing.
     */
    public void hideGoToTop() {
        if (this.goToTopButton != null && this.fabVisible) {
            this.goToTopButton.hide();
            this.fabVisible = false;
        }
    }

    /**
     * Shows the button only if it is hidden, keeping fabVisible in step with the view.
     */
    public void showGoToTop() {
        if (this.goToTopButton != null && !this.fabVisible) {
            this.goToTopButton.show();
            this.fabVisible = true;
        }
    }

    /**
     * Fetches one page from queryUrl and appends its rows to items. Nothing happens without a
     * connection as reported by AppLogger.isConnected.
     */
    public void loadVideos(String queryUrl) {
        if (queryUrl != "") {
            AppLogger.getInstance().log("Restorent", queryUrl);
            if (AppLogger.getInstance().isConnected(getApplicationContext())) {
                // An empty list means a first page or a refresh, so the loader is shown instead of
                // a placeholder row.
                if (this.items.size() == 0) {
                    this.swipeRefresh.setRefreshing(false);
                    this.loaderLayout.setVisibility(View.VISIBLE);
                } else if (!this.loading) {
                    // placeholder row while the next page loads
                    this.items.add(null);
                }
                this.adapter.notifyDataSetChanged();
                // Captures the refresh count at send time so the callback can tell whether a
                // refresh has happened since.
                final int sentAtRefresh = this.refreshCount;
                ApiClient.getInstance().get(queryUrl, new ApiCallback() {
                    public void onResponse(int statusCode, Header[] headers, String response) {
                        // The list this request was for was cleared by a refresh since.
                        if (sentAtRefresh != TiktokMellaNia.this.refreshCount) {
                            // A reply for a list that a later refresh has cleared is dropped
                            // without touching items or the loader.
                            return;
                        }
                        // An empty list means the loader was shown for this request, so the loader
                        // and the loading flag are cleared.
                        if (TiktokMellaNia.this.items.size() == 0) {
                            TiktokMellaNia.this.loading = false;
                            TiktokMellaNia.this.swipeRefresh.setRefreshing(false);
                            TiktokMellaNia.this.loaderLayout.setVisibility(View.GONE);
                        } else {
                            // Removes the last entry, expected to be the null placeholder from
                            // loadVideos.
                            TiktokMellaNia.this.items.remove(TiktokMellaNia.this.items.size() - 1);
                        }
                        AppLogger.getInstance().log("Res ", response.toString());
                        // An empty body leaves items and the paging counters as they were.
                        if (response.toString().isEmpty()) {
                            return;
                        }
                        try {
                            // Missing page, total_rec, limit or data keys throw JSONException and
                            // reach the catch, so no rows are added.
                            JSONObject countObject = new JSONObject(response);
                            TiktokMellaNia.this.page = Integer.parseInt(countObject.getString("page"));
                            TiktokMellaNia.this.totalRecords = Integer.parseInt(countObject.getString("total_rec"));
                            // Keeps a second copy of total_rec.
                            TiktokMellaNia.this.reportedTotal = Integer.parseInt(countObject.getString("total_rec"));
                            TiktokMellaNia.this.limit = Integer.parseInt(countObject.getString("limit"));
                            // data is read here before the has check below, so a reply without
                            // data fails at this line.
                            JSONArray data = countObject.getJSONArray("data");
                            // Adds this page's row count to the running total.
                            TiktokMellaNia.this.loadedCount += data.length();
                            if (countObject.has("data")) {
                                JSONArray jsonArray = new JSONArray();
                                if (countObject.has("data")) {
                                    jsonArray = countObject.getJSONArray("data");
                                }
                                ArrayList<ModelVideoList> list = new ArrayList();
                                // Builds one ModelVideoList per element, each with view type 1 and
                                // empty strings for missing keys.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ModelVideoList item = new ModelVideoList(1);
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String downloads = "";
                                    String id = "";
                                    String cat_id = "";
                                    String user_id = "";
                                    String user_name = "";
                                    String video_type = "";
                                    String video_title = "";
                                    String video_url = "";
                                    String video_id = "";
                                    String video_duration = "";
                                    String tags = "";
                                    String total_views = "";
                                    String rate_avg = "";
                                    String total_rate = "";
                                    String cid = "";
                                    String category_name = "";
                                    String video_thumbnail = "";
                                    if (jsonObject.has("downloads")) {
                                        downloads = jsonObject.getString("downloads");
                                    }
                                    if (jsonObject.has("video_thumbnail")) {
                                        video_thumbnail = jsonObject.getString("video_thumbnail");
                                    }
                                    if (jsonObject.has("id")) {
                                        id = jsonObject.getString("id");
                                    }
                                    if (jsonObject.has("cat_id")) {
                                        cat_id = jsonObject.getString("cat_id");
                                    }
                                    if (jsonObject.has("user_id")) {
                                        user_id = jsonObject.getString("user_id");
                                    }
                                    if (jsonObject.has("user_name")) {
                                        user_name = jsonObject.getString("user_name");
                                    }
                                    if (jsonObject.has("video_type")) {
                                        video_type = jsonObject.getString("video_type");
                                    }
                                    if (jsonObject.has("video_title")) {
                                        video_title = jsonObject.getString("video_title");
                                    }
                                    if (jsonObject.has("video_url")) {
                                        video_url = jsonObject.getString("video_url");
                                    }
                                    if (jsonObject.has("video_id")) {
                                        video_id = jsonObject.getString("video_id");
                                    }
                                    if (jsonObject.has("video_duration")) {
                                        video_duration = jsonObject.getString("video_duration");
                                    }
                                    if (jsonObject.has("tags")) {
                                        tags = jsonObject.getString("tags");
                                    }
                                    if (jsonObject.has("total_views")) {
                                        total_views = jsonObject.getString("total_views");
                                    }
                                    if (jsonObject.has("rate_avg")) {
                                        rate_avg = jsonObject.getString("rate_avg");
                                    }
                                    if (jsonObject.has("total_rate")) {
                                        total_rate = jsonObject.getString("total_rate");
                                    }
                                    if (jsonObject.has("cid")) {
                                        cid = jsonObject.getString("cid");
                                    }
                                    if (jsonObject.has("category_name")) {
                                        category_name = jsonObject.getString("category_name");
                                    }
                                    item.setId(id);
                                    item.setCatId(cat_id);
                                    item.setUserId(user_id);
                                    item.setUserName(user_name);
                                    item.setVideoType(video_type);
                                    item.setVideoTitle(video_title);
                                    item.setVideoUrl(video_url);
                                    // The user thumbnail is set to the video_url value, not to a
                                    // separate thumbnail field.
                                    item.setUserThumb(video_url);
                                    item.setVideoId(video_id);
                                    item.setVideoDuration(video_duration);
                                    item.setTags(tags);
                                    item.setTotalViews(total_views);
                                    item.setRateAvg(rate_avg);
                                    item.setTotalRate(total_rate);
                                    item.setCid(cid);
                                    item.setCategoryName(category_name);
                                    item.setDownloads(downloads);
                                    item.setActive(true);
                                    // Fallback thumbnail pieces used when no full thumbnail URL is
                                    // given.
                                    String thumbBase = "https://i.ytimg.com/vi/";
                                    String defaultThumb = "/default.jpg";
                                    item.setVideoThumbig((video_thumbnail.contains("http") ? video_thumbnail : (thumbBase + video_url + defaultThumb)).replace(defaultThumb, "/hqdefault.jpg"));
                                    list.add(item);
                                }
                                // New rows are added after existing ones, so pages stack in reply
                                // order.
                                TiktokMellaNia.this.items.addAll(list);
                                TiktokMellaNia.this.adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Used by onRefresh to choose between reloading and showing the no-network toast.
     */
    public boolean isNetworkAvailable() {
        // The result is true whenever an active network entry exists.
        return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    // every period-th position spans multipleSpan columns, the rest defaultSpan
    public class SpanSizeByModulo extends GridLayoutManager.SpanSizeLookup {
        /**
         * Span width for positions that are not a multiple of period.
         */
        int defaultSpan;
        /**
         * Span width for positions that are a multiple of period, including position 0.
         */
        int multipleSpan;
        /**
         * Spacing of the wide positions; a period of 0 makes the modulo below throw
         * ArithmeticException.
         */
        int period;

        public SpanSizeByModulo(int period, int defaultSpan, int multipleSpan) {
            this.period = period;
            this.defaultSpan = defaultSpan;
            this.multipleSpan = multipleSpan;
        }

        /**
         * Example with (5, 1, 2): position 10 gives 10 % 5 = 0, so span 2; position 7 gives 2, so
         * span 1.
         */
        public int getSpanSize(int position) {
            return position % this.period == 0 ? this.multipleSpan : this.defaultSpan;
        }
    }

    /**
     * Receives clicks from the three sort layouts; the body takes no action.
     */
    public void onClick(View v) {
    }
}
