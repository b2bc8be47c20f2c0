/*
 * Requests one group's promo apps from url, turns each entry of the returned LASSERVICES array
 * into an AdItem appended to the list given to the constructor, and then points StatusApi.ads at
 * that list. SyncHttpClient blocks doInBackground until the response handler has finished, so all
 * parsing happens on the background thread and the list is complete when onPostExecute runs on the
 * main thread. Failures are only logged; StatusApi.ads is still reassigned, to a list holding what
 * it held before plus any entries parsed.
 */
package mellania.RomanticAdservices.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.RomanticAdservices.model.AdItem;
import mellania.Romantic_Activity.StatusApi;

/**
 * Fetches the promo apps for the group id in R.string.lasgroupid and publishes the list through
 * StatusApi.ads.
 */
public class GetAllAppsTask extends AsyncTask {

    Context context;
    /**
     * Appended to, never cleared, so entries already in the passed list stay ahead of the fetched
     * ones, and passing the same list to two runs repeats entries.
     */
    ArrayList<AdItem> apps;
    RequestParams params = new RequestParams();
    SyncHttpClient client = new SyncHttpClient();
    /**
     * Holds only the most recently parsed entry; each pass of the loop overwrites it.
     */
    AdItem currentApp = null;
    String url=null;

    public GetAllAppsTask(Context context,String url, ArrayList<AdItem> apps) {
        this.context = context;
        this.url=url;
        this.apps = apps;
    }

    protected String fetchAllApps(String... strings) {
        Log.e("LasGetAllApps", "doInBackground: 1.0");
        // The group id goes out as the value of the getgroupapps query parameter.
        params.put("getgroupapps", context.getResources().getString(R.string.lasgroupid));
        client.setConnectTimeout(30000);
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // On failure nothing is added, so the list keeps what it held before.
                super.onFailure(statusCode,headers, response, throwable);
                Log.e("LasGetAllApps", "doInBackground: onFailure 1.0.1" + response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("LasGetAllApps", "doInBackground: 1.1");
                    if (response != null) {
                        Log.e("LasGetAllApps", "doInBackground: 1.2");
                        Log.e("LasGetAllApps", "onSuccess: " + response);

                        // Reparses the response through its string form, yielding an equal copy of
                        // the object.
                        JSONObject responseObject = new JSONObject(String.valueOf(response));
                        // getJSONArray throws JSONException when LASSERVICES is missing, which the
                        // catch below turns into a stack trace and an unchanged list.
                        JSONArray array = responseObject.getJSONArray("LASSERVICES");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);

                            Log.e("LasGetAllApps", "onSuccess: 2.2");

                            // Each getString throws JSONException if its key is absent; the loop
                            // then stops, entries already added stay, and later ones are skipped.
                            // For example, if the third entry lacks app_banner, the list gains two
                            // items.
                            String id = object.getString("id");
                            String appId = object.getString("app_id");
                            String pkgName = object.getString("pkg_name");
                            String developer = object.getString("developer_ac");
                            String appName = object.getString("app_name");
                            String smallDesc = object.getString("short_desc");
                            String largeDesc = object.getString("description");
                            String videoId = object.getString("promo_video_id");
                            String version = object.getString("version_code");
                            String versionName = object.getString("version_name");
                            String category = object.getString("category");
                            String status = object.getString("status");
                            String iconLink = object.getString("app_icon");
                            String bannerLink = object.getString("app_banner");
                            String downloads = object.getString("downloads");
                            String revenue = object.getString("revenuad");
                            String groupid = object.getString("g_id");

                            Log.e("LasGetAllApps", "onSuccess: 2.3");

                            // Arguments must follow the AdItem constructor's order; every value is
                            // passed as a string, counts and version code included.
                            currentApp = new AdItem(id, appId, pkgName, developer, appName, smallDesc,
                                    largeDesc, videoId, version, versionName, category, status, iconLink,
                                    bannerLink, downloads, revenue,groupid);
                            Log.e("LasGetAllApps", "onSuccess: 2.4");
                            apps.add(currentApp);
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        });
        return null;
    }

    protected void deliverApps(String finalResult) {
        // Runs on the main thread after fetchAllApps returns, so readers of StatusApi.ads such as
        // AppsAdapter see the new list from then on.
        super.onPostExecute(finalResult);
        Log.e("LasGetAllApps", "onPostExecute: " + finalResult);
        // Assigns the reference, not a copy, so later changes to this.apps are visible through
        // StatusApi.ads.
        StatusApi.ads = this.apps;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchAllApps((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverApps((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


}
