package mellania.RomanticAdservices.tasks;

import a.a.a.a.e_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.h.a.a.c_2;
import com.h.a.a.r;
import com.h.a.a.v;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

/**
 * Reports the app id under the key appid. The callback without a Throwable clears firstStart in
 * the prefs store.
 */
public class FirstStartTask extends AsyncTask {

    Context context;
    r params = new r();
    v client = new v();
    String url;


    public FirstStartTask(Context context, String url) {
        this.context = context;
        this.url=url;
    }

    protected String sendFirstStart(String... strings) {

        params.a("appid", context.getResources().getString(R.string.lasapp_id));
        client.b(30000);
        client.a(url, params, new c_2() {
            @Override
            public void a(int i, e_2[] headers, byte[] bytes) {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences pref = context.getSharedPreferences("prefs", 0);
                SharedPreferences.Editor editor = pref.edit();
                // Only ever set to false, and only in this callback. The Throwable callback leaves
                // the stored value unchanged.
                editor.putBoolean("firstStart", false);
                // apply writes in the background and reports no result.
                editor.apply();
            }

            @Override
            public void a(int i, e_2[] headers, byte[] bytes, Throwable throwable) {

            }
        });

        return null;
    }

    protected void onFirstStartResult(String result) {
        // Receives null every time, because sendFirstStart returns null.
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
