/*
 * Sends one key/value pair given to the constructor as a GET query to url and ignores the
 * response. Both handlers are empty, so success and failure look the same to the caller. The
 * request runs synchronously on the background thread, and the task result is always null.
 */
package mellania.RomanticAdservices.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class PostRequestTask extends AsyncTask{
    Context context;
    String paramKey,paramValue;
    RequestParams params=new RequestParams();
    SyncHttpClient client =new SyncHttpClient();
    String url;

    public PostRequestTask(Context context, String url, String paramKey, String paramValue) {
        this.context=context;
        this.url=url;
        this.paramKey=paramKey;
        this.paramValue=paramValue;
    }


        protected String sendRequest(String... strings) {
            // The pair is added to the request when the task runs, not when it is constructed.
            params.put(paramKey,paramValue);
            // 30-second connect timeout, matching the other tasks.
            client.setConnectTimeout(30000);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

            return null;
        }

        protected void onPostResult(String result) {
            super.onPostExecute(result);

        }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest();
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
