/*
 * Asks the server whether revenue ads are on for this app and whether a different version is out,
 * sending the app id from resources as the appidisrevenue query value. Each entry in the returned
 * LASSERVICES array is parsed into an AdItem and used to write two flags through AdPreferences;
 * nothing else reads the parsed items. The request and its callback run synchronously inside
 * doInBackground, so the flags are set before onPostExecute, and the task result is always null.
 */
package mellania.RomanticAdservices.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.RomanticAdservices.model.AdItem;
import mellania.RomanticAdservices.data.AdPreferences;

public class RevenueCheckTask extends AsyncTask {

    Context context;
    RequestParams params = new RequestParams();
    SyncHttpClient client = new SyncHttpClient();
    /**
     * Overwritten for each entry, so after the loop it holds the last one.
     */
    AdItem app = null;
    String url=null;


    public RevenueCheckTask(Context context,String url) {
        this.context = context;
        this.url=url;
    }

    protected String checkRevenue(String... strings) {
        Log.e("RevenueCheck", "doInBackground: 1.0");
        params.put("appidisrevenue", context.getResources().getString(R.string.lasapp_id));
        client.setConnectTimeout(30000);
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // Failure only logs, so both stored flags keep their previous values.
                super.onFailure(statusCode,headers, response, throwable);
                Log.e("RevenueCheck", "doInBackground: onFailure 1.0.1" + response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("RevenueCheck", "doInBackground: 1.1");
                    if (response != null) {
                        Log.e("RevenueCheck", "doInBackground: 1.2");
                        Log.e("RevenueCheck", "onSuccess: " + response);

                        JSONObject responseObject = new JSONObject(String.valueOf(response));
                        JSONArray array = responseObject.getJSONArray("LASSERVICES");
                        // With several entries, each pass rewrites both flags and the last entry's
                        // values are the ones left. For example, entries with revenuad "0" then
                        // "1" leave revenue ads on.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);

                            Log.e("RevenueCheck", "onSuccess: 2.2");

                            String id = object.getString("id");
                            String appId = object.getString("app_id");
                            String pkgName = object.getString("pkg_name");
                            // Unlike the group fetch, no g_id is read; the AdItem gets an empty
                            // group id.
                            String artist = object.getString("developer_ac");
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
                            // A missing key throws JSONException, caught below, so neither flag
                            // changes for that entry or any after it.
                            String revenue = object.getString("revenuad");

                            Log.e("RevenueCheck", "onSuccess: 2.3");

                            app = new AdItem(id, appId, pkgName, artist, appName, smallDesc,
                                    largeDesc, videoId, version, versionName, category, status, iconLink,
                                    bannerLink, downloads, revenue,"");
                            Log.e("RevenueCheck", "onSuccess: 2.4");
                            AdPreferences adPref=AdPreferences.getInstance(context);
                            // The comparison is exact string equality, so any other value, such as
                            // "", "00" or " 0", counts as on.
                            Log.e("RevenueCheck", "onSuccess:  "+app.getRevenueAd());
                            // "0" from the server switches revenue ads off
                            if(app.getRevenueAd().equals("0"))
                            {
                                adPref.setRevenueAd(false);
                            } else adPref.setRevenueAd(true);

                            Log.e("RevenueCheck", "onSuccess:serverupdate  sys:7.1"+
                                    "server:"+app.getVersionName());
                            // Flags an update when the server version differs from 7.1
                            if(app.getVersionName().equals("7.1"))
                            {
                                // Only the exact string counts as a match, so "7.1.0" or "7.10"
                                // set the update flag just as a lower version would.
                                adPref.setAppVersionFlag(false);
                            } else adPref.setAppVersionFlag(true);

                        }
                    }
                } catch (JSONException je) {
                    // Logged only; flags written for earlier entries stay as written.
                    je.printStackTrace();
                }
            }
        });
        return null;
    }

    protected void onRevenueResult(String result) {
        super.onPostExecute(result);
        // result is always null here, since checkRevenue returns null.
        Log.e("RevenueCheck", "onPostExecute: " + result);

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkRevenue((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onRevenueResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


}
