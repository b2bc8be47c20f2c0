package mellania.network;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Text reply of one {@link ApiClient} request: onResponse gets the body of a 2xx reply. A failed
 * request is logged and reaches onResponse no further.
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
    }
}
