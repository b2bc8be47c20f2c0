/*
 * Keeps one shared instance, made on the first getInstance call, which writes debug lines to the
 * Android log and reports whether the device has a connected active network.
 */
package mellania.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/** Debug log and the network check that the list screens make before each request. */
public class AppLogger {

    private static AppLogger instance;

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and an absent active network both make the check return
        // false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
