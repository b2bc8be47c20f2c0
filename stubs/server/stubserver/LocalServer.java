// Stand-in for the app's web services: one local HTTP/HTTPS server answering every host in stubs/hosts from stubs/server/data.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes by host, path and the query's action. Lists are paged LIMIT at a time; views and downloads
 * counters change the items in memory, and posted forms and tracking hits are kept for tests to read.
 */
public final class LocalServer implements HttpHandler {

    public static final int LIMIT = 10;
    static final String DIR = "stubs/server/";
    static final String MEDIA = "http://videoapi.example";
    private static LocalServer instance;

    /** The data file's content; answers are computed from it, and counters change it. */
    public final JSONObject data;
    final byte[] image;
    /** Forms posted to service.example, each with its "path". */
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    /** Hits on videoapp.example's downloads/<id>/video and the promo service's appid, gid and appids, keyed "name=value". */
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();
    /** Every request as host plus raw path and query, in the order they came. */
    public final List<String> hits = new CopyOnWriteArrayList<>();
    /** The hits that came over https. */
    public final List<String> secureHits = new CopyOnWriteArrayList<>();
    /** Milliseconds between the 8 KiB chunks of a video; a test that must catch a transfer running raises it. */
    public volatile int chunkPause = 5;

    private LocalServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()), "UTF-8"));
        image = Files.readAllBytes(new File(DIR + "placeholder.png").toPath());
    }

    /** Starts the server once in this JVM: http on port 80, https on 443. */
    public static synchronized LocalServer start() throws Exception {
        if (instance != null) return instance;
        LocalServer server = new LocalServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : Arrays.asList(http, https)) {
            s.createContext("/", server);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        instance = server;
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Serving the app's hosts on ports 80 and 443 (see stubs/hosts)");
    }

    /** The item of any list with this id. */
    public synchronized JSONObject item(String id) {
        for (String list : new String[]{"videos", "youtube", "tiktok"}) {
            JSONArray items = data.optJSONArray(list);
            for (int i = 0; i < items.length(); i++)
                if (items.optJSONObject(i).optString("id").equals(id)) return items.optJSONObject(i);
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8");
            hits.add(host + ex.getRequestURI());
            if (ex instanceof HttpsExchange) secureHits.add(host + ex.getRequestURI());
            route(ex, host, path, params(ex));
        } catch (NotFound e) {
            send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String host, String path, Map<String, String> p) throws Exception {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) {
            // Every image path gets the same placeholder bytes labelled image/png, even a .jpg,
            // .gif or .webp name, where the real hosts serve each file's own image.
            send(ex, 200, "image/png", image);
        } else if (lower.endsWith(".mp4")) {
            media(ex, path);
        } else if (host.endsWith("youtube.com") && path.equals("/get_video_info")) {
            // The reply is JSON with streamingData.formats at the top, while youtube.com's
            // get_video_info answered a url-encoded form whose player_response field held that
            // JSON.
            json(ex, videoInfo(p.get("video_id")));
        } else if (host.equals("videoapp.example") && path.startsWith("/api/applications/")) {
            json(ex, application(path.substring("/api/applications/".length()).split("/")));
        } else if (path.startsWith("/tiktok/page/")) {
            JSONObject item = item(path.substring("/tiktok/page/".length()));
            if (item == null) throw new NotFound();
            String video = "//videoapi.example/tiktok/media/" + item.getString("id") + ".mp4";
            // A shared link's query comes back on the video URL, "&" escaped as HTML asks.
            if (ex.getRequestURI().getRawQuery() != null) video += "?" + ex.getRequestURI().getRawQuery().replace("&", "&amp;");
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + item.getString("video_title")
                    + "</title><meta property=\"og:video:url\" content=\"" + video + "\"></head><body></body></html>").getBytes("UTF-8"));
        } else if (host.endsWith("instagram.com") && path.startsWith("/p/")) {
            send(ex, 200, "text/html; charset=utf-8", instagram(path.substring(3).replace("/", "")).getBytes("UTF-8"));
        } else if (host.equals("service.example")) {
            Map<String, String> form = new HashMap<>(p);
            form.put("path", path);
            forms.add(form);
            json(ex, new JSONObject()); // the report sender reads no reply
        } else if (path.endsWith("/downloadupdate.php")) {
            json(ex, promo(p));
        } else if (path.matches(".*/(user_login_api|user_forgot_pass_api|user_register_api|api_video_upload)\\.php")) {
            json(ex, user(path.substring(path.lastIndexOf('/') + 1), p));
        } else if (path.endsWith(".php")) {
            json(ex, videos(path, p));
        } else {
            throw new NotFound();
        }
    }

    /** The status, YouTube and TikTok video APIs: every script name answers the same actions. */
    private synchronized JSONObject videos(String path, Map<String, String> p) throws Exception {
        String list = path.startsWith("/tiktok/") ? "tiktok" : path.contains("/mainappyt/") ? "youtube" : "videos";
        List<JSONObject> items = new ArrayList<>();
        JSONArray all = data.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) items.add(all.getJSONObject(i));
        if (p.containsKey("views") || p.containsKey("updateviddownload")) {
            String key = p.containsKey("views") ? "views" : "updateviddownload";
            JSONObject item = item(p.get(key));
            if (item == null) throw new NotFound();
            String field = key.equals("views") ? "total_views" : "downloads";
            item.put(field, String.valueOf(Integer.parseInt(item.getString(field)) + 1));
            return new JSONObject().put("success", "1").put(field, item.getString(field));
        }
        if (p.containsKey("getcategories")) {
            JSONArray cats = new JSONArray();
            JSONArray all2 = data.getJSONArray("categories");
            for (int i = 0; i < all2.length(); i++) {
                JSONObject c = all2.getJSONObject(i);
                cats.put(new JSONObject(c.toString()).put("category_image", MEDIA + "/images/cat/" + c.getString("cid") + ".jpg"));
            }
            return new JSONObject().put("data", cats);
        }
        if (p.containsKey("getrelated") || p.containsKey("getdataspecial")) {
            JSONObject self = item(p.get("id"));
            Set<String> words = words(p.get("tag"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject it : items) {
                boolean same = it == self;
                if (p.containsKey("getdataspecial") ? same
                        : !same && found.size() < LIMIT && (self != null && it.getString("cat_id").equals(self.getString("cat_id"))
                        || !Collections.disjoint(words, words(it.getString("video_title") + " " + it.getString("tags")))))
                    found.add(it);
            }
            return new JSONObject().put("data", rows(list, found));
        }
        if (p.containsKey("mainslider")) {
            sort(items, "total_views");
            return new JSONObject().put("data", rows(list, items.subList(0, Math.min(5, items.size()))));
        }
        if (p.containsKey("searchdata") || p.containsKey("getcategorieswithid")) {
            Set<String> words = words(p.get("tag"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject it : items)
                if (p.containsKey("searchdata") ? !Collections.disjoint(words, words(it.getString("video_title") + " " + it.getString("tags")))
                        : it.getString("cat_id").equals(p.get("category_id")))
                    found.add(it);
            items = found;
        } else if (p.containsKey("trending")) {
            sort(items, "total_views");
        } else if (!p.containsKey("homedata") && !p.containsKey("getdata")) {
            throw new NotFound();
        }
        String order = p.get("orderby");
        if ("rand()".equals(order)) Collections.shuffle(items);
        else if ("total_views".equals(order) || "downloads".equals(order)) sort(items, order);
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        int from = Math.min(items.size(), (page - 1) * LIMIT);
        return new JSONObject().put("page", String.valueOf(page)).put("total_rec", String.valueOf(items.size()))
                .put("limit", String.valueOf(LIMIT)).put("data", rows(list, items.subList(from, Math.min(items.size(), from + LIMIT))));
    }

    /** Items as the callers read them, with the derived keys filled in. */
    private JSONArray rows(String list, List<JSONObject> items) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject it : items) {
            String id = it.getString("id");
            JSONObject row = new JSONObject(it.toString()).put("cid", it.getString("cat_id")).put("video_id", id)
                    .put("category_name", category(it.getString("cat_id")));
            row.remove("hd");
            if (list.equals("tiktok")) {
                row.put("video_url", MEDIA + "/tiktok/page/" + id).put("video_thumbnail", MEDIA + "/tiktok/thumbs/" + id + ".jpg");
            } else if (list.equals("youtube")) {
                row.put("video_thumbnail", "https://i.ytimg.com/vi/" + it.getString("video_url") + "/default.jpg");
            } else {
                row.put("video_url", MEDIA + "/media/status/" + id + ".mp4");
            }
            rows.put(row);
        }
        return rows;
    }

    /** videoapp.example: contents/<id> and downloads/<id>/video. */
    private JSONObject application(String[] parts) throws Exception {
        JSONObject item = parts.length > 1 ? item(parts[1]) : null;
        if (item == null) throw new NotFound();
        String id = item.getString("id");
        if (parts[0].equals("downloads")) {
            counts.merge("downloads=" + id, 1, Integer::sum);
            return new JSONObject().put("status", false).put("downloads", counts.get("downloads=" + id));
        }
        if (!parts[0].equals("contents")) throw new NotFound();
        String name = id + ".mp4";
        return new JSONObject().put("status", false).put("data", new JSONObject().put("id", id)
                .put("title", item.getString("video_title")).put("total_views", item.getString("total_views")).put("downloads", item.getString("downloads"))
                .put("video_thumb", new JSONObject().put("folder_path", MEDIA + "/media/status/").put("name", name + ".jpg"))
                .put("video", new JSONObject().put("folder_path", item.has("video_url") ? "http://youtube.com/watch?v=" : MEDIA + "/media/status/")
                        .put("name", item.optString("video_url", name))
                        .put("size", media(item.getString("video_title"), "/media/status/" + name).length))
                .put("categories", new JSONArray().put(new JSONObject().put("id", Integer.parseInt(item.getString("cat_id")))
                        .put("name", category(item.getString("cat_id"))))));
    }

    /** youtube.com's stream list for the extractor: itag 22 (720p) and 18 (360p), each when the item has it. */
    private JSONObject videoInfo(String videoId) throws Exception {
        JSONObject it = youtube(videoId);
        JSONArray formats = new JSONArray();
        if (it.optBoolean("hd", true)) formats.put(stream(videoId, 22, 720));
        if (it.optBoolean("sd", true)) formats.put(stream(videoId, 18, 360));
        return new JSONObject().put("streamingData", new JSONObject().put("formats", formats));
    }

    /** The YouTube item with this video id. */
    private synchronized JSONObject youtube(String videoId) throws Exception {
        JSONArray all = data.getJSONArray("youtube");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("video_url").equals(videoId)) return all.getJSONObject(i);
        throw new NotFound();
    }

    private JSONObject stream(String videoId, int itag, int height) throws JSONException {
        // The stream URLs point at the local media host, not at the googlevideo.com addresses that
        // YouTube gives out.
        return new JSONObject().put("itag", itag).put("height", height).put("url", MEDIA + "/media/yt/" + videoId + "-" + height + ".mp4");
    }

    /** instagram.com's post page: the og:image, and the og:video of a post that is a video. */
    private synchronized String instagram(String code) throws Exception {
        JSONArray posts = data.getJSONArray("instagram");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (!post.getString("code").equals(code)) continue;
            String meta = "<meta property=\"og:image\" content=\"" + MEDIA + "/insta/" + code + ".jpg\">";
            if (post.has("video_id"))
                meta += "<meta property=\"og:video\" content=\"" + MEDIA + "/media/status/" + post.getString("video_id") + ".mp4\">";
            return "<html><head><title>" + post.getString("caption") + "</title>" + meta + "</head><body></body></html>";
        }
        throw new NotFound();
    }

    /** updates.example's promo service, dispatched on the parameter present. */
    private synchronized JSONObject promo(Map<String, String> p) throws Exception {
        JSONArray apps = data.getJSONArray("apps");
        JSONArray found = new JSONArray();
        String key = p.containsKey("appidisrevenue") ? "app_id" : p.containsKey("getgroupapps") ? "g_id" : null;
        if (key == null) {
            for (String name : new String[]{"appid", "gid", "appids"})
                if (p.containsKey(name)) counts.merge(name + "=" + p.get(name), 1, Integer::sum);
            return new JSONObject(); // the pings read no reply
        }
        String value = p.containsKey("appidisrevenue") ? p.get("appidisrevenue") : p.get("getgroupapps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString(key).equals(value))
                found.put(new JSONObject(app.toString())
                        .put("app_icon", "http://updates.example/service/images/" + app.getString("app_id") + "_icon.png")
                        .put("app_banner", "http://updates.example/service/images/" + app.getString("app_id") + "_banner.png"));
        }
        return new JSONObject().put("LASSERVICES", found);
    }

    /** content-server.example's login, forgotten password, registration and video upload answers. */
    private synchronized JSONObject user(String script, Map<String, String> p) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        JSONObject user = null;
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("email").equalsIgnoreCase(String.valueOf(p.get("email")))
                    || script.startsWith("api_video") && u.getString("user_id").equals(p.get("user_id"))) user = u;
        }
        JSONObject reply = new JSONObject().put("success", "0");
        if (script.startsWith("user_login")) {
            if (user != null && user.getString("password").equals(p.get("password")))
                reply.put("success", "1").put("msg", "Login successfully").put("user_id", user.getString("user_id")).put("name", user.getString("name"));
            else reply.put("msg", "Email or password is wrong");
        } else if (script.startsWith("user_forgot")) {
            reply.put("success", user != null ? "1" : "0").put("msg", user != null ? "New password sent to your email" : "Email not found");
        } else if (script.startsWith("user_register")) {
            if (user != null) reply.put("msg", "Email already registered");
            else {
                users.put(new JSONObject().put("user_id", String.valueOf(users.length() + 1)).put("name", p.get("name"))
                        .put("email", p.get("email")).put("password", p.get("password")));
                reply.put("success", "1").put("msg", "Registered successfully");
            }
        } else if (user == null || String.valueOf(p.get("video_title")).trim().isEmpty() || !p.containsKey("video_file")) {
            reply.put("msg", "Upload failed");
        } else {
            Map<String, String> upload = new HashMap<>(p);
            upload.put("path", script);
            forms.add(upload);
            reply.put("success", "1").put("msg", "Video uploaded, it will show after review");
        }
        return new JSONObject().put("FUNDRIVE_APP", new JSONArray().put(reply));
    }

    /** A video file: placeholder bytes made from its item, with Content-Length and Range. */
    private void media(HttpExchange ex, String path) throws Exception {
        String title = null;
        String file = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        if (path.startsWith("/media/status/") || path.startsWith("/tiktok/media/")) {
            JSONObject item = item(file);
            if (item != null) title = item.getString("video_title");
        } else if (path.startsWith("/media/yt/") && file.contains("-")) {
            title = youtube(file.substring(0, file.lastIndexOf('-'))).getString("video_title") + " " + file.substring(file.lastIndexOf('-') + 1) + "p";
        }
        if (title == null) throw new NotFound();
        byte[] body = media(title, path);
        int from = 0, to = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        // HTTP's suffix form such as bytes=-500 (the last 500 bytes) and lists of ranges do not
        // match this pattern, so they get the whole file with status 200.
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0]);
            if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "video/mp4", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        int length = to - from + 1;
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
        ex.sendResponseHeaders(range != null && ex.getResponseHeaders().containsKey("Content-Range") ? 206 : 200, head ? -1 : length);
        if (head) return;
        OutputStream out = ex.getResponseBody();
        // Paced like a slow network, so that a transfer can be watched and cancelled.
        for (int at = from; at <= to; at += 8192) {
            out.write(body, at, Math.min(8192, to + 1 - at));
            out.flush();
            Thread.sleep(chunkPause);
        }
    }

    /** The item's title repeated over a size that the path decides (64 to 128 KiB). */
    static byte[] media(String title, String path) throws IOException {
        // The bytes are the title text repeated, not an MP4 container, so a video player cannot
        // decode them the way it would decode a real host's file.
        byte[] text = (title + "\n").getBytes("UTF-8");
        byte[] body = new byte[65536 + Math.floorMod(path.hashCode(), 65536)];
        for (int i = 0; i < body.length; i++) body[i] = text[i % text.length];
        return body;
    }

    private String category(String cid) throws JSONException {
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++)
            if (cats.getJSONObject(i).getString("cid").equals(cid)) return cats.getJSONObject(i).getString("category_name");
        return "";
    }

    private static void sort(List<JSONObject> items, final String field) {
        Collections.sort(items, Comparator.comparingInt((JSONObject it) -> Integer.parseInt(it.optString(field, "0"))).reversed());
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(String.valueOf(text).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        words.remove("null");
        return words;
    }

    /** The query's parameters and, for a POST, its url-encoded form; a key without "=" has the value "". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
        String form = type.startsWith("application/x-www-form-urlencoded") ? body.toString("UTF-8") : null;
        if (type.startsWith("multipart/form-data; boundary=")) {
            // Each part: headers naming the field (and a file name), a blank line, the content.
            for (String part : body.toString("ISO-8859-1").split(Pattern.quote("--" + type.substring(type.indexOf('=') + 1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (split < 0 || !name.find()) continue;
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                p.put(name.group(1), name.group(3) != null ? name.group(3) + " (" + value.length() + " bytes)"
                        : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
        for (String part : (query == null ? "" : query + "&") .concat(form == null ? "" : form).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static void json(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    /** Answered with 404. */
    static final class NotFound extends Exception {
    }
}
