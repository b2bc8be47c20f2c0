package mellania.Utility;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Await;
import stubserver.LocalServer;

/** The views and download counters that the player screens send. */
@RunWith(RobolectricTestRunner.class)
public class VideoCountersTest {

    @Test
    public void viewAndDownloadCountersReachTheServer() throws Exception {
        final LocalServer server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        final int views = Integer.parseInt(server.item("101").getString("total_views"));
        final int downloads = Integer.parseInt(server.item("5").getString("downloads"));
        final int appDownloads = server.counts.getOrDefault("downloads=6", 0);

        new VideoUtils.PrimaryFetchTask(context, "101", "views").execute(new String[0]);
        new VideoUtils.SecondaryFetchTask(context, "5", "updateviddownload").execute(new String[0]);
        VideoUtils.fetchVideoDownloads("6");

        Await.until(() -> Integer.parseInt(server.item("101").getString("total_views")) == views + 1
                && Integer.parseInt(server.item("5").getString("downloads")) == downloads + 1
                && server.counts.getOrDefault("downloads=6", 0) == appDownloads + 1);
    }
}
