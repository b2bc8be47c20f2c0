/*
 * Shows a pull-to-refresh, endlessly scrolled list of videos fetched from StatusApi.trendingUrl
 * plus a sort parameter. onCreateView, onRefresh and loadVideosSorted each clear the shared videos
 * list, reset to page 1 and call fetchVideos. onLoadMore appends a loading placeholder and asks
 * for the next page of the current sort. fetchVideos tags each request with lastRequest so only
 * the newest response edits the list, and its handlers step currentPage back when a page is not
 * added. A second scroll listener hides or shows the host's bottom bar and FAB, which needs the
 * host to be a RomanticMainActivity.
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

public class TrendingFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    RelativeLayout loaderLayout;
    private int lastVisiblePosition;
    private int itemCount;
    private boolean isLoading = false;
    /**
     * Page size from the response's limit field. It is 0 until the first success, which keeps
     * onLoadMore from loading anything before then.
     */
    private int itemsPerPage = 0;
    private ArrayList<ModelVideoList> videos = new ArrayList<>();
    /**
     * The page the last request asked for. It starts at 1 because the first request sends no page
     * parameter.
     */
    private int currentPage = 1;
    /** The sort of the list shown; later pages ask for the same. */
    private String currentSort = StatusApi.orderByDownloads;
    /** Counts the requests started, so that only the latest one's response changes the list. */
    private int lastRequest = 0;
    /**
     * total_rec from the latest successful response. onLoadMore compares it with itemsPerPage *
     * currentPage.
     */
    private int totalRecords = 0;
    // placeholder row shown while the next page is loading
    private final ModelVideoList loadingItem = new ModelVideoList(1);
    /**
     * Set by the first touch on the list; until then, scrolling leaves the bottom bar alone.
     * onPageShown clears it along with the two bar flags.
     */
    private boolean userTouched = false;
    /**
     * These two flags record which bar call was made last, so hideBottomBar and showBottomBar run
     * once per change of direction rather than on every scroll event.
     */
    private boolean bottomBarHidden = false;
    private boolean bottomBarShown = false;
    private boolean isRequesting = false;
    private int loadedCount = 0;
    private int serverTotal = 0;
    private int maxVisibleItems = 6;
    private int lastErrorCode = -1;
    LinearLayout sortDownloadLayout, sortNewAndOldLayout, sortViewsLayout;


    public static TrendingFragment newInstance(){
        return  new TrendingFragment();
    }

    /**
     * Each call bumps lastRequest before sending, so any later call turns the earlier response
     * into a no-op in both handlers.
     */
    private void fetchVideos(final String url) {

        Log.e("RomanticFragTrending", "getPortraitVideos: " + url);
        isRequesting = true;
        final int request = ++lastRequest;
        HttpUtil.get(url, new TextHttpResponseHandler() {

            // request succeeded
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // A refresh or sort started since then has cleared the list and loads it anew.
                if (request != lastRequest) return;
                try {
                    // The placeholder is removed before parsing. Because it was the last row,
                    // videos.size() after removal equals its old index: 11 rows with the
                    // placeholder at 10 become 10, and position 10 is notified.
                    if (videos.contains(loadingItem)) {
                        videos.remove(loadingItem);
                        adapter.notifyItemRemoved(videos.size());
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("RomanticFragTrending", "onSuccess: pagepagepage" + currentPage);


                    // Counts arrive as strings. A missing key or a non-numeric value throws into
                    // the catch, and then no rows from this response are added.
                    totalRecords = Integer.parseInt(jsonObject.getString("total_rec"));
                    serverTotal = Integer.parseInt(jsonObject.getString("total_rec"));
                    itemsPerPage = Integer.parseInt(jsonObject.getString("limit"));
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    loadedCount = loadedCount + jsonArray.length();


                    // VideoUtils.parseVideosWithAds is the only step here that can add rows to
                    // videos. notifyDataSetChanged then redraws the whole list rather than just
                    // the new range.
                    VideoUtils.parseVideosWithAds(jsonArray, videos);

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // the dropped page is asked for again on the next load-more
                    if (currentPage > 1) currentPage--;
                }
            }

            // request failed
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (request != lastRequest) return;
                lastErrorCode = statusCode;
                // A status code of 0 gets no toast; any other code shows one through showToast.
                if (statusCode != 0) {
                    showToast( "Failed To load videos please try again.");
                }
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page again. A failed first page had no increment.
                if (currentPage > 1) currentPage--;
                // Same removal as in onSuccess: the placeholder was the last row, so its index
                // equals the list size after removal.
                if (videos.contains(loadingItem)) {
                    videos.remove(loadingItem);
                    adapter.notifyItemRemoved(videos.size());
                }
            }
        });
    }

    @Override
    public void onRefresh() {

        // A pull always restarts with the downloads order, whatever sort was chosen before.
        // currentSort is reset to match, so later pages use that order too.
        String url = StatusApi.trendingUrl +
                StatusApi.orderByDownloads ;
        if (hasNetwork()) {
            videos.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            currentSort = StatusApi.orderByDownloads;
            fetchVideos(url);

            swipeRefresh.setRefreshing(true);
            isLoading = true;
        } else {
            // Without a network the list is still cleared, but nothing is fetched, and currentPage
            // and currentSort keep their old values.
            videos.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        swipeRefresh.setRefreshing(false);
    }
    /**
     * Same flow as onRefresh but with the given order. The three sort layouts reach it through
     * onClick.
     */
    public void loadVideosSorted(String orderBy) {
        String url = StatusApi.trendingUrl +
                orderBy;
        if (hasNetwork()) {
            videos.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            currentSort = orderBy;
            fetchVideos(url);

            swipeRefresh.setRefreshing(true);
            isLoading = true;
        } else {
            videos.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onPageShown() {
        // With all three flags cleared, the bottom bar is left alone until the user touches the
        // list again on this page.
        bottomBarHidden = false;
        bottomBarShown = false;
        userTouched = false;
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Counts any non-null active NetworkInfo as a network; its connected state is not checked.
     */
    public boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    @Override
    public void onClick(View v) {

        String sortOrder;
        // Maps each sort layout to its StatusApi order. Any other view returns without loading.
        switch (v.getId()) {
            case R.id.layoutSortByDownload:
                sortOrder = StatusApi.orderByDownloads;
                break;
            case R.id.layoutSortByNewAndOld:
                sortOrder = StatusApi.orderByRandom;
                break;
            case R.id.layoutSortByviews:
                sortOrder = StatusApi.orderByViews;
                break;
            default:
                return;
        }

        loadVideosSorted(sortOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fragment_categories, container, false);
        getActivity().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Home</font>"));
        loaderLayout = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);
        sortDownloadLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByDownload);
        sortDownloadLayout.setOnClickListener(this);
        sortNewAndOldLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByNewAndOld);
        sortNewAndOldLayout.setOnClickListener(this);
        sortViewsLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByviews);
        sortViewsLayout.setOnClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.latest_recycler_view);


        adapter = new VideoAdapter(videos, getActivity());
        final MyLinearLayoutManager mLinearLayoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);


        // Posted so it runs on the UI thread after the current pass, turning the spinner off at
        // start.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {

                swipeRefresh.setRefreshing(false);
            }
        });

        recyclerView.setOnScrollListener(new EndlessScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Loads another page only while the server total exceeds what the pages fetched so
                // far can hold. With total_rec 45 and limit 20 at page 2, 45 > 40 loads page 3; at
                // page 3, 45 > 60 stops. Before the first success both values are 0, so nothing
                // loads.
                if (totalRecords > (itemsPerPage * currentPage)) {
                    isRequesting = true;
                    // The placeholder is appended and notified. The success handler relies on it
                    // being the last row.
                    videos.add(loadingItem);
                    adapter.notifyItemInserted(videos.size() - 1);
                    currentPage++;
                    String url = StatusApi.trendingUrl +
                            currentSort ;
                    // Pages after the first append &page=N to the same sort URL; the first-page
                    // request has no page parameter.
                    fetchVideos(url + "&page=" + currentPage);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                userTouched = true;

                // Returning false lets the RecyclerView handle the touch itself, so scrolling
                // works as usual.
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (dy > 0) hides the bar, and scrolling up or no movement shows it.
                // Each call happens at most once until the direction flips.
                if (dy > 0) {
                    if (userTouched && !bottomBarHidden) {
                        ((RomanticMainActivity) getActivity()).hideBottomBar();
                        bottomBarHidden = true;
                        bottomBarShown = false;
                    }
                } else {
                    if (userTouched && !bottomBarShown) {
                        ((RomanticMainActivity) getActivity()).showBottomBar();
                        bottomBarShown = true;
                        bottomBarHidden = false;
                    }
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                final int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // The FAB shows once the last fully visible row is at position 14 or later, the
                // 15th row, and hides before that. NO_POSITION, as with an empty list, leaves it
                // as it is.
                if (lastItemPosition != RecyclerView.NO_POSITION && lastItemPosition >= (14)) {
                    ((RomanticMainActivity) getActivity()).showFab();
                } else if(lastItemPosition != RecyclerView.NO_POSITION) {
                    ((RomanticMainActivity) getActivity()).hideFab();
                }
                Log.e("RomanticFragTrending", "onScrolled: 1.0");


            }
        });

        // videos and currentPage are fields that outlive the view, so they start over here before
        // each initial load. Without this, rows from an earlier view would be duplicated, and
        // pages skipped.
        videos.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        currentSort = StatusApi.orderByDownloads;

        // The first load always uses the downloads order with no page parameter.
        String url = StatusApi.trendingUrl +
                StatusApi.orderByDownloads ;
        fetchVideos(url);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
