/*
 * Sends GET requests through one static AsyncHttpClient; get encodes the URL and passes it to
 * getClient, which sets a 5000 ms timeout and two retries spaced 1000 ms apart on every call.
 */
package mellania.Utility;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    // Applies the timeout and retry settings before handing out the shared client
    public static AsyncHttpClient getClient() {
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(2, 1000);
        return client;
    }

    public static RequestHandle get(String url, AsyncHttpResponseHandler handler) {
        try {
            // Encodes the entire string, ':' and '/' included, and turns spaces into '+'.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Turns the encoder's '+' into '%20', so "a b" becomes "a+b" and then "a%20b".
        String encodedUrl = url.replaceAll("\\+", "%20");
        return getClient().get(encodedUrl, handler);
    }
}
