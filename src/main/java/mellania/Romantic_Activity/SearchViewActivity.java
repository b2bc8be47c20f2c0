/*
 * Shows paged video search results for the text passed in the launching intent under "searchtext",
 * and lets the user run new searches from a SearchView in the toolbar. All requests in this file
 * go through search(), which shows a full-screen loader when the list is empty or appends a null
 * placeholder row otherwise. Its ApiClient callback removes that marker, stores page, total_rec
 * and limit from the JSON reply and appends the parsed ModelVideoList rows. The endless scroll
 * listener asks for the next page until limit times page reaches total_rec, and a submitted query
 * clears the list and starts over from the first page. The results list is the same object the
 * adapter holds, so each change is followed by notifyDataSetChanged.
 */
package mellania.Romantic_Activity;

import cz.msebera.android.httpclient.Header;

import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.display.EndlessScrollListener;
import mellania.network.ApiCallback;
import mellania.network.AppLogger;
import mellania.network.ApiClient;
import mellania.adapter.VideoListAdapter;
import mellania.model.ModelVideoList;

/**
 * Activity holding the search state in fields that the scroll listener, the search callback and
 * the SearchView listeners all read and write on the main thread.
 */
public class SearchViewActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;
    /**
     * Page size reported by the server in "limit"; it is 0 until the first reply arrives.
     */
    private int limit = 0;
    /**
     * Backing list passed to VideoListAdapter; a null entry in it marks a page that is still
     * loading.
     */
    private ArrayList<ModelVideoList> results = new ArrayList();
    /**
     * Number of the last page the server returned, read from "page"; onLoadMore asks for page + 1.
     */
    private int page = 0;
    /**
     * Total hit count from "total_rec"; together with limit and page it decides when paging stops.
     */
    private int totalRecords = 0;
    RelativeLayout loaderLayout;
    /**
     * Current query, first taken from the intent and replaced on each submit; the paging URL is
     * always rebuilt from it.
     */
    String searchText="";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title shows the query the activity was started with; later submits do not change it.
        actionBar.setTitle(getIntent().getStringExtra("searchtext"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
        actionBar.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchViewActivity.this.finish();
            }
        });
        this.loaderLayout = (RelativeLayout) findViewById(R.id.rel_screen_loder);
        // If the intent has no "searchtext" extra this is null, and Uri.encode then yields null,
        // so the first URL ends in the text "null".
        this.searchText =getIntent().getStringExtra("searchtext");
        this.recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        // Rows differ in height, so fixed size is turned off.
        this.recyclerView.setHasFixedSize(false);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new VideoListAdapter(this.results, this);
        this.recyclerView.setAdapter(this.adapter);
        // The listener is attached before the first request, so reaching the bottom of a page
        // triggers onLoadMore for the next one.
        this.recyclerView.setOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            public void onLoadMore(int current_page) {
                // Stops paging once every record has been fetched. Example: total_rec 45 and limit
                // 20 give 40 < 45 after page 2, so page 3 is requested; after page 3, 60 >= 45 and
                // nothing more is loaded.
                if (SearchViewActivity.this.totalRecords <= SearchViewActivity.this.limit * SearchViewActivity.this.page) {
                    return;
                }
                // The URL is rebuilt from searchText for the next page.
                String link = StatusApi.baseUrl + "videoApi.php?searchdata&tag=";
                // The query is URL-encoded so spaces and symbols in it keep the tag parameter
                // intact.
                SearchViewActivity.this.search(link + Uri.encode(SearchViewActivity.this.searchText) + "&page=" + (SearchViewActivity.this.page + 1));
            }

            // Required by EndlessScrollListener; nothing is done per page.
            public void onPageScrolled(int page) {
            }
        });
        // The first page appends searchText to StatusApi.searchUrl.
        search(StatusApi.searchUrl+Uri.encode(searchText));
        // Runs before the request returns, so it only refreshes the view with the loader already
        // shown.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page from queryUrl and appends its rows to results. Nothing happens when no
     * connection is reported by AppLogger.isConnected, and no message is shown in that case.
     */
    public void search(String queryUrl) {
        if (queryUrl != "") {
            AppLogger.getInstance().log("Restorent", queryUrl);
            if (AppLogger.getInstance().isConnected(this)) {
                // An empty list means a first page, so the full-screen loader is shown instead of
                // an in-list placeholder.
                if (this.results.size() == 0) {
                    this.loaderLayout.setVisibility(View.VISIBLE);
                } else {
                    // placeholder row while the next page loads
                    this.results.add(null);
                }
                // Lets the adapter draw the null placeholder row, or the cleared list, before the
                // reply arrives.
                this.adapter.notifyDataSetChanged();
                ApiClient.getInstance().get(queryUrl, new ApiCallback() {
                    // Called with the raw reply body. It must undo what search() did before
                    // sending: hide the loader or drop the null placeholder added at the end.
                    public void onResponse(int statusCode, Header[] headers, String response) {
                        // The list is still empty only when no placeholder was added, meaning the
                        // loader was shown instead.
                        if (SearchViewActivity.this.results.size() == 0) {
                            SearchViewActivity.this.loaderLayout.setVisibility(View.GONE);
                        } else {
                            // Removes the last entry, which is the null placeholder appended
                            // before the request, provided no other page was added in between.
                            SearchViewActivity.this.results.remove(SearchViewActivity.this.results.size() - 1);
                        }
                        AppLogger.getInstance().log("Res ", response.toString());
                        // An empty body leaves the list as it is; page, total_rec and limit keep
                        // their old values.
                        if (response.toString().isEmpty()) {
                            return;
                        }
                        try {
                            // A body that is not JSON, or that lacks page, total_rec or limit,
                            // throws JSONException and lands in the catch below, so no rows are
                            // added.
                            JSONObject countObject = new JSONObject(response);
                            // The counters are read as strings and parsed, so the server may send
                            // them as quoted numbers.
                            SearchViewActivity.this.page = Integer.parseInt(countObject.getString("page"));
                            SearchViewActivity.this.totalRecords = Integer.parseInt(countObject.getString("total_rec"));
                            SearchViewActivity.this.limit = Integer.parseInt(countObject.getString("limit"));
                            // Without a "data" key the counters are updated but no rows are added
                            // and no toast is shown.
                            if (countObject.has("data")) {

                                JSONArray jsonArray = new JSONArray();
                                if (countObject.has("data")) {
                                    jsonArray = countObject.getJSONArray("data");
                                }
                                // Rows are gathered in a separate list and added in one call, so
                                // the adapter sees the whole page at once.
                                ArrayList<ModelVideoList> list = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every row is built with the constructor argument 1, the view
                                    // type used by all search results here.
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
                                    // Each field defaults to an empty string, so a row missing any
                                    // key still gets a non-null value.
                                    if (jsonObject.has("downloads")) {
                                        downloads = jsonObject.getString("downloads");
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
                                    // The parsed strings are copied onto the model as-is; no
                                    // number conversion is done for views, rates or downloads.
                                    item.setId(id);
                                    item.setCatId(cat_id);
                                    item.setUserId(user_id);
                                    item.setUserName(user_name);
                                    item.setVideoType(video_type);
                                    item.setVideoTitle(video_title);
                                    item.setVideoUrl(video_url);
                                    item.setVideoId(video_id);
                                    item.setVideoDuration(video_duration);
                                    item.setTags(tags);
                                    item.setTotalViews(total_views);
                                    item.setRateAvg(rate_avg);
                                    item.setTotalRate(total_rate);
                                    item.setCid(cid);
                                    item.setCategoryName(category_name);
                                    item.setDownloads(downloads);
                                    list.add(item);
                                }
                                // New rows go after the ones already shown, so pages accumulate in
                                // request order.
                                SearchViewActivity.this.results.addAll(list);
                                SearchViewActivity.this.adapter.notifyDataSetChanged();
                                // The toast appears only when the list is still empty after this
                                // page was added, that is, the first page had no rows.
                                if (SearchViewActivity.this.results.isEmpty()) {
                                    // Shown only for a search whose first page had no rows.
                                    Toast.makeText(SearchViewActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException exception) {
                            // Parse errors are only printed; the list keeps whatever it held and
                            // the loader or placeholder is already removed.
                            exception.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the toolbar SearchView, pre-filled with the current query, and wires the listeners
     * that start or clear searches.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The menu item's action view must be a support SearchView, or this cast fails.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // The searchable configuration is looked up for this activity's own component.
        searchView.setSearchableInfo(((SearchManager) getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        // Opens the field expanded instead of as an icon, so the query is visible at once.
        searchView.setIconified(false);
        // The query is submitted here before the listener below is attached, so this submit does
        // not reach onQueryTextSubmit.
        searchView.setQuery(searchText, true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Emptying the text clears all rows and hides the list; the list is only shown again
            // by a non-empty submit.
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    SearchViewActivity.this.results.clear();
                    SearchViewActivity.this.adapter.notifyDataSetChanged();
                    SearchViewActivity.this.recyclerView.setVisibility(View.GONE);
                }
                // Returning false leaves SearchView's own handling of the change in place.
                return false;
            }

            // Starts a fresh search: results are cleared, so search() sees an empty list and shows
            // the full-screen loader rather than a placeholder.
            public boolean onQueryTextSubmit(String query) {
                SearchViewActivity.this.searchText=query;
                // An empty submit hides the list and shows a toast instead of calling the server.
                if (TextUtils.isEmpty(query)) {
                    SearchViewActivity.this.recyclerView.setVisibility(View.GONE);
                    Toast.makeText(SearchViewActivity.this.getApplicationContext(), "Not Matched", Toast.LENGTH_SHORT).show();
                } else {
                    SearchViewActivity.this.recyclerView.setVisibility(View.VISIBLE);
                    SearchViewActivity.this.adapter.notifyDataSetChanged();
                    // The list is cleared after notifyDataSetChanged, so the old rows stay on
                    // screen until search() notifies the adapter again.
                    SearchViewActivity.this.results.clear();
                    // A new search URL has no page parameter, so the reply's page and counters
                    // reset the paging state.
                    String link = StatusApi.baseUrl + "videoApi.php?searchdata&tag=";
                    SearchViewActivity.this.search(link + Uri.encode(SearchViewActivity.this.searchText));
                }
                return false;
            }
        });
        // Returning false lets SearchView close normally; the results stay as they are.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                return false;
            }
        });
        return true;
    }

    /**
     * The home button goes back through onBackPressed, and the item is still passed on to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
