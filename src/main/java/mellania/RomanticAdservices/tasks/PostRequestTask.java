package mellania.RomanticAdservices.tasks;

import a.a.a.a.e_2;

import android.content.Context;
import android.os.AsyncTask;

import com.h.a.a.c_2;
import com.h.a.a.r;
import com.h.a.a.v;

/**
 * Sends paramKey=paramValue to url. Both callbacks have empty bodies, so the response is ignored.
 */
public class PostRequestTask extends AsyncTask{
    Context context;
    String paramKey,paramValue;
    r params=new r();
    v client =new v();
    String url;

    public PostRequestTask(Context context, String url, String paramKey, String paramValue) {
        this.context=context;
        this.url=url;
        this.paramKey=paramKey;
        this.paramValue=paramValue;
    }


        /**
         * The strings passed to execute are not used. Only the values from the constructor go into
         * the request.
         */
        protected String sendRequest(String... strings) {
            params.a(paramKey,paramValue);
            client.b(30000);
            client.a(url, params, new c_2() {
                @Override
                public void a(int i, e_2[] headers, byte[] bytes) {

                }

                @Override
                public void a(int i, e_2[] headers, byte[] bytes, Throwable throwable) {

                }
            });

            return null;
        }

        /**
         * Always receives null, because sendRequest returns null.
         */
        protected void onPostResult(String result) {
            super.onPostExecute(result);

        }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest((String[]) params);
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
