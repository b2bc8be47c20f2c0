/*
 * Gathers static helpers for a video-status app. They turn API JSON arrays into ModelVideoList
 * rows with ad placeholders mixed in, locate downloaded videos under an external-storage folder,
 * hand those files to other apps through a FileProvider, and send GET requests through a shared
 * AsyncHttpClient. The three list parsers share one static rotation counter, adInsertionState, and
 * append to a list the caller owns, so paging through results with repeated calls keeps the ad
 * spacing and rotation running. Sharing first resolves the file with getVideoFile and then picks
 * an intent by menu position; checkShareAppInstalled uses the same positions and messages, so
 * callers can check before sharing. Interstitial ads are paced by onAdTrigger through two static
 * counters.
 */
package mellania.Utility;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.Romantic_Activity.StatusApi;
import mellania.model.ModelVideoList;

public class VideoUtils {

    /**
     * Path below the external storage root; getAppDirectory prepends the root, giving
     * <root>/Video/Video Status App.
     */
    public static final String videoFolderPath =
            "Video"
                    + File.separator
                    + "Video Status App";
    public static String shareMessage;
    /**
     * Counts onAdTrigger calls since the last interstitial request; it is reset to 0 each time a
     * request is made.
     */
    public static int adCounter;
    /**
     * Counts interstitials that loaded and were shown; onAdTrigger stops requesting once it
     * reaches 3, and nothing in this class resets it.
     */
    public static int adShownCount;
    /**
     * One client shared by every sendGetRequest call; getHttpClient reapplies its timeouts before
     * each use.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    private static Dialog dialog = null;
    private static boolean adLoaded = false;
    private static boolean adInProgress = false;
    private static AdView adView = null;
    private static ActionCallback actionCallback = null;
    /**
     * The toast currently on screen, kept so showToastOnUiThread can cancel it before showing the
     * next one; it is only read and written inside UI-thread runnables.
     */
    private static Toast toast = null;
    private static String downloadingId;


