/*
 * Reports a first start to the server by sending the app id from resources as a GET query to url,
 * and on success records firstStart=false in the "prefs" shared preferences. SyncHttpClient runs
 * the request and its callback on the background thread of doInBackground, so the preference is
 * written before onPostExecute runs. The task result is always null.
 */
package mellania.RomanticAdservices.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

public class FirstStartTask extends AsyncTask {

    Context context;
    RequestParams params = new RequestParams();
    SyncHttpClient client = new SyncHttpClient();
    String url;


    public FirstStartTask(Context context, String url) {
        this.context = context;
        this.url=url;
    }

    protected String sendFirstStart(String... strings) {

        params.put("appid", context.getResources().getString(R.string.lasapp_id));
        // Connect timeout in milliseconds, 30 seconds.
        client.setConnectTimeout(30000);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                SharedPreferences pref = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Written only on a successful response; on failure the handler is empty, so the
                // stored flag keeps its previous value.
                editor.putBoolean("firstStart", false);
                editor.apply();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

        return null;
    }

    protected void onFirstStartResult(String result) {
        super.onPostExecute(result);

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendFirstStart((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onFirstStartResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
