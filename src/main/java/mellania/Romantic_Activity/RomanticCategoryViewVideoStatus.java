/*
 * Shows the videos of one category as a list that loads more pages as the user scrolls. onCreate
 * reads the category id and title from the intent, sets up the toolbar and the RecyclerView over
 * items, and attaches an EndlessScrollListener whose onLoadMore asks for the next page. loadVideos
 * shows a loading marker, issues a GET through ApiClient, and in the callback removes the marker
 * and parses the reply. The callback stores page, total_rec and limit, then appends one
 * ModelVideoList per data row to items. items, page, limit and totalRecords are shared by the
 * scroll listener and the response callback, so the paging test always works on the last reply.
 */
package mellania.Romantic_Activity;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.adapter.VideoListAdapter;
import mellania.display.EndlessScrollListener;
import mellania.model.ModelVideoList;
import mellania.network.ApiCallback;
import mellania.network.ApiClient;
import mellania.network.AppLogger;

public class RomanticCategoryViewVideoStatus extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;
    /**
     * Full-screen loader, used only while the first page is fetched, when items is still empty.
     */
    RelativeLayout loaderLayout;

    /**
     * Both stay empty when the intent lacks the extras; catId is appended to every page URL.
     */
    private String catId = "", catName = "";
    private int limit = 0;

    /**
     * Rows shown by the adapter in arrival order; while a later page is in flight, a trailing null
     * marks the loading footer.
     */
    private ArrayList<ModelVideoList> items = new ArrayList<>();
    /**
     * page, limit and totalRecords come from the last reply and all start at 0, so onLoadMore's
     * test 0 > 0 fails and no second page is asked for before the first reply.
     */
    private int page = 0, totalRecords = 0;

    /**
     * Fetches one page and appends its rows to items; the callback undoes the loader or footer
     * shown here before it parses anything.
     */
    public void loadVideos(String url) {


        if (url != "") {

            AppLogger.getInstance().log("Restorent", url);

            // Without a connection nothing is requested and no message is shown.
            if (AppLogger.getInstance().isConnected(this)) {

                // A null item stands for the loading footer while a further page is fetched
                if (items.size() == 0){
                    loaderLayout.setVisibility(View.VISIBLE);
                } else {
                    items.add(null);
                }

                // Redraws so the footer row appears before the request starts.
                adapter.notifyDataSetChanged();

                ApiClient.getInstance().get(url, new ApiCallback() {
                    @Override
                    public void onResponse(int statusCode, Header[] headers, String res) {


                        // An empty list means the first-page loader was shown, so it is hidden;
                        // otherwise the last element is the null footer added before the request,
                        // and it is removed.
                        if (items.size() == 0){
                            loaderLayout.setVisibility(View.GONE);
                        } else {
                            items.remove(items.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                        AppLogger.getInstance().log("Res ", res.toString());
                        if (!res.toString().isEmpty()) {
                            try {
                                // A malformed body, or a missing page, total_rec or limit key,
                                // throws JSONException, which is caught below; items then keeps
                                // only what it held before.
                                JSONObject jsonResponse = new JSONObject(res);

                                // Example: with page 2, limit 10 and total_rec 35, onLoadMore sees
                                // 35 > 20 and asks for page 3; after page 4 it sees 35 > 40 is
                                // false and stops.
                                page = Integer.parseInt(jsonResponse.getString("page"));
                                totalRecords = Integer.parseInt(jsonResponse.getString("total_rec"));
                                limit = Integer.parseInt(jsonResponse.getString("limit"));
                                if (jsonResponse.has("data")) {

                                    JSONArray jsonArray = new JSONArray();
                                    if (jsonResponse.has("data"))
                                        jsonArray = jsonResponse.getJSONArray("data");

                                    ArrayList<ModelVideoList> catelist = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // One model per entry of the data array.
                                        ModelVideoList video = new ModelVideoList(1);
                                        JSONObject jRow = jsonArray.getJSONObject(i);
                                        // Each field defaults to an empty string when its key is
                                        // absent from the row.
                                        String id = "";
                                        // This local catId shadows the field, so row data never
                                        // changes the category id used for later page URLs.
                                        String catId = "";
                                        String userId = "";
                                        String userName = "";
                                        String videoType = "";
                                        String videoTitle = "";
                                        String videoUrl = "";
                                        String videoId = "";
                                        String videoDuration = "";
                                        String tags = "";
                                        String totalViews = "";
                                        String rateAvg = "";
                                        String totalRate = "";
                                        String cid = "";
                                        String categoryName = "";

                                        String downloads = "";

                                        if (jRow.has("downloads"))
                                            downloads = jRow.getString("downloads");

                                        if (jRow.has("id"))
                                            id = jRow.getString("id");

                                        if (jRow.has("cat_id"))
                                            catId = jRow.getString("cat_id");

                                        if (jRow.has("user_id"))
                                            userId = jRow.getString("user_id");

                                        if (jRow.has("user_name"))
                                            userName = jRow.getString("user_name");

                                        if (jRow.has("video_type"))
                                            videoType = jRow.getString("video_type");

                                        if (jRow.has("video_title"))
                                            videoTitle = jRow.getString("video_title");

                                        if (jRow.has("video_url"))
                                            videoUrl = jRow.getString("video_url");

                                        if (jRow.has("video_id"))
                                            videoId = jRow.getString("video_id");

                                        if (jRow.has("video_duration"))
                                            videoDuration = jRow.getString("video_duration");

                                        if (jRow.has("tags"))
                                            tags = jRow.getString("tags");

                                        if (jRow.has("total_views"))
                                            totalViews = jRow.getString("total_views");

                                        if (jRow.has("rate_avg"))
                                            rateAvg = jRow.getString("rate_avg");

                                        if (jRow.has("total_rate"))
                                            totalRate = jRow.getString("total_rate");

                                        if (jRow.has("cid"))
                                            cid = jRow.getString("cid");

                                        if (jRow.has("category_name"))
                                            categoryName = jRow.getString("category_name");

                                        Log.e("RomanticCategoryViewVideoStatus", "onSuccess: 1.10" + categoryName);

                                        video.setId(id);
                                        video.setCatId(catId);
                                        video.setUserId(userId);
                                        video.setUserName(userName);
                                        video.setVideoType(videoType);
                                        video.setVideoTitle(videoTitle);
                                        video.setVideoUrl(videoUrl);
                                        video.setVideoId(videoId);
                                        video.setVideoDuration(videoDuration);
                                        video.setTags(tags);
                                        video.setTotalViews(totalViews);
                                        video.setRateAvg(rateAvg);
                                        video.setTotalRate(totalRate);
                                        video.setCid(cid);
                                        video.setCategoryName(categoryName);
                                        video.setDownloads(downloads);
                                        catelist.add(video);
                                    }

                                    // Rows are added only once the whole page has parsed; an
                                    // exception on any row drops the whole page, since catelist is
                                    // local.
                                    items.addAll(catelist);
                                    adapter.notifyDataSetChanged();

                                    // The toast appears only when the list is still empty after
                                    // this page was appended, that is, when the first page had no
                                    // rows.
                                    if (items.isEmpty()) {
                                        Toast.makeText(RomanticCategoryViewVideoStatus.this, "No record found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_view_video_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Missing extras leave catId and catName empty.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catid")) {
            catId = getIntent().getExtras().getString("catid");
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catname")) {
            catName = getIntent().getExtras().getString("catname");
        }
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle(catName);
        ab.setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loaderLayout = (RelativeLayout) findViewById(R.id.rel_screen_loder);

        recyclerView = (RecyclerView) findViewById(R.id.category_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // items is handed to the adapter; the activity changes items in place and calls
        // notifyDataSetChanged after each change.
        adapter = new VideoListAdapter(items, RomanticCategoryViewVideoStatus.this);
        recyclerView.setAdapter(adapter);

        // Reaching the end of the list triggers onLoadMore.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager){

            @Override
            public void onScrollStateChanged(int page) {

            }

            @Override
            public void onLoadMore(int page) {

                // The field page is reached through the outer class because the parameter page
                // shadows it; more pages remain while total_rec exceeds page times limit.
                if (totalRecords > (limit * RomanticCategoryViewVideoStatus.this.page)) {
                    // Later pages are built on StatusApi.baseUrl with a page parameter, while the
                    // first page uses StatusApi.categoryByIdUrl.
                    String url = StatusApi.baseUrl+"jugaduApi.php?getcategorieswithid&category_id=";

                    loadVideos(url + catId + "&page=" + (RomanticCategoryViewVideoStatus.this.page + 1));
                }

            }
        });

        Log.e("RomanticCategoryViewVideoStatus", "onCreate: "+StatusApi.categoryByIdUrl+catId);

        // First page; its reply sets the page, limit and totalRecords that enable onLoadMore.
        loadVideos(StatusApi.categoryByIdUrl + catId );

        adapter.notifyDataSetChanged();
    }

}
