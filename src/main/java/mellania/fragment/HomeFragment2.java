/*
 * Shows a single-column list of videos loaded page by page from a JSON feed, with pull-to-refresh
 * and three sort buttons. onCreateView builds the list and requests page 1. onRefresh and
 * reloadWithSort empty the list and request page 1 again. The endless-scroll listener appends a
 * loading row and requests the next page with the same sort. All requests go through fetchVideos:
 * only the newest reply changes videoList, and a first page also gets a slider row at its top.
 * Scroll listeners hide or show the host activity's bottom bar and FAB, which requires a
 * RomanticMainActivity host.
 */
package mellania.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONObject;

import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.RomanticMainActivity;
import mellania.Utility.HttpUtil;
import mellania.Utility.MyLinearLayoutManager;
import mellania.Utility.VideoUtils;
import mellania.adapter.VideoAdapter;
import mellania.display.EndlessScrollListener;
import mellania.model.ModelVideoList;

public class HomeFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoAdapter adapter;
    private boolean isRefreshing = false;
    /**
     * Page size from the "limit" field of the latest reply. It is 0 until then, so onLoadMore's
     * test cannot pass before the first reply.
     */
    private int pageLimit = 0;
    private ArrayList<ModelVideoList> videoList = new ArrayList<>();
    /**
     * Last page requested. onLoadMore raises it first, and a failed or unparsable later page
     * lowers it again.
     */
    private int page = 1;
    /** The sort of the list shown, "" for the feed's own order; later pages ask for the same. */
    private String currentSort = "";
    /** Counts the requests started, so that only the latest one's response changes the list. */
    private int lastRequest = 0;
    private int totalRecords = 0;
    /**
     * The one footer row used while a next page loads. It is appended last, so after removal its
     * old index is the new list size.
     */
    private final ModelVideoList loadingItem = new ModelVideoList(1);
    private int totalItemCount, lastVisiblePosition;
    /**
     * Becomes true on any touch of the list and is reset by onPageShown. The bar is only toggled
     * while it is true.
     */
    private boolean userScrolling = false;
    /**
     * Remember the last bar call, so that scrolling on in one direction does not call the activity
     * again.
     */
    private boolean bottomBarHidden = false;
    private boolean bottomBarShown = false;

    RelativeLayout loaderLayout;
    private boolean loading = false;


    /**
     * loadedCount adds up the data rows of every reply, and totalCount copies total_rec.
     */
    private int loadedCount = 0, totalCount = 0, defaultLimit = 6;

    /**
     * Status code of the newest failed request, or -1 if none has failed.
     */
    private int lastErrorCode = -1;

    LinearLayout sortDownloadLayout, sortNewAndOldLayout, sortViewsLayout;

    public HomeFragment2() {
        // Required empty public constructor
    }

    public static HomeFragment2 newInstance() {
        HomeFragment2 fragment = new HomeFragment2();
        return fragment;
    }

    /**
     * Sends a GET through HttpUtil. A successful reply removes the footer, reads the paging fields
     * and appends parsed rows with ads. A failure undoes the page step. page and currentSort must
     * already be set for the request being made.
     */
    private void fetchVideos(String requestUrl) {
        Log.e("RomanticFragmentHome", "getPortraitVideos: " + requestUrl);
        loading = true;

        // Each call raises the counter, and a reply whose captured number is older is dropped.
        // Example: a sort sends request 6 while request 5 is pending, so reply 5 cannot add rows
        // to the re-sorted list.
        final int request = ++lastRequest;
        HttpUtil.get(requestUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A refresh or sort started since then has cleared the list and loads it anew.
                if (request != lastRequest) return;

                try {
                    // Removing the footer by value and then notifying at the list size works
                    // because the footer was the last row. Example: 8 rows plus the footer at 8;
                    // position 8 is notified.
                    if (videoList.contains(loadingItem)) {
                        videoList.remove(loadingItem);
                        adapter.notifyItemRemoved(videoList.size());
                    }
                    JSONObject response = new JSONObject(responseString);
                    Log.e("RomanticFragmentHome", "onSuccess: pagepagepage" + page);

                    // The fields arrive as strings. A missing or non-numeric field throws, and the
                    // catch below undoes the page step.
                    totalRecords = Integer.parseInt(response.getString("total_rec"));
                    totalCount = Integer.parseInt(response.getString("total_rec"));
                    pageLimit = Integer.parseInt(response.getString("limit"));

                    JSONArray videoArray = response.getJSONArray("data");
                    loadedCount = loadedCount + videoArray.length();
                    // A first page starts with the slider row, which VideoAdapter fills from the
                    // mainslider feed.
                    if (videoList.isEmpty()) {
                        videoList.add(VideoUtils.adItemFirst);
                    }
                    // The data array and the shared list go to VideoUtils.parseVideosWithAds. The
                    // whole list is then redrawn, because the number of rows added is not counted
                    // here.
                    VideoUtils.parseVideosWithAds(videoArray, videoList);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // a malformed next page is asked for again on the next load-more
                    if (page > 1) page = page - 1;
                }
            }

            // Steps page back so a retry requests the page that failed (a failed first page has no
            // step to undo), then removes the loading row the same way. The toast is skipped when
            // the status code is 0.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (request != lastRequest) return;
                lastErrorCode = statusCode;
                if (statusCode != 0)
                    showToast("Failed To load videos please try again.");
                if (page > 1) page = page - 1;
                if (videoList.contains(loadingItem)) {
                    videoList.remove(loadingItem);
                    adapter.notifyItemRemoved(videoList.size());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // With no network, the list is emptied and a toast is shown, and nothing is requested.
        if (isNetworkAvailable()) {

            // The list is cleared and the adapter notified before the new request, so old and new
            // rows never mix. This request is built from baseUrl plus "statusApi.php?homedata",
            // while onCreateView uses StatusApi.homeDataUrl.
            videoList.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            currentSort = "";
            String homeDataUrl = StatusApi.baseUrl + "statusApi.php?homedata";
            fetchVideos(homeDataUrl);
            swipeRefreshLayout.setRefreshing(true);
            isRefreshing = true;
        } else {
            videoList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs after either branch, so the refresh indicator ends up off.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * sortType is concatenated onto homeDataUrl as is, so it must carry any query separator it
     * needs. page starts over at 1, and later pages ask for the same sort.
     */
    public void reloadWithSort(String sortType) {
        // Page 1 is requested from StatusApi.homeDataUrl with the sort appended. Without a
        // network, the list is emptied and a toast is shown.
        if (isNetworkAvailable()) {

            videoList.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            currentSort = sortType;
            String homeDataUrl = StatusApi.homeDataUrl;
            homeDataUrl = homeDataUrl + sortType;
            fetchVideos(homeDataUrl);
            swipeRefreshLayout.setRefreshing(true);
            isRefreshing = true;
        } else {
            videoList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageShown() {
        // Cleared so that the bar toggles only after a fresh touch on this page.
        userScrolling = false;
        bottomBarHidden = false;
        bottomBarShown = false;
    }

    @Override
    public void scrollToTop() {
        // recyclerView is null before onCreateView, so an early call does nothing.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * A non-null active network counts as available, whatever its connected state. Needs an
     * attached fragment, because it calls getActivity().
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;
        return isConnected;
    }

    @Override
    public void onClick(View view) {
        String orderBy;
        // The three sort layouts each map to a StatusApi order value. A click on any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.layoutSortByDownload:
                orderBy = StatusApi.orderByDownloads;
                reloadWithSort(orderBy);
                break;
            case R.id.layoutSortByNewAndOld:
                orderBy = StatusApi.orderByRandom;
                reloadWithSort(orderBy);
                break;
            case R.id.layoutSortByviews:
                orderBy = StatusApi.orderByViews;
                reloadWithSort(orderBy);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_categories, container, false);
        // The title is set as HTML so that it shows in white.
        getActivity().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + "Home" + "</font>"));


        loaderLayout = (RelativeLayout) view.findViewById(R.id.rel_screen_loder);
        sortDownloadLayout = (LinearLayout) view.findViewById(R.id.layoutSortByDownload);
        sortDownloadLayout.setOnClickListener(this);
        sortNewAndOldLayout = (LinearLayout) view.findViewById(R.id.layoutSortByNewAndOld);
        sortNewAndOldLayout.setOnClickListener(this);
        sortViewsLayout = (LinearLayout) view.findViewById(R.id.layoutSortByviews);
        sortViewsLayout.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.latest_recycler_view);



        // The adapter shares the videoList instance, so every list edit here needs a matching
        // notify call.
        adapter = new VideoAdapter(videoList, getActivity());
        final MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Runs after layout, which leaves the refresh indicator off at start.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Installed with setOnScrollListener. The bar and FAB listener below uses
        // addOnScrollListener, so both get scroll events.
        recyclerView.setOnScrollListener(new EndlessScrollListener(manager) {

            @Override
            public void onScrollStateChanged(int state) {
            }

            @Override
            public void onLoadMore(int current_page) {
                int perPage = pageLimit;
                // More pages exist while limit times page is below total_rec. Example: total 25
                // and limit 10; at page 2, 20 < 25, so page 3 is loaded; at page 3, 30 > 25 is
                // false, so loading ends.
                if (totalRecords > (perPage * page)) {
                    loading = true;
                    // The footer is appended before the request, so it is the last row when the
                    // reply arrives.
                    videoList.add(loadingItem);
                    adapter.notifyItemInserted(videoList.size() - 1);
                    page = page + 1;
                    String baseUrlMain = StatusApi.baseUrl;
                    String aUrl = baseUrlMain + "statusApi.php";
                    String homDataTag = "?homedata";
                    String requestUrl = aUrl + homDataTag;
                    // Gives e.g. "statusApi.php?homedata&orderby=total_views&page=3" after baseUrl.
                    requestUrl = requestUrl + currentSort + "&page=" + page;
                    fetchVideos(requestUrl);
                }
            }
        });

        // Marks that the user touched the list. Returning false lets the RecyclerView still handle
        // the touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userScrolling = true;
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moved toward its end, which hides the bar. Zero or
                // negative shows it.
                if (dy > 0) {
                    // hidden
                    if (userScrolling) {
                        if (!bottomBarHidden) {
                            ((RomanticMainActivity) getActivity()).hideBottomBar();
                            bottomBarHidden = true;
                            bottomBarShown = false;
                        }
                    }
                } else {
                    // shown
                    if (userScrolling) {
                        if (!bottomBarShown) {
                            ((RomanticMainActivity) getActivity()).showBottomBar();
                            bottomBarShown = true;
                            bottomBarHidden = false;
                        }
                    }
                }

                // Assumes the MyLinearLayoutManager set above can be cast to LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // The FAB shows from the 15th item (index 14) fully visible and hides before it.
                // NO_POSITION leaves it unchanged.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition >= 14) {
                    ((RomanticMainActivity) getActivity()).showFab();
                } else if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    ((RomanticMainActivity) getActivity()).hideFab();
                }
                Log.e("RomanticFragmentHome", "onScrolled: 1.0");
            }
        });

        // The same fragment instance keeps videoList and page across view re-creation, so the
        // list is emptied and page starts over at 1 before the first fetch to avoid duplicate and
        // skipped rows.
        videoList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        currentSort = "";
        String homeDataUrl = StatusApi.homeDataUrl;
        fetchVideos(homeDataUrl);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