    /**
     * Scales by densityDpi / 160, the baseline density, and truncates. At 480 dpi, 16 dp gives 3 *
     * 16 = 48 px; at 420 dpi, 10 dp gives 26.25, which is cast down to 26.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) (context.getResources().getDisplayMetrics().densityDpi / 160f * dp);
    }


    /**
     * Returns the resource id of the theme's ripple-style item background, or 0 when the theme
     * does not resolve the attribute.
     */
    public static int getRippleBackgroundId(Context context) {
        int resId;
        TypedArray outValue;

        // The borderless variant is read only from API 21 on; older releases fall back to the
        // bounded selectable background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outValue = context.obtainStyledAttributes(new int[]{
                    R.attr.selectableItemBackgroundBorderless
            });

            resId = outValue.getResourceId(0, 0);
            // The TypedArray must be recycled after reading; the id has already been copied into
            // resId, so nothing is lost.
            outValue.recycle();
        } else {
            outValue = context.obtainStyledAttributes(new int[]{
                    R.attr.selectableItemBackground
            });

            resId = outValue.getResourceId(0, 0);
            outValue.recycle();
        }

        return resId;
    }

    /**
     * Same lookup as the pre-21 branch of getRippleBackgroundId, used on every API level; returns
     * 0 when unresolved.
     */
    public static int getSelectableBackgroundId(Context context) {
        int resId;
        TypedArray outValue;

        outValue = context.obtainStyledAttributes(new int[]{
                R.attr.selectableItemBackground
        });

        resId = outValue.getResourceId(0, 0);
        outValue.recycle();

        return resId;
    }

    /**
     * Returns the app's video folder, creating it and any missing parents, or null when creation
     * fails; getVideoFile relies on that null to know no path can be built.
     */
    public static File getAppDirectory() {
        File dir = null;

        // The shared storage root; writing here needs the storage permission that
        // checkStoragePermission requests.
        dir = new File(Environment.getExternalStorageDirectory() + File.separator + videoFolderPath);
        if (!dir.exists() && !dir.isDirectory()) {
            if (dir.mkdirs()) {
                Log.i("CreateDir", "App dir created");
            } else {
                Log.w("CreateDir", "Unable to create app dir!");
                return null;
            }
        } else {
            Log.i("CreateDir", "App dir already exists");
        }

        return dir;
    }

    /**
     * Builds the .mp4 path a video is saved under, so the download code and shareVideo must derive
     * the same name from the same row. Returns null when getAppDirectory does.
     */
    public static File getVideoFile(ModelVideoList rowModelVideoList) {
        if (rowModelVideoList.getVideoUrl().contains("")) {
            File appDir;
            // Keeps only the part of the title after its last '/' and turns underscores into
            // spaces: a title "clips/my_song" gives "my song.mp4". A title without '/' is used
            // whole, because lastIndexOf returns -1 and substring then starts at 0.
            String fileName
                    = rowModelVideoList.getVideoTitle()
                    .substring(rowModelVideoList.getVideoTitle().lastIndexOf('/') + 1)
                    .replaceAll("_", " ");

            appDir = getAppDirectory();
            if (appDir != null) {
                return new File(appDir, fileName + ".mp4");
            }
        }

        // Takes the URL from four characters before its last dot. For a URL ending in
        // "abcd1234.mp4" the suffix is "1234.mp4", placed after the title and a dash. A dot fewer
        // than four characters from the start makes substring throw.
        String fileName = rowModelVideoList.getVideoTitle() + "-" + rowModelVideoList.getVideoUrl().substring(rowModelVideoList.getVideoUrl().lastIndexOf(".") - 4);
        File appDir;

        appDir = getAppDirectory();
        if (appDir != null) {
            return new File(appDir, fileName + ".mp4");
        }
        return null;
    }

    /**
     * Shortens a title to its first five whitespace-separated words, rejoined with single spaces.
     * Titles of four words or fewer come back unchanged, original spacing included. Example: "my
     * new song full video hd" gives "my new song full video". Any exception, such as one from a
     * null title, yields an empty string.
     */
    public static String truncateToWords(String title) {
        try {

            String[] tempString = title.split("\\s+");
            if (tempString.length <= 4) {
                return title;
            } else {

                return tempString[0] + " " + tempString[1] + " " + tempString[2] + " " + tempString[3] + " " + tempString[4];
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shared ad placeholder rows. The same instances are added to lists again and again, so a
     * change to one shows up at every slot where it sits. adItemFirst is used only by
     * parseYoutubeVideos.
     */
    public static final ModelVideoList adItemA = new ModelVideoList(6);
    public static final ModelVideoList adItemFirst = new ModelVideoList(11);
    public static final ModelVideoList adItemB = new ModelVideoList(122);
    public static final ModelVideoList adItemC = new ModelVideoList(4);
    /**
     * Rotation state shared by all three list parsers and kept across calls: 0 inserts adItemA, 1
     * inserts adItemB, 2 inserts adItemC, and each step moves to the next state, with 2 wrapping
     * back to 0.
     */
    public static int adInsertionState = 0;

    /**
     * Appends one row per JSON object to the caller's list and returns that same list, adding
     * rotating ad rows as it goes. On a JSONException it returns null, but rows appended before
     * the failure remain in arrayList.
     */
    public static ArrayList<ModelVideoList> parsePortraitVideos(JSONArray jsonArray, ArrayList<ModelVideoList> arrayList) {
        ModelVideoList rowModelVideoList = null;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = "";
                String category_id = "";
                String video_title = "";
                String download_count = "";
                String tags = "";
                String video_url = "";
                String categoryName = "";
                String totalViews = "";

                // Each field is read only when its key is present, so a missing key leaves the
                // empty-string default instead of throwing.
                if (jsonObject.has("downloads")) {
                    download_count = jsonObject.getString("downloads");
                }
                if (jsonObject.has("id")) {
                    id = jsonObject.getString("id");
                }
                if (jsonObject.has("cat_id")) {
                    category_id = jsonObject.getString("cat_id");
                }
                if (jsonObject.has("user_id")) {
                    String user_id = jsonObject.getString("user_id");
                }
                if (jsonObject.has("user_name")) {
                    String user_name = jsonObject.getString("user_name");
                }
                if (jsonObject.has("video_type")) {
                    String video_type = jsonObject.getString("video_type");
                }
                if (jsonObject.has("video_title")) {
                    video_title = jsonObject.getString("video_title");
                }
                if (jsonObject.has("video_url")) {
                    video_url = jsonObject.getString("video_url");
                }
                if (jsonObject.has("video_id")) {
                    String video_id = jsonObject.getString("video_id");
                }
                if (jsonObject.has("video_duration")) {
                    String video_duration = jsonObject.getString("video_duration");
                }
                if (jsonObject.has("tags")) {
                    tags = jsonObject.getString("tags");
                }
                if (jsonObject.has("total_views")) {
                    totalViews = jsonObject.getString("total_views");
                }
                if (jsonObject.has("rate_avg")) {
                    String rate_avg = jsonObject.getString("rate_avg");
                }
                if (jsonObject.has("total_rate")) {
                    String total_rate = jsonObject.getString("total_rate");
                }
                if (jsonObject.has("cid")) {
                    String cid = jsonObject.getString("cid");
                }
                if (jsonObject.has("category_name")) {
                    categoryName = jsonObject.getString("category_name");
                }


                // id fills both the id and the videoId of the row.
                rowModelVideoList = new ModelVideoList.Builder(2)
                        .withId(id)
                        .withVideoId(id)
                        .withCategoryId(category_id)
                        .withVideoTitle(video_title)
                        .withVideoUrl(video_url)
                        .withTags(tags)
                        .withTotalViews(totalViews)
                        .withCategoryName(categoryName)
                        .withDownloads(download_count)
                        .build();

                // Only these four spellings set fullScreen. "FULL SCREEN" or "full-screen" leave it
                // false.
                if (video_title.contains("full screen") || video_title.contains("Full screen") ||
                        video_title.contains("Full Screen") || video_title.contains("Fullscreen")) {
                    rowModelVideoList.fullScreen = true;
                } else {
                    rowModelVideoList.fullScreen = false;
                }

                Log.e("Utility", "parsePortraitVideosList:arrayList.size()inc" + arrayList.size());

                // an ad item is inserted at regular intervals, rotating through the three ad types
                if (arrayList.size() > 3 && ((arrayList.size() - 6) % 7 == 0)) {
                    if (adInsertionState == 0) {
                        adInsertionState = 1;
                        arrayList.add(adItemA);
                    } else if (adInsertionState == 1) {
                        adInsertionState = 2;
                        arrayList.add(adItemB);
                    } else if (adInsertionState == 2) {
                        adInsertionState = 0;
                        arrayList.add(adItemC);
                    }

                }
                // The video row always comes after any ad added on this pass, so the ad takes the
                // index the size pointed at.
                arrayList.add(rowModelVideoList);
            }
            return arrayList;

        } catch (JSONException e) {
            e.printStackTrace();
            // Callers must null-check the result, even though arrayList itself has already been
            // changed by this point.
            return null;
        }

    }

    /**
     * Tracks progress toward the rate-this-app prompt in AppPreferences. The first call stores the
     * current time as the start. Once enough time has passed since then and the rate threshold is
     * below 3, each call adds one to the rater download count. After isAppRaterShown turns true,
     * the method does nothing.
     */
    public static void updateDownloadStats(Activity activity) {
        AppPreferences shared = new AppPreferences(activity);
        if (!shared.isAppRaterShown()) {
            Long dateCount = shared.getDateCountRater();
            // Zero means no start time is saved yet, so the first call records now. The
            // elapsed-time check below then fails until the interval has passed.
            if (dateCount == 0) {
                dateCount = System.currentTimeMillis();
                shared.setDateCountRater(dateCount);
            }
            // three days after the stored date
            if (System.currentTimeMillis() >= (dateCount + 259200000L) && shared.getAppRateThreshold() < 3) {
                shared.setRaterDownload(shared.getRaterDownload() + 1);
                if (shared.getRaterDownload() != 3 && shared.getRaterDownload() != 8) {
                    shared.getRaterDownload();
                }
            }
        }
    }

    /**
     * Shares or opens the file that getVideoFile resolves for video, chosen by menu position.
     * Position 0 opens it in a video player, 1 and 2 send it straight to a fixed app package, 3 to
     * 5 go through the per-app chooser helpers, and 6 shows the system chooser. Any other position
     * does nothing.
     */
    public static void shareVideo(Activity activity, int position, ModelVideoList video) {
        Intent shareIntent = null;
        android.util.Log.d("myReceiver", "shareFileCalled");
        Context context = activity;

        // FileProvider turns the app's file path into a content URI. The authority string must
        // match the provider declared for the app, and the FLAG_GRANT_READ_URI_PERMISSION added to
        // each intent lets the receiving app read it.
        Uri uri = FileProvider.getUriForFile(context, "jugadu.mellania.videostatus.lyricalvideostatus.provider", VideoUtils.getVideoFile(video));
        String noAppFound = "Not any app found that handle Video";
        if (position == 0) {
            shareIntent = new Intent(Intent.ACTION_VIEW, uri);
            shareIntent.setDataAndType(uri, "video/mp4");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // A device with no matching viewer throws ActivityNotFoundException, which becomes
                // a toast instead of a crash.
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException anfe) {
                showToastOnUiThread(activity, noAppFound);
            }
        } else if (position == 6) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Videos for WhatsApp status");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp status\nhttp://share.example/app");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
        } else if (position == 1) {
            // setPackage limits delivery to one app; when that app is missing, startActivity
            // throws and the catch shows the install message.
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Videos for WhatsApp status");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp status\nhttp://share.example/app");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // setFlags replaces all earlier flags, so the read-grant flag has to be added after
            // it, as the next line does.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            noAppFound = "Install WhatsApp first";
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException anfe) {
                showToastOnUiThread(activity, noAppFound);
            }
        } else if (position == 2) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Videos for WhatsApp status");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp status\nhttp://share.example/app");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            noAppFound = "Install Instagram first";
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException anfe) {
                showToastOnUiThread(activity, noAppFound);
            }
        } else if (position == 3) {
            // Positions 3 to 5 delegate to helpers that look up the target app's share activities
            // and address them explicitly, instead of relying on setPackage alone.
            shareToFacebook(activity, uri, "Download Videos for WhatsApp status", "Download Videos for WhatsApp status\nhttp://share.example/app");
        } else if (position == 4) {
            shareToHike(activity, uri, "Download Videos for WhatsApp status", "Download Videos for WhatsApp status\nhttp://share.example/app");
        } else if (position == 5) {
            shareToMessenger(activity, uri, "Download Videos for WhatsApp status", "Download Videos for WhatsApp status\nhttp://share.example/app");
        }
    }


    private static void shareToFacebook(final Activity activity, Uri uri, String subject, String text) {


        List<Intent> intentList = new ArrayList<>();
        if(isPackageInstalled(activity, "com.facebook.katana")) {
            Intent share = new Intent(Intent.ACTION_SEND);
            PackageManager pm = activity.getPackageManager();
            share.setType("video/*");
            // The probe intent carries only the MIME type, so the query returns every app that can
            // receive a shared video; the loop below does the filtering by package.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("com.facebook.katana")) {
                    Intent intent = new Intent();
                    // An explicit component targets that exact activity, so each matching share
                    // activity in the package appears as its own chooser entry.
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage(packageName);
                    intentList.add(intent);
                }
            }
            if (intentList.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                // remove(0) takes the first intent out of the list so it is not offered twice,
                // once as the chooser target and again among the initial intents.
                Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else {
            showToastOnUiThread(activity, "Install Facebook First");
        }

    }

    /**
     * Same steps as shareToFacebook, for a different package and not-installed message.
     */
    private static void shareToHike(final Activity activity, Uri uri, String subject, String text) {
        List<Intent> intentList = new ArrayList<>();
        if(isPackageInstalled(activity, "com.bsb.hike")) {
            Intent share = new Intent(Intent.ACTION_SEND);
            PackageManager pm = activity.getPackageManager();
            share.setType("video/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("com.bsb.hike")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage(packageName);
                    intentList.add(intent);
                }
            }
            if (intentList.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else {
            showToastOnUiThread(activity,  "Install Hike First");
        }
    }

    /**
     * Same steps as shareToFacebook, for a different package and not-installed message.
     */
    private static void shareToMessenger(final Activity activity, Uri uri, String subject, String text) {
        List<Intent> intentList = new ArrayList<>();

        if(isPackageInstalled(activity, "com.facebook.orca")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                PackageManager pm = activity.getPackageManager();
                share.setType("video/*");
                List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);

                for (int i = 0; i < resInfo.size(); i++) {
                    ResolveInfo ri = resInfo.get(i);
                    String packageName = ri.activityInfo.packageName;
                    Log.i("Package Name", packageName);
                    if (packageName.contains("com.facebook.orca")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setPackage(packageName);
                        intentList.add(intent);
                    }
                }
                if (intentList.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    System.out.println("Have Intent");
                    Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                    activity.startActivity(chooserIntent);
                }
            } else {
                showToastOnUiThread(activity, "Install Facebook Messenger First");
        }
    }

    /**
     * Posts the toast to the UI thread so callers on any thread can use it. Cancelling the
     * previous toast first keeps rapid messages from queueing up behind one another.
     */
    static void showToastOnUiThread(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Returns false and shows the same not-installed toast shareVideo would show when position
     * names an app that is not installed. Positions 0 and 6, and any others not listed, need no
     * app and return true.
     */
    public static boolean checkShareAppInstalled(Activity activity, int position) {
        String message;
        if (position == 1 && !isPackageInstalled(activity, "com.whatsapp")) {
            message = "Install WhatsApp first";
        } else if (position == 2 && !isPackageInstalled(activity, "com.instagram.android")) {
            message = "Install Instagram first";
        } else if (position == 3 && !isPackageInstalled(activity, "com.facebook.katana")) {
            message = "Install Facebook first";
        } else if (position == 5 && !isPackageInstalled(activity, "com.facebook.orca")) {
            message = "Install Facebook Messenger first";
        } else {
            // Reached by every position whose check above did not fire; only position 4 with its
            // package missing gets past this test and shows the Hike message.
            if (position != 4 || isPackageInstalled(activity, "com.bsb.hike")) {
                return true;
            }
            message = "Install Hike First";
        }
        showToastOnUiThread(activity, message);
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so reaching the final
     * return means the package is installed.
     */
    public static boolean isPackageInstalled(final Context context, final String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Asks the media scanner to index a saved file so gallery apps can list it. The null MIME type
     * array lets the scanner infer the type from the file extension, and the listener only logs
     * the resulting path and URI.
     */
    public static void scanMediaFile( Context context,  File file) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{file.getAbsolutePath()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                }
        );
    }

    /**
     * Opens url with whatever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK allows starting from
     * a non-Activity context, but the failure path casts context to Activity for its toast, so
     * that path needs an Activity.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent webIntent;
            webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToastOnUiThread((Activity) context, "Not any app found to handle this operation");
        }
    }

    /**
     * Works like openUrl, but adds a read-URI grant instead of the new-task flag and shows the
     * failure toast directly, so it has to be called on the UI thread.
     */
    public static void openUrlOrToast(Context context, String url) {
        try {
            Intent webIntent;
            webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(webIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Not any app found to handle this operation", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Encodes the whole relative path and sends it under the API base with the given params.
     * URLEncoder also escapes '/' and writes spaces as '+', which the next step rewrites to %20,
     * so "downloads/7/video" becomes "downloads%2F7%2Fvideo". A null params is replaced by an
     * empty set.
     */
    public static void sendGetRequest(String url, RequestParams params,  AsyncHttpResponseHandler handler) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = url.replaceAll("\\+", "%20");
        Log.d("myUrl", url);
        if (params == null) {
            params = new RequestParams();
        }
        // The request runs on the shared AsyncHttpClient and the handler's callbacks arrive later,
        // so this method returns before any response.
        getHttpClient().get(buildApiUrl(url), params, handler);
    }

    private static String buildApiUrl(final String url) {
        return "https://videoapp.example/api/applications/" + url;
    }


    /**
     * Reapplies a 30-second timeout and up to 2 retries with a 1000 ms pause each time it is
     * called. Because the client is shared, a change here affects every request.
     */
    public static AsyncHttpClient getHttpClient() {
        httpClient.setTimeout(30 * 1000);
        httpClient.setMaxRetriesAndTimeout(2, 1000);
        return httpClient;
    }

    /**
     * Returns false for a null context, when no network is active, or if the query throws; it
     * returns true only for an active, connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        boolean isNetworkStateAvailable = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            isNetworkStateAvailable
                    = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
        }
        return isNetworkStateAvailable;
    }

    /**
     * Parses the same fields as parsePortraitVideos, but treats video_url as a bare YouTube video
     * id, from which it builds a high-quality thumbnail and a watch-page URL, and spaces the ads
     * differently. On a JSONException it returns null and leaves the rows already appended in
     * arrayList.
     */
    public static ArrayList<ModelVideoList> parseYoutubeVideos(JSONArray jsonArray, ArrayList<ModelVideoList> arrayList) {
        ModelVideoList rowModelVideoList = null;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = "";
                String category_id = "";
                String video_title = "";
                String download_count = "";
                String tags = "";
                String video_url = "";
                String categoryName = "";
                String totalViews = "";

                if (jsonObject.has("downloads")) {
                    download_count = jsonObject.getString("downloads");
                }
                if (jsonObject.has("id")) {
                    id = jsonObject.getString("id");
                }
                if (jsonObject.has("cat_id")) {
                    category_id = jsonObject.getString("cat_id");
                }
                if (jsonObject.has("user_id")) {
                    String user_id = jsonObject.getString("user_id");
                }
                if (jsonObject.has("user_name")) {
                    String user_name = jsonObject.getString("user_name");
                }
                if (jsonObject.has("video_type")) {
                    String video_type = jsonObject.getString("video_type");
                }
                if (jsonObject.has("video_title")) {
                    video_title = jsonObject.getString("video_title");
                }
                if (jsonObject.has("video_url")) {
                    video_url = jsonObject.getString("video_url");
                }
                if (jsonObject.has("video_id")) {
                    String video_id = jsonObject.getString("video_id");
                }
                if (jsonObject.has("video_duration")) {
                    String video_duration = jsonObject.getString("video_duration");
                }
                if (jsonObject.has("tags")) {
                    tags = jsonObject.getString("tags");
                }
                if (jsonObject.has("total_views")) {
                    totalViews = jsonObject.getString("total_views");
                }
                if (jsonObject.has("rate_avg")) {
                    String rate_avg = jsonObject.getString("rate_avg");
                }
                if (jsonObject.has("total_rate")) {
                    String total_rate = jsonObject.getString("total_rate");
                }
                if (jsonObject.has("cid")) {
                    String cid = jsonObject.getString("cid");
                }
                if (jsonObject.has("category_name")) {
                    categoryName = jsonObject.getString("category_name");
                }
                String thumb = "";
                if(jsonObject.has("video_thumbnail")){
                    thumb = jsonObject.getString("video_thumbnail");
                }
                // video_url holds the YouTube video id here
                if(thumb.contains("http")){
                    thumb = thumb.replace("/default.jpg","/hqdefault.jpg");
                } else {
                    thumb = ("https://i.ytimg.com/vi/"+video_url+"/default.jpg").replace("/default.jpg","/hqdefault.jpg");
                }
                // video_url is overwritten only after the thumbnail is built, so the thumbnail
                // uses the bare id while the row stores the full watch URL.
                video_url = "http://youtube.com/watch?v="+video_url;

                Log.e("Utility", "parsePortraitVideosListyt: thumb" + thumb);

                rowModelVideoList = new ModelVideoList.Builder(2)
                        .withVideoThumbig(thumb)
                        .withId(id)
                        .withVideoId(id)
                        .withCategoryId(category_id)
                        .withVideoTitle(video_title)
                        .withVideoUrl(video_url)
                        .withTags(tags)
                        .withTotalViews(totalViews)
                        .withCategoryName(categoryName)
                        .withDownloads(download_count)
                        .build();

                if (video_title.contains("full screen") || video_title.contains("Full screen") ||
                        video_title.contains("Full Screen") || video_title.contains("Fullscreen")) {
                    rowModelVideoList.fullScreen = true;
                } else {
                    rowModelVideoList.fullScreen = false;
                }

                Log.e("Utility", "parsePortraitVideosList:arrayList.size()inc" + arrayList.size());

                // With an ad already at index 0, ads go in when the size reaches 5, 12, 19 and so
                // on. A fresh list therefore gets an ad, four videos, an ad, and then six videos
                // between each later ad.
                if (arrayList.size() > 3 && ((arrayList.size() - 5) % 7 == 0)) {
                    if (adInsertionState == 0) {
                        adInsertionState = 1;
                        arrayList.add(adItemA);
                    } else if (adInsertionState == 1) {
                        adInsertionState = 2;
                        arrayList.add(adItemB);
                    } else if (adInsertionState == 2) {
                        adInsertionState = 0;
                        arrayList.add(adItemC);
                    }

                } else if(arrayList.size() == 0){
                    // adItemFirst goes in only when the caller's list is empty, so only the first
                    // page starts with it.
                    arrayList.add(adItemFirst);
                }
                arrayList.add(rowModelVideoList);
            }
            return arrayList;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Builds a new interstitial on every call, starts loading it, and shows it as soon as it
     * loads. adShownCount rises only on a successful load, so failed loads do not count toward the
     * cap.
     */
    public static void showInterstitialAd(final Context context) {
        Log.d("myAds","Display : "+adShownCount);
        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(jugadu.mellania.videostatus.lyricalvideostatus.R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Called when an ad is loaded.
                interstitial.show();
                adShownCount++;
            }
        });
    }

    /**
     * Meant to be called once per user action that may lead to an ad. Every 15th call, while fewer
     * than 3 ads have been shown, resets the counter and requests an interstitial: calls 1 to 14
     * only count, and call 15 makes the request. If loads keep failing, the cap is never reached
     * and a request goes out every 15 calls.
     */
    public static void onAdTrigger(final Context context) {
        adCounter++;
        Log.d("myAds","Counter : "+adCounter);

        if (adCounter >= 15 && adShownCount < 3) {
            adCounter = 0;
            showInterstitialAd(context);
        }
    }


    public interface ActionCallback {
    }

    /**
     * Returns whatever DialogResponseHolder.create builds for context; no static state in this
     * class is touched.
     */
    public static DialogResponseHolder getDialogResponseHolder(final Context context) {
        return DialogResponseHolder.create(context);
    }

    /**
     * Only remembers the id of the video whose download was asked for last.
     */
    public static void setDownloadingId(String id) {
        downloadingId = id;
    }

    /**
     * Asks for storage access with request code 3 when it is not granted yet; the calling screen's
     * onRequestPermissionsResult handles the answer.
     */
    public static void checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }
    }

    /**
     * Runs one GET against StatusApi.apiMainUrl on a worker thread, with key=value as its query
     * parameter. SyncHttpClient blocks the calling thread until the request ends, which is why it
     * runs inside doInBackground. executeRequest's return value reaches onPostExecute, which
     * passes it to handleResult on the UI thread.
     */
    public static class PrimaryFetchTask extends AsyncTask {

        RequestParams params = new RequestParams();
        SyncHttpClient httpClient = new SyncHttpClient();
        Context context;
        String value;
        String key;

        public PrimaryFetchTask(Context context, String value, String key) {
            super();
            this.context = context;
            this.value = value;
            this.key = key;

        }

        protected String executeRequest(String... params) {
            String responseString = null;

            this.params.put(key, value);
            // Only the connect timeout is set here; the client's other settings keep their
            // defaults.
            httpClient.setConnectTimeout(30 * 1000);
            httpClient.get(StatusApi.apiMainUrl, this.params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
            return responseString;
        }

        /**
         * Called on the UI thread with executeRequest's return value; it only forwards to
         * AsyncTask's default onPostExecute.
         */
        protected void handleResult(String result)
        {

            super.onPostExecute(result);

        }

        protected void onPreExecute()
        {
            super.onPreExecute();
        }




        @Override
        protected Object doInBackground(Object[] objects) {
            // executeRequest gets no arguments; the request uses only the fields set in the
            // constructor.
            return executeRequest();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String)o);
        }

    }

    /**
     * Same flow as PrimaryFetchTask, but the GET goes to StatusApi.apiUrl.
     */
    public static class SecondaryFetchTask extends AsyncTask {

        RequestParams params = new RequestParams();
        SyncHttpClient httpClient = new SyncHttpClient();
        Context context;
        String value;
        String key;

        public SecondaryFetchTask(Context context, String value, String key) {
            super();
            this.context = context;
            this.value = value;
            this.key = key;

        }

        protected String executeRequest(String... params) {
            String responseString = null;

            this.params.put(key, value);
            httpClient.setConnectTimeout(30 * 1000);
            httpClient.get(StatusApi.apiUrl, this.params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
            return responseString;
        }

        protected void handleResult(String result)
        {

            super.onPostExecute(result);

        }

        protected void onPreExecute()
        {
            super.onPreExecute();
        }




        @Override
        protected Object doInBackground(Object[] objects) {
            return executeRequest();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String)o);
        }

    }

    /**
     * Fills modelVideoList from a single-video JSON object. Every field is read before any setter
     * runs, so a missing required key (id, title, video_thumb, video or video.size) throws before
     * the model changes and leaves it as it was. The exception is only printed.
     */
    public static void parseVideoDetails(JSONObject response, ModelVideoList modelVideoList) {
        String title, videoUrl,categoryName,
                videoThumbUrl, id;
        try {
            id = response.getString("id");
            title = response.getString("title");
            // Each full URL is folder_path followed directly by name, with no separator added:
            // folder_path "media/thumbs/" and name "a.jpg" give "media/thumbs/a.jpg".
            videoThumbUrl = response.getJSONObject("video_thumb").getString("folder_path") + response.getJSONObject("video_thumb").getString("name");
            videoUrl = response.getJSONObject("video").getString("folder_path") + response.getJSONObject("video").getString("name");
            long fileSize = response.getJSONObject("video").getLong("size");
            String languageId = null, languageName = null;
            if(response.has("languages")){
                languageName = response.getJSONObject("languages").getString("name");
                languageId = response.getJSONObject("languages").getString("id");
            }
            // Only the first category's name is kept; a missing or empty categories array sets the
            // category name to null.
            if(response.has("categories") && response.getJSONArray("categories").length()>0) {
                categoryName = response.getJSONArray("categories").getJSONObject(0).getString("name");
                response.getJSONArray("categories").getJSONObject(0).getInt("id");
            }else {
                categoryName = null;
            }

            modelVideoList.setId(id);
            modelVideoList.setVideoId(id);
            modelVideoList.setVideoTitle(title);
            modelVideoList.setVideoThumbig(videoThumbUrl);
            modelVideoList.setVideoUrl(videoUrl);
            modelVideoList.setFileSize(fileSize);
            // optString falls back to "0", so both counts are set even when their keys are absent.
            modelVideoList.setTotalViews(response.optString("total_views", "0"));
            modelVideoList.setDownloads(response.optString("downloads", "0"));

            modelVideoList.setCategoryName(categoryName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends GET downloads/<id>/video through sendGetRequest, which encodes the path and adds the
     * API base. Both handlers ignore the reply.
     */
    public static void fetchVideoDownloads(String id) {
        RequestParams params = new RequestParams();

        VideoUtils.sendGetRequest("downloads/"+id+"/video",params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });


    }

    /**
     * Same parsing as parsePortraitVideos, but ads go in when the list size reaches 5, 12, 19 and
     * so on, putting ads at indices 5, 12 and 19, with five videos before the first and six
     * between later ones. It shares adInsertionState, so the A, B, C rotation continues from
     * wherever another parser left it.
     */
    public static ArrayList<ModelVideoList> parseVideosWithAds(JSONArray jsonArray, ArrayList<ModelVideoList> arrayList) {
        ModelVideoList rowModelVideoList = null;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = "";
                String category_id = "";
                String video_title = "";
                String download_count = "";
                String tags = "";
                String video_url = "";
                String categoryName = "";
                String totalViews = "";

                if (jsonObject.has("downloads")) {
                    download_count = jsonObject.getString("downloads");
                }
                if (jsonObject.has("id")) {
                    id = jsonObject.getString("id");
                }
                if (jsonObject.has("cat_id")) {
                    category_id = jsonObject.getString("cat_id");
                }
                if (jsonObject.has("user_id")) {
                    String user_id = jsonObject.getString("user_id");
                }
                if (jsonObject.has("user_name")) {
                    String user_name = jsonObject.getString("user_name");
                }
                if (jsonObject.has("video_type")) {
                    String video_type = jsonObject.getString("video_type");
                }
                if (jsonObject.has("video_title")) {
                    video_title = jsonObject.getString("video_title");
                }
                if (jsonObject.has("video_url")) {
                    video_url = jsonObject.getString("video_url");
                }
                if (jsonObject.has("video_id")) {
                    String video_id = jsonObject.getString("video_id");
                }
                if (jsonObject.has("video_duration")) {
                    String video_duration = jsonObject.getString("video_duration");
                }
                if (jsonObject.has("tags")) {
                    tags = jsonObject.getString("tags");
                }
                if (jsonObject.has("total_views")) {
                    totalViews = jsonObject.getString("total_views");
                }
                if (jsonObject.has("rate_avg")) {
                    String rate_avg = jsonObject.getString("rate_avg");
                }
                if (jsonObject.has("total_rate")) {
                    String total_rate = jsonObject.getString("total_rate");
                }
                if (jsonObject.has("cid")) {
                    String cid = jsonObject.getString("cid");
                }
                if (jsonObject.has("category_name")) {
                    categoryName = jsonObject.getString("category_name");
                }


                rowModelVideoList = new ModelVideoList.Builder(2)
                        .withId(id)
                        .withVideoId(id)
                        .withCategoryId(category_id)
                        .withVideoTitle(video_title)
                        .withVideoUrl(video_url)
                        .withTags(tags)
                        .withTotalViews(totalViews)
                        .withCategoryName(categoryName)
                        .withDownloads(download_count)
                        .build();

                if (video_title.contains("full screen") || video_title.contains("Full screen") ||
                        video_title.contains("Full Screen") || video_title.contains("Fullscreen")) {
                    rowModelVideoList.fullScreen = true;
                } else {
                    rowModelVideoList.fullScreen = false;
                }

                Log.e("Utility", "parsePortraitVideosList:arrayList.size()inc" + arrayList.size());

                if (arrayList.size() > 3 && ((arrayList.size() - 5) % 7 == 0)) {
                    if (adInsertionState == 0) {
                        adInsertionState = 1;
                        arrayList.add(adItemA);
                    } else if (adInsertionState == 1) {
                        adInsertionState = 2;
                        arrayList.add(adItemB);
                    } else if (adInsertionState == 2) {
                        adInsertionState = 0;
                        arrayList.add(adItemC);
                    }

                }
                arrayList.add(rowModelVideoList);
            }
            return arrayList;

        } catch (JSONException e) {
            e.printStackTrace();
            // As in the other parsers, null signals a parse failure while rows added before it
            // stay in arrayList.
            return null;
        }

    }

}
