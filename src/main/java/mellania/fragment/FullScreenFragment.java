/*
 * Shows a two-column grid of videos loaded page by page from a JSON feed, with pull-to-refresh and
 * three sort buttons. onCreateView builds the grid and requests page 1. onRefresh and
 * reloadWithSort empty the list and request page 1 again. The endless-scroll listener adds a
 * loading row and requests the next page with the same sort. Every request goes through
 * fetchVideos, which edits videoList, the list shared with the adapter, and numbers each request
 * so that only the newest response is applied. Other scroll listeners hide or show the host
 * activity's bottom bar and FAB, so the host must be a RomanticMainActivity.
 */
package mellania.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import mellania.Utility.VideoUtils;
import mellania.adapter.MultiViewTypeAdapter2;
import mellania.display.EndlessScrollListener;
import mellania.model.ModelVideoList;

public class FullScreenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MultiViewTypeAdapter2 adapter;
    private boolean isRefreshing = false;
    /**
     * Page size taken from the "limit" field of the latest response. It stays 0 until a response
     * arrives, so onLoadMore's test (0 * page > 0) cannot pass before then.
     */
    private int pageLimit = 0;
    private ArrayList<ModelVideoList> videoList = new ArrayList<>();
    /**
     * Number of the last page requested. onLoadMore raises it before it sends the request, and a
     * failed or unparsable later page lowers it again.
     */
    private int page = 1;
    /** The sort of the list shown, "" for the feed's own order; later pages ask for the same. */
    private String currentSort = "";
    /** Counts the requests started, so that only the latest one's response changes the list. */
    private int lastRequest = 0;
    /**
     * Record count from "total_rec". With pageLimit, it decides whether another page exists.
     */
    private int totalRecords = 0;
    String keywords = "fullscreen Full Screen FullScreen full screen";
    /**
     * A single footer row that onLoadMore appends while a page is loading. Because it is always
     * appended last, its index after removal equals the new list size.
     */
    private final ModelVideoList loadingItem = new ModelVideoList(1);
    private int totalItemCount,lastVisiblePosition;
    /**
     * Set by any touch on the list and cleared by onPageShown. Bottom-bar toggling only happens
     * while it is true.
     */
    private boolean userScrolling = false;
    /**
     * These two flags record which bar call was made last, so each scroll direction calls the
     * activity once until the direction reverses.
     */
    private boolean bottomBarHidden = false;
    private boolean bottomBarShown = false;

    RelativeLayout loaderLayout;
    private boolean loading = false;



    /**
     * loadedCount adds up the number of data rows across responses, and totalCount copies
     * total_rec.
     */
    private int loadedCount=0,totalCount=0,defaultLimit=6;

    /**
     * Status code of the newest failed request, or -1 while none has failed.
     */
    private int lastErrorCode = -1;

    LinearLayout sortDownloadLayout,sortNewAndOldLayout,sortViewsLayout;

    public static FullScreenFragment newInstance() {
        FullScreenFragment fragment = new FullScreenFragment();
        return fragment;
    }

    public FullScreenFragment() {
        // Required empty public constructor
    }

    /**
     * Sends a GET through HttpUtil and handles the reply in callbacks. On success it removes the
     * footer row, reads the paging totals and appends the parsed rows. On failure it undoes the
     * page step. Callers must set page and currentSort before calling.
     */
    private void fetchVideos(String requestUrl) {
        Log.e("RomanticFragmentFull ", "getPortraitVideos: "+requestUrl);
        loading = true;

        // Every call raises the counter, so a reply checks it against the value captured here. For
        // example, refresh sends request 4 while load-more request 3 is still pending: reply 3 is
        // then ignored, so rows from the previous sort never land in the new list.
        final int request = ++lastRequest;
        HttpUtil.get(requestUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A refresh or sort started since then has cleared the list and loads it anew.
                if (request != lastRequest) return;

                try {
                    // Removes the footer before parsing and notifies the position where it was,
                    // which is the list size after removal. Example: 12 rows plus the footer at
                    // index 12; after removal the size is 12 and position 12 is notified.
                    if (videoList.contains(loadingItem)) {
                        videoList.remove(loadingItem);
                        adapter.notifyItemRemoved(videoList.size());
                    }
                    JSONObject response = new JSONObject(responseString);
                    Log.e("RomanticFragmentFull ", "onSuccess: pagepagepage"+page);
                    // The values are read as strings and then parsed. A missing or non-numeric
                    // field throws and goes to the catch below.
                    totalRecords = Integer.parseInt(response.getString("total_rec"));
                    totalCount = Integer.parseInt(response.getString("total_rec"));
                    pageLimit = Integer.parseInt(response.getString("limit"));

                    JSONArray videoArray = response.getJSONArray("data");
                    loadedCount = loadedCount+videoArray.length();
                    // Hands the data array and the shared list to VideoUtils.parseYoutubeVideos,
                    // then redraws the whole list, because the number of rows added is not tracked
                    // here.
                    VideoUtils.parseYoutubeVideos(videoArray, videoList);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // a malformed next page is asked for again on the next load-more
                    if (page > 1) page = page - 1;
                }
            }

            // Decrements page so the next onLoadMore asks for the page that failed again; a failed
            // first page has no increment to undo. It also removes the loading row by the same
            // end-of-list rule. No toast is shown when the status code is 0.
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

            @Override
            public void onFinish() {
                super.onFinish();
                videoList.isEmpty();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Without a network, the list is emptied and a toast is shown, and no request is made.
        if (isNetworkAvailable()){

            // The list is cleared and the adapter told before the new request, so the grid never
            // shows old rows next to the new page 1. Resetting currentSort makes later pages
            // follow the unsorted feed.
            videoList.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            currentSort = "";
            String homeDataUrl = StatusApi.homeDataMainUrl;
            fetchVideos(homeDataUrl);
            swipeRefreshLayout.setRefreshing(true);
            isRefreshing = true;
        }
        else {
            videoList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Whichever branch ran, this last call leaves the refresh indicator off.
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Same flow as onRefresh, but page 1 is requested from homeDataMainUrl with sortType appended
     * as is, and sortType is kept so onLoadMore asks for the same order.
     */
    public void reloadWithSort(String sortType) {
        if (isNetworkAvailable()){

            videoList.clear();
            adapter.notifyDataSetChanged();
            String homeDataUrl = StatusApi.homeDataMainUrl;
            page = 1;
            currentSort = sortType;
            fetchVideos( homeDataUrl + sortType );
            swipeRefreshLayout.setRefreshing(true);
            isRefreshing = true;
        }
        else {
            videoList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onPageShown() {
        // Resets the scroll flags so that the bar is not toggled again until the user touches this
        // page's list.
        userScrolling = false;
        bottomBarHidden = false;
        bottomBarShown = false;
    }
    @Override
    public void scrollToTop(){
        // recyclerView is null until onCreateView has run, so a call made earlier does nothing.
        if (recyclerView != null){
            recyclerView.smoothScrollToPosition(0);
        }
    }
    /**
     * Treats any non-null active network as available, without checking its connected state.
     * getActivity() must be non-null, so call it only while the fragment is attached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;
        return isConnected;
    }
    @Override
    public void onClick(View view) {
        String orderBy;
        // Each of the three sort layouts maps to a StatusApi order value and reloads from page 1.
        // A click on any other view id does nothing.
        switch (view.getId()){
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
        sortViewsLayout = (LinearLayout)view. findViewById(R.id.layoutSortByviews);
        sortViewsLayout.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.latest_recycler_view);

        // Two spans per row. getSpanSize below makes some view types fill both spans, and every
        // other row takes one span, so two of them sit side by side.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // these view types fill the whole row
                if (videoList.get(position).getType() == 11
                        || videoList.get(position).getType() == 1 || videoList.get(position).getType() == 6
                        || videoList.get(position).getType() == 122
                        || videoList.get(position).getType() ==  4) {
                    // Both spans of the 2 are used, so the item fills the row by itself.
                    return 2;
                }
                return 1;
            }
        });
        // The adapter holds the same videoList instance, so every edit to the list here must be
        // followed by a notify call on the adapter.
        adapter = new MultiViewTypeAdapter2(videoList, getActivity());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the view is laid out, which leaves the indicator off at start.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Installed with setOnScrollListener, while the bar and FAB listener below is added with
        // addOnScrollListener, so both receive scroll events.
        recyclerView.setOnScrollListener(new EndlessScrollListener(manager) {

            @Override
            public void onScrollStateChanged(int state) {
            }

            @Override
            public void onLoadMore(int current_page) {
                int perPage = pageLimit;
                // Another page exists while the pages loaded so far hold fewer rows than the
                // total. Example: total_rec 20 and limit 6; at page 3, 18 < 20, so page 4 is
                // requested; at page 4, 24 > 20 is false, so loading stops.
                if (totalRecords > (perPage * page)) {
                    loading = true;
                    // The footer is added before the request, so it is the last row when the reply
                    // removes it.
                    videoList.add(loadingItem);
                    adapter.notifyItemInserted(videoList.size() - 1);
                    page = page + 1;
                    String baseUrlMain = StatusApi.baseUrlMain;
                    String aUrl = baseUrlMain + "vtubeapi.php";
                    String homDataTag = "?homedata";
                    String requestUrl = aUrl + homDataTag;
                    // The sort of the first page and the page number follow the homedata tag as
                    // query parameters, e.g. "vtubeapi.php?homedata&orderby=total_views&page=2".
                    requestUrl = requestUrl + currentSort + "&page=" + page;
                    fetchVideos(requestUrl);
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Records that the user has touched the list, so bar toggling ignores scrolls made
            // before that or after onPageShown. Returning false lets the RecyclerView still
            // handle the touch.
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

                // The cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // The FAB appears once the 15th item (index 14) is fully visible and hides below
                // that. NO_POSITION, for example an empty list, leaves it as it was.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition >= 14) {
                    ((RomanticMainActivity) getActivity()).showFab();
                } else if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    ((RomanticMainActivity) getActivity()).hideFab();
                }
                Log.e("RomanticFragmentFull ", "onScrolled: 1.0");
            }
        });

        // The fragment instance keeps videoList and page when its view is re-created. Emptying it
        // and starting over at page 1 here, before the first fetch, avoids duplicate and skipped
        // rows.
        videoList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        currentSort = "";
        String homeDataUrl = StatusApi.homeDataMainUrl;
        fetchVideos(homeDataUrl);

        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
