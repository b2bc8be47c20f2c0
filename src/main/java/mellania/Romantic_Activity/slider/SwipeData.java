/*
 * Activity that shows a view pager of videos fetched from a fixed slider URL. onCreate sets the
 * layout, starts the request through loadSlides and then looks up the pager, the tab layout and a
 * SliderAdapter. When the response arrives with a non-empty body, each object in its "data" array
 * becomes a ModelVideoList that goes both to the adapter and to the items list. After that the
 * pager gets the adapter, fading and animation, and the tab layout becomes its page indicator. The
 * callback reads viewPager, adapter and tabLayout, so these must be assigned before the response
 * is handled.
 */
package mellania.Romantic_Activity.slider;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.Romantic_Activity.slider.viewpagers.KKViewPager;
import mellania.model.ModelVideoList;
import mellania.network.ApiCallback;
import mellania.network.ApiClient;
import mellania.network.AppLogger;

public class SwipeData extends AppCompatActivity {

    private KKViewPager viewPager;
    private SliderAdapter adapter;

    private ArrayList<ModelVideoList> items = new ArrayList<>();
    TabLayout tabLayout;
    int index = 0;
    final long fadeDuration = 500;
    final long slideDuration = 300;

    // Loads the slider entries from the given URL into the pager.
    public void loadSlides(String URL) {
        if (URL != "") {
            AppLogger.getInstance().log("Restorent", URL);
            // The request is sent only when a network is connected. Otherwise nothing is
            // fetched and the pager stays empty.
            if (AppLogger.getInstance().isConnected(getApplicationContext())) {
                ApiClient.getInstance().get(URL, new ApiCallback() {
                    @Override
                    public void onResponse(int statusCode, Header[] headers, String response) {

                        // When items already holds entries, its last one is dropped before the new
                        // batch is added. On the first response items is empty and nothing is
                        // removed.
                        if (items.size() == 0) {
                        } else {

                            items.remove(items.size() - 1);
                        }

                        AppLogger.getInstance().log("Res ", response.toString());

                        // An empty body skips parsing. Text that is not a JSON object makes the
                        // constructor below throw, which lands in the outer catch and leaves the
                        // pager untouched.
                        if (!response.toString().isEmpty()) {
                            try {
                                final JSONObject obj = new JSONObject(response);
                                // getJSONArray throws when "data" is missing or is not an array,
                                // and control goes to the same outer catch. So once past this
                                // line, the key is present.
                                JSONArray data = obj.getJSONArray("data");

                                if (obj.has("data")) {
                                    JSONArray jsonArray = new JSONArray();
                                    if (obj.has("data")) {
                                        jsonArray = obj.getJSONArray("data");
                                    }
                                    // Parsed entries collect here and join items only after the
                                    // whole loop has run, while the adapter receives each one as
                                    // soon as it is built.
                                    ArrayList<ModelVideoList> tmpItems = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ModelVideoList item = new ModelVideoList(1);

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each field starts empty, so a missing key yields ""
                                        // rather than null. The entry
                                        // {"id":"7","video_title":"Rain"} gives id "7", title
                                        // "Rain" and "" for the other fourteen fields.
                                        String id = "", cat_id = "", user_id = "", user_name = "", video_type = "", video_title = "",
                                                video_url = "", video_id = "", video_duration = "", tags = "", total_views = "",
                                                rate_avg = "", total_rate = "", cid = "", category_name = "",
                                                downloads = "";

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
                                        // A JSONException in this block returns from onResponse.
                                        // Entries already given to the adapter stay there, but
                                        // items is not extended and the pager is not set up for
                                        // this response.
                                        try {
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


                                            // The setters copy the parsed strings into the model.
                                            // SliderAdapter later reads the title and the video
                                            // URL from it.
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

                                            tmpItems.add(item);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        // This runs only when the inner try has finished, so an
                                        // entry that failed never reaches the adapter.
                                        adapter.addItem(item);

                                    }
                                    items.addAll(tmpItems);
                                    // The adapter is attached after the loop, so the pager's first
                                    // getCount already sees the whole batch.
                                    viewPager.setAdapter(adapter);
                                    viewPager.setFadeEnabled(true);
                                    viewPager.setAnimationEnabled(true);
                                    viewPager.setFadeFactor(0.6f);
                                    // The second argument makes the tab indicators rebuild
                                    // whenever the adapter's data changes, with one tab per page.
                                    tabLayout.setupWithViewPager(viewPager, true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else {
        }
    }


    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        // The layout must be set before findViewById below can find the pager and the tabs.
        setContentView(R.layout.activity_swipe_data);

        // This is the only request the activity makes, and nothing retries it if it fails or finds
        // no connection.
        loadSlides("https://content-server.example/api_services/mainApi.php?mainslider");

        viewPager = (KKViewPager) findViewById(R.id.viewPager);
        // The activity is passed as the context, so the adapter's Glide loads and startActivity
        // calls run against it.
        adapter = new SliderAdapter(SwipeData.this);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }


}
