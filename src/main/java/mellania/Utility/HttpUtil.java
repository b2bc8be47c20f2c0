package mellania.Utility;

import com.h.a.a.q;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtil {
    private static com.h.a.a.a_2 client = new com.h.a.a.a_2();

    // Applies the timeout and retry settings before handing out the shared client
    public static com.h.a.a.a_2 getClient() {
        client.a(5000);
        client.a(2, 1000);
        return client;
    }

    public static q get(String url, com.h.a.a.c_2 handler) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URLEncoder writes spaces as '+', so each one becomes %20.
        String encodedUrl = url.replaceAll("\\+", "%20");
        return getClient().a(encodedUrl, handler);
    }
}
