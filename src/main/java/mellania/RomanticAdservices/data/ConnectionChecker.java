/*
 * Reports whether a mobile or Wi-Fi network is connected or connecting, using the
 * ConnectivityManager of the Context given at construction.
 */
package mellania.RomanticAdservices.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

    private Context context;

    private SharedPreferences loginPrefs;
    private SharedPreferences.Editor loginEditor;

    public ConnectionChecker(Context context) {
        this.context = context;

        // Opens the private "login" preferences file and keeps an editor for it.
        loginPrefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        loginEditor = loginPrefs.edit();
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Each type is null-checked because getNetworkInfo returns null for a network type the
        // device does not support. Either network being up is enough.
        return mobileInfo != null && mobileInfo.isConnectedOrConnecting() ||
                wifiInfo != null && wifiInfo.isConnectedOrConnecting();
    }

}
