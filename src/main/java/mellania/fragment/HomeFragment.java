/*
 * Shows a two-column grid of videos from a search URL built from searchTag, loaded page by page.
 * loadVideos sends a GET through HttpUtil. On success it reads total_rec, limit and the "data"
 * array, fills videos, which is the list MultiViewTypeAdapter2 draws, and redraws the adapter.
 * EndlessScrollListener asks for the next page while records remain and first puts loadingItem at
 * the end; both callbacks remove it, and a failure steps currentPage back. A swipe refresh or one
 * of three sort buttons empties the list, resets the page to 1 and starts again, and the request
 * counter makes older answers be ignored. onCreateView builds the views all these steps use and
 * sends the first load.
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

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private MultiViewTypeAdapter2 adapter;
    private int totalItemCount;
    private int lastVisiblePosition;
    private boolean refreshing = false;
    /**
     * Page size from the last response's "limit"; it stays 0 until a page arrives, and while
     * totalRecords is also 0 onLoadMore asks for nothing.
     */
    private int pageLimit = 0;
    private ArrayList<ModelVideoList> videos = new ArrayList<>();
    /**
     * Number of the last page requested; onLoadMore raises it before sending, and a failed or
     * unparsable page lowers it again.
     */
    private int currentPage = 1;
    /** The sort of the list shown, "" for the search's own order; later pages ask for the same. */
    private String currentSort = "";
    /** Counts the requests started, so that only the latest one's response changes the list. */
    private int lastRequest = 0;
    /**
     * Record count from the last response's "total_rec", which onLoadMore compares with pageLimit
     * * currentPage.
     */
    private int totalRecords = 0;
    LinearLayout sortDownloadLayout;
    LinearLayout sortViewsLayout;
    LinearLayout sortNewOldLayout;
    /**
     * Appended straight after the search URL, before any sort or page parameters, in every
     * request.
     */
    String searchTag = "fullscreen Full Screen FullScreen full screen";
    RelativeLayout loaderLayout;
    private ArrayList<ModelVideoList> pendingItems = new ArrayList<>();
    /**
     * One shared placeholder: onLoadMore appends this same object and both callbacks look it up
     * and remove it.
     */
    private final ModelVideoList loadingItem = new ModelVideoList(1);

    private boolean userTouched = false;
    private boolean scrolledDown = false;
    private boolean scrolledUp = false;
    private boolean loadingPage = false;
    /**
     * Sum of entries received over all pages; clearing the list on refresh or sort does not reset
     * it.
     */
    private int loadedCount = 0;
    private int reportedTotal = 0;
    private int pageSize = 6;
    private int lastErrorCode = -1;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Takes a complete URL; the caller has already emptied or extended the list and set
     * currentPage, and this method only fetches the answer and merges it.
     */
    private void loadVideos(final String apiPath) {
        Log.e("RomanticFragmentFull ", "getPortraitVideos: " + apiPath);
        loadingPage = true;

        final int request = ++lastRequest;
        HttpUtil.get(apiPath, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (videos.isEmpty()) {
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // A refresh or sort started since then has cleared the list and loads it anew.
                if (request != lastRequest) return;
                try {

                    // The placeholder is removed before parsing, so a page that then fails to
                    // parse still leaves no progress row.
                    if (videos.contains(loadingItem)) {
                        videos.remove(loadingItem);
                        // After the removal, the size equals the placeholder's old index: with six
                        // videos and the placeholder at index 6, the size is 6 again, so item 6 is
                        // reported removed.
                        adapter.notifyItemRemoved(videos.size());
                    }

                    final JSONObject timeline = new JSONObject(response);
                    Log.e("RomanticFragmentFull ", "onSuccess: pagepagepage" + currentPage);

                    // total_rec and limit arrive as strings; a non-numeric value throws and the
                    // catch drops the whole page, to be asked for again. Example: total_rec 25,
                    // limit 10 lets onLoadMore fetch pages 2 and 3, then stop because 25 > 30 is
                    // false.
                    totalRecords = Integer.parseInt(timeline.getString("total_rec"));
                    reportedTotal = Integer.parseInt(timeline.getString("total_rec"));
                    pageLimit = Integer.parseInt(timeline.getString("limit"));

                    // A missing or non-array "data" key also throws and leads to the same step
                    // back in page.
                    final JSONArray results = timeline.getJSONArray("data");

                    loadedCount += results.length();

                    VideoUtils.parsePortraitVideos(results, videos);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Undoes the increment from onLoadMore, as a failure does.
                    if (currentPage > 1) currentPage--;
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (request != lastRequest) return;
                lastErrorCode = statusCode;

                // A status of 0 changes the page and the placeholder in the same way but shows no
                // toast.
                if (statusCode != 0) {
                    showToast("Failed To load videos please try again.");
                }
                // Undoes the increment from onLoadMore, so the same page is requested again on the
                // next load; a failed first page has none to undo.
                if (currentPage > 1) currentPage--;

                // Same index arithmetic as in onSuccess: the placeholder was last, so the new size
                // is its old position.
                if (videos.contains(loadingItem)) {
                    videos.remove(loadingItem);
                    adapter.notifyItemRemoved(videos.size());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh resets currentSort to "", so a chosen sort is dropped and later pages follow
        // the search's own order.
        if (isNetworkAvailable()) {
            videos.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            currentSort = "";
            loadVideos(StatusApi.searchUrl + searchTag);
            swipeRefresh.setRefreshing(true);
            refreshing = true;
        } else {
            videos.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, so the swipe spinner is off before this method returns, whatever
        // the load is still doing.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The sort string is appended straight after searchTag on searchUrl and kept in currentSort,
     * so onLoadMore asks for the next pages in the same order.
     */
    public void reloadVideos(String sortOrder) {
        if (isNetworkAvailable()) {
            videos.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            currentSort = sortOrder;
            loadVideos(StatusApi.searchUrl + searchTag + sortOrder);
            swipeRefresh.setRefreshing(true);
            refreshing = true;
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
        userTouched = false;
        scrolledDown = false;
        scrolledUp = false;
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    /**
     * Each of the three sort layouts maps to one StatusApi order; a click from any other view does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        String sortOrder;
        switch (v.getId()) {
            case R.id.layoutSortByDownload:
                sortOrder = StatusApi.orderByDownloads;
                reloadVideos(sortOrder);
                break;
            case R.id.layoutSortByNewAndOld:
                sortOrder = StatusApi.orderByRandom;
                reloadVideos(sortOrder);
                break;
            case R.id.layoutSortByviews:
                sortOrder = StatusApi.orderByViews;
                reloadVideos(sortOrder);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fragment_categories, container, false);
        getActivity().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Home</font>"));
        loaderLayout = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);
        sortDownloadLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByDownload);
        sortDownloadLayout.setOnClickListener(this);
        sortNewOldLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByNewAndOld);
        sortNewOldLayout.setOnClickListener(this);
        sortViewsLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByviews);
        sortViewsLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.latest_recycler_view);
        // Two spans per row: entries whose type getSpanSize lists take both spans, and the others
        // take one, so two of those sit side by side.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // These item types take the full row width
                if (videos.get(position).getType() == 11 || videos.get(position).getType() == 1 || videos.get(position).getType() == 6 || videos.get(position).getType() == 122
                        || videos.get(position).getType() == 4) {
                    return 2;
                }
                else {
                    return 1;
                }

            }
        });

        adapter = new MultiViewTypeAdapter2(videos, getActivity());
        // The adapter holds videos itself, so every later change is made in place on that list and
        // followed by a notify call.
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });


        // Registered with setOnScrollListener, while the listener below uses addOnScrollListener;
        // RecyclerView calls both on each scroll.
        recyclerView.setOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Request the next page while more records remain on the server
                if (totalRecords > (pageLimit * currentPage)) {
                    loadingPage = true;
                    // The placeholder goes at the end before the request, so onSuccess and
                    // onFailure can find it and remove it when the page answers.
                    videos.add(loadingItem);
                    adapter.notifyItemInserted(videos.size() - 1);
                    // Raised before the URL is built, so the request names the new page; from page
                    // 1 it asks for page 2.
                    currentPage += 1;
                    // Paged requests use baseUrl with the first page's sort and the page appended,
                    // e.g. page 3 gives "&page=3"; the first load uses searchUrl with no page.
                    String url = StatusApi.baseUrl + "exampleApi.php?searchdata&tag=";
                    loadVideos(url + searchTag + currentSort + "&page=" + currentPage);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still scrolls; the flag only allows the bottom bar to
                // toggle once the user has touched the list.
                userTouched = true;
                return false;
            }
        });



        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 takes the else branch and shows the bar.
                if (dy > 0) {
                    if (userTouched && !scrolledDown) {
                        ((RomanticMainActivity) getActivity()).hideBottomBar();
                        scrolledDown = true;
                        scrolledUp = false;
                    }
                } else {
                    if (userTouched && !scrolledUp) {
                        ((RomanticMainActivity) getActivity()).showBottomBar();
                        scrolledUp = true;
                        scrolledDown = false;
                    }
                }
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
                // set above.
                LinearLayoutManager lay = (LinearLayoutManager) recyclerView.getLayoutManager();

                totalItemCount = lay.getItemCount();
                lastVisiblePosition = lay.findLastVisibleItemPosition();
                int lastFullyVisiblePosition = lay.findLastCompletelyVisibleItemPosition();
                // Index 14 is the 15th item; with two per row and no full-width rows that starts
                // the eighth row. NO_POSITION leaves the FAB as it is.
                if (lastFullyVisiblePosition != RecyclerView.NO_POSITION && lastFullyVisiblePosition >= 14) {
                    ((RomanticMainActivity) getActivity()).showFab();
                } else if (lastFullyVisiblePosition != RecyclerView.NO_POSITION) {
                    ((RomanticMainActivity) getActivity()).hideFab();
                }
                Log.e("RomanticFragmentFull ", "onScrolled: 1.0");
            }
        });

        // The list field and page outlive the view, so clear the list and start over at page 1
        // before the first load to avoid duplicate and skipped rows.
        videos.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        currentSort = "";
        // Sent last, after the adapter exists, because both callbacks notify it.
        loadVideos(StatusApi.searchUrl + searchTag);
        return rootView;
    }

    /**
     * Only calls the superclass; videos, page and sort remain as they are and are reset by the
     * next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
