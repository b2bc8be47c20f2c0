package mellania.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

/** GETs a URL with loopj and hands the text reply to an {@link ApiCallback}. */
public class ApiClient {

    private static ApiClient instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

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
