package stubserver;

import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.RomanticAdservices.model.AdItem;
import mellania.RomanticAdservices.tasks.GetAllAppsTask;
import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;

/** Setup that several test classes share. */
public final class Setup {

    /** FileProvider keeps the storage roots of the first test that shared a file; each test has its own storage. */
    public static void clearFileRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The helper keeps one database handle per process; each test has a fresh app, so it opens anew. */
    public static VideoDatabaseHelper openDatabase() {
        ReflectionHelpers.setStaticField(VideoDatabaseHelper.class, "database", null);
        return new VideoDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** The server's promo apps, fetched into StatusApi.ads as the main screen's ad-service start fetches them. */
    public static ArrayList<AdItem> fetchPromoApps() throws Exception {
        final ArrayList<AdItem> apps = new ArrayList<>();
        new GetAllAppsTask(RuntimeEnvironment.getApplication(), AppUpdateUrls.downloadUpdateUrl, apps).execute(new String[0]);
        Await.until(() -> StatusApi.ads == apps);
        return apps;
    }

    /** The list's rows of this view type: with a list's video type, one for each of its videos. */
    public static int rows(RecyclerView list, int viewType) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == viewType) rows++;
        return rows;
    }

    /** The Hot tab's item with this id, parsed from the server's list as FullScreenFragment does. */
    public static ModelVideoList hotItem(String id) throws Exception {
        try (InputStream in = new URL(StatusApi.homeDataMainUrl).openStream()) {
            JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (ModelVideoList item : VideoUtils.parseYoutubeVideos(reply.getJSONArray("data"), new ArrayList<ModelVideoList>()))
                if (id.equals(item.getId())) return item;
        }
        throw new AssertionError("No Hot-tab item " + id);
    }
}
