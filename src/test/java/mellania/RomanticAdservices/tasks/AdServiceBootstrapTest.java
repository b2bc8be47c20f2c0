/*
 * Runs RevenueCheckTask against the local stub server after setting the first app record's
 * revenuad field to "0". It then polls until the stored revenue-ad flag turns false, and puts the
 * record back afterwards.
 */
package mellania.RomanticAdservices.tasks;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.data.AppUpdateUrls;
import stubserver.Await;
import stubserver.LocalServer;

/** The revenue check that the main screen's ad-service start runs, against the local promo service. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceBootstrapTest {

    @Test
    public void serverTurningAdsOffSwitchesRevenueAdsOff() throws Exception {
        LocalServer server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        final AdPreferences prefs = AdPreferences.getInstance(context);
        JSONObject app = server.data.getJSONArray("apps").getJSONObject(0);
        // The flag starts out true, so a false reading can only have come from the task.
        prefs.setRevenueAd(true);
        // Edits to the server's shared JSON are made while holding the server object's lock.
        synchronized (server) {
            app.put("revenuad", "0");
        }
        try {
            new RevenueCheckTask(context, AppUpdateUrls.downloadUpdateUrl).execute(new String[0]);
            Await.until(() -> !prefs.isRevenueAd());
        } finally {
            synchronized (server) {
                app.put("revenuad", "1");
            }
        }
    }
}
