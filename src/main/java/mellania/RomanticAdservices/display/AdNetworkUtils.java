package mellania.RomanticAdservices.display;

import android.content.Context;

import mellania.RomanticAdservices.data.ConnectionChecker;

/**
 * Ads are asked for only while the device has a network.
 */
public class AdNetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return new ConnectionChecker(context).isNetworkAvailable();
    }

    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }
}
