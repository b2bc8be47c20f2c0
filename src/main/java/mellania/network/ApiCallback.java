package mellania.network;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Text reply of one {@link ApiClient} request: onResponse gets the body of a 2xx reply, and "" when
 * the request failed, so that the caller takes its progress cue down either way.
 */
public abstract class ApiCallback extends TextHttpResponseHandler {

    public abstract void onResponse(int statusCode, Header[] headers, String response);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        onResponse(statusCode, headers, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        AppLogger.getInstance().log("Res ", "failed " + statusCode + ": " + error);
        onResponse(statusCode, headers, "");
    }
}
