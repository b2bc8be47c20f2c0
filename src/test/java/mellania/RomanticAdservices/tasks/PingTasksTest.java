package mellania.RomanticAdservices.tasks;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.Utility.VideoUtils;
import stubserver.LocalServer;

/** The promo and counter pings, started the way the adapters and players start them. */
@RunWith(RobolectricTestRunner.class)
public class PingTasksTest {

    @Test
    public void pingsStartedWithoutArgumentsRunThrough() throws Exception {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        PostRequestTask promoPing = new PostRequestTask(context, AppUpdateUrls.downloadUpdateUrl, "gid", "1");
        VideoUtils.SecondaryFetchTask viewPing = new VideoUtils.SecondaryFetchTask(context, "5", "views");

        promoPing.execute();
        viewPing.execute();

        // get() rethrows whatever the background work threw
        promoPing.get(10, TimeUnit.SECONDS);
        viewPing.get(10, TimeUnit.SECONDS);
    }
}
