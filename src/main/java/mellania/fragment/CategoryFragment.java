/*
 * Shows a list of categories fetched from StatusApi.categoriesUrl. loadCategory sends a GET
 * through ApiClient. Its callback parses the JSON object's "data" array into GSCategory entries,
 * appends them to items, which is the same list CategoryAdapter draws, and notifies the adapter.
 * onCreateView must run first, because it creates the adapter, loader, swipe layout and list that
 * onRefresh and loadCategory use, and it also starts the first load. A swipe empties the list and
 * loads it again, and the request counter makes a late answer from an earlier load be ignored.
 * Scrolling shows or hides the host activity's bottom bar and floating button.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.RomanticMainActivity;
import mellania.adapter.CategoryAdapter;
import mellania.network.ApiCallback;
import mellania.network.ApiClient;
import mellania.network.AppLogger;
import mellania.model.GSCategory;

public class CategoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    RelativeLayout loaderLayout;
    private int totalItemCount;
    private int lastVisiblePosition;

    /**
     * The adapter holds this list itself from onCreateView on, so it is changed in place and never
     * replaced; a null entry at its end stands for a progress row.
     */
    private ArrayList<GSCategory> items = new ArrayList<>();
    /**
     * Read only when the list already has entries: while it is false, a load appends a null
     * progress row. onRefresh sets it true and the response to a load that began on an empty list
     * sets it false.
     */
    private boolean loadingMore = false;
    /**
     * Set by any touch on the list and cleared by onPageShown; while it is false, scrolling leaves
     * the bottom bar as it is.
     */
    private boolean userTouched = false;
    /**
     * Together with scrolledUp, records the last direction acted on, so each change of direction
     * calls hideBottomBar or showBottomBar once rather than on every scroll event.
     */
    private boolean scrolledDown = false;
    private boolean scrolledUp = false;
    private boolean initialized = false;

    private int currentPage = 0;
    private int pageOffset = 0;
    private int pageSize = 6;
    /** Counts the loads started, so that only the latest one's response fills the list. */
    private int lastRequest = 0;

    public static CategoryFragment newInstance(int sectionNumber) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("section_number", String.valueOf(sectionNumber));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // When no active network is reported, the list is only emptied and a toast is shown; no
        // request is sent.
        if (isNetworkAvailable()) {
            // Clearing first makes loadCategory take its empty-list path, which shows the
            // full-screen loader instead of adding a progress row.
            items.clear();
            adapter.notifyDataSetChanged();
            loadCategory(StatusApi.categoriesUrl);
            swipeRefresh.setRefreshing(true);
            loadingMore = true;
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, so the swipe spinner is off as soon as this method returns; the
        // loader layout shows progress instead.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Sends nothing when AppLogger reports no connection; otherwise it shows progress, sends one
     * GET and lets the callback below merge the body into items.
     */
    public void loadCategory(final String url) {
        if (url != "") {
            AppLogger.getInstance().log("Restorent", url);
            if (AppLogger.getInstance().isConnected(getActivity())) {

                // Show the loader on first load, otherwise append a progress placeholder
                if (items.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    loaderLayout.setVisibility(loaderLayout.VISIBLE);
                } else {
                    if (!loadingMore) {
                        // The null entry is the progress row; the response removes the last entry
                        // to take it out again.
                        items.add(null);
                    }
                }
                adapter.notifyDataSetChanged();

                // Numbered before the call so the callback can compare its number with
                // lastRequest; any later load raises lastRequest, and this load's answer is then
                // dropped.
                final int request = ++lastRequest;
                ApiClient.getInstance().get(url, new ApiCallback() {
                    @Override
                    public void onResponse(int statusCode, Header[] headers, String result) {
                        // A refresh started since then has cleared the list and loads it anew.
                        if (request != lastRequest) {
                            return;
                        }

                        // An empty list means a first load or a refresh, which used the loader
                        // layout, so the loader is hidden; otherwise the last entry is removed as
                        // the progress row.
                        if (items.size() == 0) {
                            loadingMore = false;
                            swipeRefresh.setRefreshing(false);
                            loaderLayout.setVisibility(loaderLayout.GONE);
                        } else {
                            items.remove(items.size() - 1);
                        }

                        AppLogger.getInstance().log("Res ", result.toString());
                        if (result.toString() != "") {

                            JSONObject jsonobj = null;
                            try {

                                // A body that is not a JSON object, or a "data" value that is not
                                // an array, throws JSONException; the catch only prints it, so the
                                // list gets no new rows.
                                jsonobj = new JSONObject(result);
                                if (jsonobj.has("data")) {
                                    final JSONArray aCategories;
                                    if (jsonobj.has("data")) {
                                        aCategories = jsonobj.getJSONArray("data");
                                    } else {
                                        aCategories = new JSONArray();
                                    }

                                    // Rows are collected apart from items and added in one step,
                                    // so a JSONException partway through, for example when the
                                    // third of four elements is not an object, leaves items
                                    // without any of them.
                                    ArrayList<GSCategory> list = new ArrayList<>();
                                    for (int i = 0; i < aCategories.length(); i++) {
                                        GSCategory item = new GSCategory();
                                        JSONObject object = aCategories.getJSONObject(i);

                                        // Each field is copied only when its key is present; a
                                        // missing key leaves that field as the new GSCategory set
                                        // it.
                                        if (object.has("cid")) {
                                            item.setCategoryId(object.getString("cid"));
                                        }
                                        if (object.has("category_name")) {
                                            item.setCategoryName(object.getString("category_name"));
                                        }
                                        if (object.has("category_image")) {
                                            item.setCategoryImage(object.getString("category_image"));
                                        }
                                        list.add(item);
                                    }
                                    items.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks only that the system reports an active network, not that it is connected; it needs
     * the fragment attached, since it calls getActivity().
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Resets the touch and direction flags, so the bar is not toggled again until the user touches
     * the list.
     */
    @Override
    public void onPageShown() {
        userTouched = false;
        scrolledDown = false;
        scrolledUp = false;
    }

    @Override
    public void scrollToTop() {
        // The null check covers calls made before onCreateView has built the list.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // The title is passed as HTML so that the font tag colours it white.
        getActivity().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Category</font>"));
        loaderLayout = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.category_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // Returns false so the RecyclerView still handles the touch; the flag limits bar toggling
        // to user-started scrolls, not ones like the smooth scroll in scrollToTop.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouched = true;
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 falls into the else branch and counts as upward movement, which shows
                // the bar.
                if (dy > 0) {
                    // The cast requires the host to be RomanticMainActivity; any other host throws
                    // ClassCastException.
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

                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int lastFullyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // The FAB appears once index 5, the sixth row, is fully visible; NO_POSITION, meaning no
                // row is fully visible, leaves it as it is.
                if (lastFullyVisiblePosition != RecyclerView.NO_POSITION && lastFullyVisiblePosition >= 5) {
                    ((RomanticMainActivity) getActivity()).showFab();
                } else if (lastFullyVisiblePosition != RecyclerView.NO_POSITION) {
                    ((RomanticMainActivity) getActivity()).hideFab();
                }
            }
        });
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        // Posted so the call runs once the layout is attached, not during inflation.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });

        // items outlives the view, so it is emptied before the first load; loadCategory then takes
        // its loader path and no rows appear twice.
        items.clear();
        loadCategory(StatusApi.categoriesUrl);
        adapter.notifyDataSetChanged();

        return rootView;
    }


}
