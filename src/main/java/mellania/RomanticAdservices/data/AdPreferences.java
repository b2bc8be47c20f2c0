/*
 * Stores ad and feature flags as booleans in the app's default SharedPreferences, behind one
 * shared instance. Each setter writes its key with commit, which saves before returning. Each
 * getter reads the same key with its own default.
 */
package mellania.RomanticAdservices.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdPreferences {
    private String revenueAdKey = "is_revenew_ad";
    private String localAdShowKey = "is_local_ad_show";

    private String oneSignalKey = "is_one_signal";
    private String appVersionKey = "is_appversion";
    private String showNewKey = "is_SHOWNEW";
    private String tikTokOnKey = "is_TIKTOKON";


    private static AdPreferences instance;
    private SharedPreferences preferences;

    private AdPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The instance is created lazily on the first call, from that call's Context. Later calls
     * return the same object whatever Context they pass.
     */
    public static AdPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreferences(context);
        }

        return instance;
    }

    public void setTikTokOn(boolean tikTokOn) {
        preferences.edit().putBoolean(tikTokOnKey, tikTokOn).commit();
    }

    public boolean isTikTokOn() {
        return preferences.getBoolean(tikTokOnKey, false);
    }
    public void setRevenueAd(boolean isRevenue) {
        preferences.edit().putBoolean(revenueAdKey, isRevenue).commit();
    }


    /**
     * Defaults to true, so revenue ads count as on until setRevenueAd(false) is stored. isShowNew
     * also defaults to true, while the TikTok and app-version flags default to false.
     */
    public boolean isRevenueAd() {
        return preferences.getBoolean(revenueAdKey,true);
    }

    public void setAppVersionFlag(boolean appFlag){
        preferences.edit().putBoolean(appVersionKey, appFlag).commit();
    }
    public boolean isAppVersionFlag() {
        return preferences.getBoolean(appVersionKey,false);
    }

    public void setShowNew(boolean showNew){
        preferences.edit().putBoolean(showNewKey, showNew).commit();
    }
    public boolean isShowNew() {
        return preferences.getBoolean(showNewKey,true);
    }


}
