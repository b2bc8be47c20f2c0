/*
 * Keeps app-rater counters and a saved dialog response in one process-wide SharedPreferences file,
 * which the first constructor call opens and every later instance reuses. Setters take a fresh
 * editor and commit at once, so a value written through one instance reads back through any other.
 */
package mellania.Utility;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("unused")
public class AppPreferences {

    /**
     * Static and assigned only while null, so the Context given to later constructors is ignored;
     * a constructor must run before any accessor.
     */
    private static SharedPreferences prefs;

    private String configRes = "config_res";
    private String videoOfTheDay = "videooftheday";

    // tooltip key
    private String tooltipOnLibraryTab = "tooltip_on_library_tab";
    private String tooltipOnLanguage = "tooltip_on_language";
    private String tooltipHistory = "tooltip_history";
    private String tooltipDownloads = "tooltip_downloads";
    private String tooltipRemoveHistory = "tooltip_remove_history";
    private String analyticsId = "analytics_id";
    private String currentSelectedSort = "current_selected_sort";
    private String isInstallSend = "is_install_send";

    /**
     * Replaced on every setter call, so it never carries edits from one setter into the next.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        }

    }

    /*app rater*/

    public int getAppRateThreshold() {
        // Each getter returns its default (here 0) when the key has never been stored.
        return prefs.getInt("app_rate_threshold", 0);
    }

    public void setRaterDownload(int value) {
        editor = prefs.edit();
        editor.putInt("rater_download", value);
        // commit writes synchronously; its boolean result is dropped.
        editor.commit();
    }

    public void setDateCountRater(long date) {

        editor = prefs.edit();
        editor.putLong("date_count_rater", date);
        editor.commit();

    }

    public int getRaterDownload() {
        return prefs.getInt("rater_download", 0);
    }

    public long getDateCountRater() {
        return prefs.getLong("date_count_rater", 0);
    }

    public String getResponseForDialogs() {
        // Yields an empty string when no response has been saved.
        return prefs.getString("response_for_dialogs", "");
    }

    public boolean isAppRaterShown() {
        return prefs.getBoolean("is_app_rater_shown", false);
    }

}
