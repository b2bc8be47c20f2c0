package mellania.RomanticAdservices.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.RomanticAdservices.model.AdItem;
import mellania.Romantic_Activity.StatusApi;
import stubserver.Await;
import stubserver.LocalServer;

/** The ad-service bootstrap that the main screen starts, against the local promo service. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceBootstrapTest {

    private LocalServer server;
    private Context context;
    private AdPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        prefs = AdPreferences.getInstance(context);
    }

    @Test
    public void bootstrapSetsFlagsFillsPromoListAndClearsFirstStart() throws Exception {
        prefs.setRevenueAd(false);
        prefs.setAppVersionFlag(true);
        final ArrayList<AdItem> apps = new ArrayList<>();
        final SharedPreferences startPrefs = context.getSharedPreferences("prefs", 0);

        new RevenueCheckTask(context, AppUpdateUrls.downloadUpdateUrl).execute(new String[0]);
        new GetAllAppsTask(context, AppUpdateUrls.downloadUpdateUrl, apps).execute(new String[0]);
        new FirstStartTask(context, AppUpdateUrls.downloadUpdateUrl).execute(new String[0]);

        Await.until(() -> prefs.isRevenueAd() && !prefs.isAppVersionFlag() && StatusApi.ads == apps
                && !startPrefs.getBoolean("firstStart", true));
        assertEquals(3, apps.size());
        assertEquals("Love Photo Frames", apps.get(0).getAppName());
        assertEquals("com.example.photoframes", apps.get(0).getPkgName());
        assertSame(apps, StatusApi.ads);
        assertTrue(server.counts.containsKey("appid=1"));
    }

    @Test
    public void serverTurningAdsOffAndAnnouncingNewVersionSetsBothFlags() throws Exception {
        JSONObject app = server.data.getJSONArray("apps").getJSONObject(0);
        prefs.setRevenueAd(true);
        prefs.setAppVersionFlag(false);
        synchronized (server) {
            app.put("revenuad", "0").put("version_name", "7.2");
        }
        try {
            new RevenueCheckTask(context, AppUpdateUrls.downloadUpdateUrl).execute(new String[0]);
            Await.until(() -> !prefs.isRevenueAd() && prefs.isAppVersionFlag());
        } finally {
            synchronized (server) {
                app.put("revenuad", "1").put("version_name", "7.1");
            }
        }
        assertFalse(prefs.isRevenueAd());
        assertTrue(prefs.isAppVersionFlag());
    }
}
