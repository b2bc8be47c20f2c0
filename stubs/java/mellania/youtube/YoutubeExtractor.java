// Stand-in for the vendored YouTube extractor: asks youtube.com's get_video_info for a video's streams.
package mellania.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the video id from a watch?v= or youtu.be link, GETs
 * http://www.youtube.com/get_video_info?video_id=<id> and hands each stream, keyed by its itag, to
 * onExtractionComplete on the main thread. A link without an id, a failed request or an unreadable
 * reply gives null for both arguments.
 */
public abstract class YoutubeExtractor extends AsyncTask<String, Void, SparseArray<YoutubeFile>> {

    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/)([^&#?/]+)");

    public YoutubeExtractor(Context context) {
    }

    public abstract void onExtractionComplete(SparseArray<YoutubeFile> ytFiles, VideoMeta videoMeta);

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        execute(youtubeLink);
    }

    @Override
    protected SparseArray<YoutubeFile> doInBackground(String... links) {
        Matcher matcher = VIDEO_ID.matcher(links[0]);
        if (!matcher.find()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://www.youtube.com/get_video_info?video_id=" + URLEncoder.encode(matcher.group(1), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            JSONObject info = new JSONObject(body.toString("UTF-8"));
            JSONArray formats = info.getJSONObject("streamingData").getJSONArray("formats");
            SparseArray<YoutubeFile> files = new SparseArray<>();
            for (int i = 0; i < formats.length(); i++) {
                JSONObject format = formats.getJSONObject(i);
                files.put(format.getInt("itag"), new YoutubeFile(format.getString("url"), format.optInt("height", -1)));
            }
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YoutubeFile> files) {
        onExtractionComplete(files, files == null ? null : new VideoMeta());
    }
}
