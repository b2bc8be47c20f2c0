package mellania.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

/** GETs a URL with loopj and hands the text reply to an {@link ApiCallback}. */
public class ApiClient {

    private static ApiClient instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Callers encode the values they put into an address. loopj's own encoding would decode the
     * whole address first, turning an encoded "&" or "+" in a value back into a separator.
     */
    private ApiClient() {
        client.setURLEncodingEnabled(false);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public RequestHandle get(String url, ApiCallback callback) {
        return client.get(url, callback);
    }
}
