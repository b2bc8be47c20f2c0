// Stand-in for the report sender (library unknown, its name obfuscated; named here by its use): posts a form with loopj.
package mellania.report;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * Constructing it sends the request: the params go as a form body to url, each header entry as a
 * request header. With showProgress an indeterminate progress dialog stays up until the reply
 * comes. The callers hand themselves in as listener and read no reply, so none is delivered.
 */
public class ReportSender {

    public enum Method {
        POST
    }

    public ReportSender(Context context, Method method, String url, Map<String, String> params, Map<String, String> headers,
                        int requestCode, boolean showProgress, Object listener) {
        final ProgressDialog progress = showProgress ? ProgressDialog.show(context, null, null, true) : null;
        AsyncHttpClient client = new AsyncHttpClient();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            client.addHeader(header.getKey(), header.getValue());
        }
        client.post(url, new RequestParams(params), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });
    }
}
