/*
 * Plays one status video, either a direct file or a YouTube link, and lets the user download it,
 * share it to several targets, report it and open related videos. onCreate takes the
 * ModelVideoList from saved state or the intent. Direct files go straight to initData. YouTube
 * links first pass through playYoutubeVideo, which stores the extracted stream URL in the model's
 * video date field before initData runs. A bare id goes through loadVideoById and a recreate. The
 * download and share buttons all lead to downloadVideo and the static VideoDownloadManager, whose
 * callbacks drive the progress bar, while the static StatusApi.adClickCount paces interstitial
 * ads.
 */
package mellania.Romantic_Activity;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.Romantic_utils.ApiUrls;
import mellania.Romantic_utils.MyApplication;
import mellania.Romantic_utils.ReportParamsBuilder;
import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.Utility.AppPreferences;
import mellania.Utility.VideoUtils;
import mellania.adapter.RelatedVideoAdapter;
import mellania.model.ModelVideoList;
import mellania.network.Analytics;
import mellania.network.ApiCallback;
import mellania.network.ApiClient;
import mellania.network.ApiRequestHelper;
import mellania.network.AppLogger;
import mellania.player.StatusVideoPlayer;
import mellania.report.ReportSender;
import mellania.youtube.VideoMeta;
import mellania.youtube.YoutubeExtractor;
import mellania.youtube.YoutubeFile;

/**
 * Implements AdCompletionListener so the AdDisplayManager built in initAds can report closed ads
 * back to onAdClosed.
 */
public class VideoViewActivity extends BaseActivity implements AdDisplayManager.AdCompletionListener {


    /**
     * Relative folder path joined with the platform separator, so on Android it reads Video/Video
     * Status App.
     */
    public static final String videoFolder = "Video" + File.separator + "Video Status App";
    /**
     * Player view from the layout. onCreate hides it and setupPlayer shows it, which for YouTube
     * entries happens only after stream extraction has finished.
     */
    StatusVideoPlayer player;
    LinearLayout shareDownloadLayout;
    ImageView thumbImage;
    ImageView cancelDownloadButton;
    LottieAnimationView downloadAnimation;
    ImageView whatsappAction, instagramAction, facebookAction, messengerAction, hikeAction, shareAction, downloadViewButton, shareWhatsappButton, playIcon;
    TextView titleText, categoryText, downloadCountText;
    ProgressBar relatedProgress;
    /**
     * The video shown by this screen. It comes from saved state or the intent, may be replaced by
     * loadVideoById, and is written to outState so recreate and process restarts bring it back.
     */
    ModelVideoList videoModel;
    NumberProgressBar downloadProgress;
    LinearLayout progressLayout;
    AdDisplayManager adManager;
    MaterialDialog reportDialog;
    ApiRequestHelper requestHelper;
    String reportMessage;
    private VideoDatabaseHelper historyStore;
    /**
     * Receiver bound to this activity. onResume registers it and onPause unregisters it, so the
     * two calls stay paired for each time the screen is in the foreground.
     */
    private final DownloadShareReceiver shareReceiver = new DownloadShareReceiver(this);
    /**
     * fileName is the title plus the extension of the URL's last path segment: a title Love and a
     * URL ending in /clip.mp4 give Love.mp4. It stays empty when the segment has no dot, because
     * substring(-1) throws and the exception is swallowed.
     */
    private String fileName = "", tempTitle = "", tempUrl = "";
    private AppPreferences sessionStore;
    private View overflowMenuView;
    private View homeLayout;
    private View headerContainer;
    /**
     * Server id used when no model was passed in; loadVideoById fetches the full model with it.
     */
    private String videoId;
    private TextView downloadingText;
    private RecyclerView relatedRecycler;
    private LinearLayoutManager layoutManager;
    private RelatedVideoAdapter relatedAdapter;
    boolean isLoaded = false;
    /**
     * Backing list handed to RelatedVideoAdapter in onCreate. The adapter holds this same list, so
     * rows appended here appear after notifyDataSetChanged.
     */
    private ArrayList<ModelVideoList> relatedVideos = new ArrayList<>();
    private boolean isReady = false;
    /**
     * Copy of videoModel.fullScreen made in initViews. While it is true, the orientation listener
     * ignores every sensor reading.
     */
    private boolean fullScreen = false;
    int selectedIndex = 0;
    /**
     * Orientation state machine value used by the listener in onCreate: 0 while the device is held
     * in landscape, 1 while it is near portrait.
     */
    private int orientationState;
    private OrientationEventListener orientationListener;
    /**
     * One lock shared by every download and share button. A click sets it and unlockClickAfter
     * clears it after a delay, so a second tap on any of these buttons inside that window is
     * ignored.
     */
    private boolean isClickLocked = false;
    /**
     * Passed unchanged to VideoDownloadManager.startDownload. It is never assigned in this class,
     * so that call receives null.
     */
    private String sourceTag = null;
    /**
     * Set only for YouTube entries in onCreate. For direct files it stays empty, so the
     * youtube.com tests in setupPlayer and FileSizeTask fail and the model's own file URL is used.
     */
    String videoUrl = "";
    /**
     * Holds the stream URL chosen by playYoutubeVideo, the same value that is copied into the
     * model's video date field.
     */
    String formatTag = "";

    /**
     * Shows the player, loads its thumbnail and starts looping playback. Each tap on the thumbnail
     * or play button logs a content view and a custom event, adds the model to history and sends a
     * views update with the video id.
     */
    private void setupPlayer() {
        player.setVisibility(View.VISIBLE);
        player.setOnThumbOrPlayButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logContentView(new ContentViewEvent());
                Answers.getInstance().logCustom(new CustomEvent("Video View Activity")
                        .putCustomAttribute("Video watching", videoModel.getVideoTitle()));
                historyStore.addToHistory(videoModel);
                new VideoUtils.SecondaryFetchTask(VideoViewActivity.this, videoModel.getVideoId(), "views").execute();
            }
        });

        // YouTube entries take their thumbnail from getVideoThumbig. Direct files use the video URL
        // with ".jpg" appended, so a thumbnail must sit beside each file under that name.
        if (videoUrl.contains("youtube.com/watch?v=")) {
            Glide.with(getApplicationContext()).load(videoModel.getVideoThumbig()).apply(new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .dontAnimate()).into(player.thumbImageView);

        } else {
            Glide.with(getApplicationContext()).load(videoModel.getVideoUrl() + ".jpg").apply(new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .dontAnimate()).into(
                    player.thumbImageView);
        }

        Uri videoUri;
        File offlineFile = VideoUtils.getVideoFile(videoModel);

        // The length check skips an empty file on disk, so playback streams instead. For YouTube
        // entries the stream comes from the video date field, where playYoutubeVideo stored the
        // extracted URL.
        if (offlineFile != null && offlineFile.exists() && offlineFile.length() > 0) {
            videoUri = Uri.fromFile(offlineFile);
        } else {
            String fileName = videoModel.getVideoUrl().substring(videoModel.getVideoUrl().lastIndexOf("/") + 1);
            if (videoUrl.contains("youtube.com/watch?v=")) {
                String addDate = videoModel.getVideoDate();
                videoUri = Uri.parse(addDate);
            } else {
                videoUri = Uri.parse(videoModel.getVideoUrl());
            }
        }
        // Both the file branch and the network branch build a Uri, and the player receives its
        // string form here.
        player.setUp(videoUri.toString(), 0, "");
        // loop is set before startVideo, so playback repeats from its very first run.
        player.loop = true;
        player.startVideo();
    }

    /**
     * Binds the player's overlay share buttons and the row of share icons under it. Each handler
     * takes isClickLocked, passes its action code to triggerDownload and frees the lock after 2000
     * ms. An overlay button and a row icon for the same target send the same code:
     * R.id.imgInstragramAction and player.shareInstagram both send 2. An exception while binding,
     * such as a null view, is printed, and the listeners after it stay unset.
     */
    private void setupClickListeners() {
        try {
            player.shareWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        triggerDownload(1);
                        unlockClickAfter(2000);
                    }
                }
            });
            player.shareInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        triggerDownload(2);
                        unlockClickAfter(2000);
                    }
                }
            });
            player.shareFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        triggerDownload(3);
                        unlockClickAfter(2000);
                    }
                }
            });
            shareAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        triggerDownload(6);
                        unlockClickAfter(2000);
                    }
                }
            });
            // The row icons are looked up by id again. onCreate stored the same views in fields
            // using these ids.
            findViewById(R.id.imgInstragramAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        triggerDownload(2);
                        unlockClickAfter(2000);
                    }
                }
            });
            findViewById(R.id.imgFacebookAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        triggerDownload(3);
                        unlockClickAfter(2000);
                    }
                }
            });
            findViewById(R.id.imgMessengerAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        triggerDownload(5);
                        unlockClickAfter(2000);
                    }
                }
            });
            findViewById(R.id.imgHikeAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        triggerDownload(4);
                        unlockClickAfter(2000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen through initViews. Any exception is logged and the activity finishes, so a
     * failure during wiring closes the screen.
     */
    private void initData() {
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VideoViewActivity", "initData: catch" + e.getMessage());
            finish();
        }
    }

    /**
     * Orientation is given in degrees, 0 to 359. Readings within 45 degrees of 0 count as
     * portrait: 30 and 320 return true, while 90 and 270 return false. ORIENTATION_UNKNOWN, which
     * is -1, also returns true because it is below 45.
     */
    private boolean isNearPortrait(int orientation) {
        return orientation < 45 || orientation > 315;
    }

    /**
     * Capitalises the first letter of each run of ASCII letters, lowercases the rest of the run
     * and leaves other characters as they are. "HELLO wORLD2" becomes "Hello World2". "don't"
     * becomes "Don'T" because the apostrophe splits the run. The replacement text holds only
     * letters, so appendReplacement never meets a $ or a backslash.
     */
    private String toTitleCase(String str) {
        StringBuffer s = new StringBuffer();
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find())
            matcher.appendReplacement(s, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        return matcher.appendTail(s).toString();
    }

    /**
     * Runs once a playable model is known. It derives fullScreen from the title, resets the
     * progress bar, starts the player and binds every button. For YouTube entries setupPlayer
     * needs the stream URL already stored, which is why playYoutubeVideo reaches this method only
     * after extraction.
     */
    private void initViews() {

        // Only these exact spellings mark a video as full screen. Other casings, such as all
        // capitals, leave fullScreen false.
        if (videoModel.getVideoTitle().contains("full screen") || videoModel.getVideoTitle().contains("Full screen") || videoModel.getVideoTitle().contains("Full Screen") || videoModel.getVideoTitle().contains("Fullscreen") || videoModel.getVideoTitle().contains("fullscreen")) {
            videoModel.fullScreen = true;
        } else {
            videoModel.fullScreen = false;
        }

        // fullScreen set to true turns off the auto-rotation handling in the orientation listener.
        // The JZVideoPlayer static is set from the same flag and applies to every player.
        fullScreen = videoModel.fullScreen;
        if (fullScreen) {
            JZVideoPlayer.FULLSCREEN_ORIENTATION = 1;
        } else {
            JZVideoPlayer.FULLSCREEN_ORIENTATION = 0;
        }

        // The screen starts with no progress shown. updateDownloadState and its queue listener
        // show the bar again if this video is already downloading.
        progressLayout.setVisibility(View.GONE);
        downloadProgress.setMax(100);
        downloadProgress.setProgress(0);
        relatedAdapter.notifyDataSetChanged();
        setupPlayer();

        updateDownloadState();
        setupClickListeners();
        setupOverflowMenu();

        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing RomanticMainActivity in
        // the task instead of stacking a new one on top of this screen.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RomanticMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Opening a related video starts a new instance of this activity with that model. A tap on
        // an item with a null id, or with the current video's id, does nothing.
        relatedAdapter.setItemClickListener(new RelatedVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                ModelVideoList relatedItem = relatedVideos.get(pos);
                if (relatedItem != null && relatedItem.getId() != null) {
                    if (!relatedItem.getId().equals(videoModel.getId())) {
                        Intent intent = new Intent(VideoViewActivity.this, VideoViewActivity.class);
                        intent.putExtra("video_model", relatedItem);
                        startActivity(intent);
                        // The ad hook runs after the new screen has been started, with this
                        // activity as the context.
                        VideoUtils.onAdTrigger(VideoViewActivity.this);
                    }
                }
            }
        });
    }

    /**
     * The single entry point for every download and share tap, Snackbar retries included, so all
     * of them pass through the ad counter and the checks in downloadVideo.
     */
    private void triggerDownload(int action) {
        downloadVideo(action);
    }

    /**
     * Creates the ad manager with this activity as both context and completion listener, and loads
     * an interstitial before any download request asks to show one.
     */
    private void initAds() {
        adManager = new AdDisplayManager(this, this);
        adManager.loadInterstitial(false);
    }

    /**
     * Either shares the file that is already on disk, or starts or queues its download. Action 0
     * comes from the download button and codes 1 to 6 from the share buttons; the code goes on to
     * VideoUtils.shareVideo or VideoDownloadManager.startDownload. The ad counter and the
     * download-count update run before the busy check, so a tap made while this video is
     * downloading still advances the counter and sends the update.
     */
    private void downloadVideo(final int action) {
        // an interstitial is shown on every second download request
        StatusApi.adClickCount++;
        if (StatusApi.adClickCount % 2 == 0) {
            adManager.showInterstitial(0, false);
        }
        new VideoUtils.SecondaryFetchTask(this, videoModel.getVideoId(), "updateviddownload").execute();
        // A second request for a video that is already downloading is refused with a toast instead
        // of starting a parallel download.
        if (VideoDownloadManager.isDownloading(videoModel.getId())) {
            showToast("Please wait until video download");
            return;
        }
        File offlineFile = VideoUtils.getVideoFile(videoModel);
        // Here any existing file is shared, whatever its length. setupPlayer, by contrast, also
        // requires a non-zero length.
        if (offlineFile != null && offlineFile.exists()) {
            VideoUtils.shareVideo(this, action, videoModel);
        } else if (VideoUtils.isNetworkConnected(this)) {
            // The id is recorded and storage permission is checked before the download is started
            // or queued.
            VideoUtils.setDownloadingId(videoModel.getId());
            VideoUtils.checkStoragePermission(this);
            // At most two downloads run at once. With two active, a third request is queued and
            // the text reads "Video in queue". With zero or one active, it starts at once.
            if (VideoDownloadManager.getActiveDownloads().size() >= 2) {
                VideoDownloadManager.enqueue(videoModel);
                showToast("Video added in queue");
                downloadingText.setText("Video in queue");
            } else {
                VideoDownloadManager.startDownload(videoModel, action, historyStore, sourceTag);
            }
            // The bar is shown and reset to zero both when the download starts and when it is
            // queued.
            progressLayout.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(0);
        } else {
            // With no connection nothing is queued. Retry runs the same action again through
            // triggerDownload, so the ad counter advances once more.
            Snackbar.make(findViewById(R.id.layoutHeaderContainer), "No internet connectivity", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            triggerDownload(action);
                        }
                    })
                    .setActionTextColor(getColorCompat(R.color.white)).show();
        }
    }

    /**
     * Used when only an id is known. A successful response replaces videoModel and builds the
     * whole screen again through recreate, from the model onSaveInstanceState keeps.
     */
    private void loadVideoById(final String videoId) {
        // The request has no query parameters; the id goes into the path, so id 42 requests
        // contents/42.
        RequestParams params = new RequestParams();
        VideoUtils.sendGetRequest("contents/" + videoId, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject reader = new JSONObject(response);
                    // The value of the status field is stored as error, and the model is rebuilt
                    // only when that value is false.
                    boolean error = reader.getBoolean("status");

                    if (!error) {
                        JSONObject data = reader.getJSONObject("data");
                        videoModel = new ModelVideoList(2);
                        VideoUtils.parseVideoDetails(data, videoModel);
                        recreate();
                    }
                } catch (Exception e) {
                    // Any exception while parsing, including a missing data object, is only
                    // printed, and the screen stays as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
                // On failure the related spinner is hidden and a toast asks for a retry. The
                // activity stays open with its bare layout.
                relatedProgress.setVisibility(View.GONE);
                showToast("Failed to load please try again");
            }
        });
    }

    /**
     * Subscribes to download-start events and then refreshes at once. A download that is already
     * running when the screen opens gets its callback at once, and a queued one gets it when it
     * starts. Called from updateDownloadState and from onResume.
     */
    private void registerQueueListener() {
        VideoDownloadManager.setListener(new VideoDownloadManager.DownloadStartListener() {
            @Override
            public void onDownloadStarted(ModelVideoList item) {
                refreshProgressUi();
            }
        });
        refreshProgressUi();
    }

    /**
     * new Handler() binds to the current thread's looper. Every caller is a click handler on the
     * main thread, so the flag is cleared on the main thread too. A share tap locks for 2000 ms;
     * the download button locks for 500 ms.
     */
    private void unlockClickAfter(int delayMs) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClickLocked = false;
            }
        }, delayMs);
    }

    /**
     * Shows the success animation when the file exists and the download icon otherwise, then
     * rebinds the download, share and cancel buttons. It runs again after a cancel, a dequeue or a
     * finished download, so the icon follows the file's state, and each call registers the queue
     * listener again.
     */
    private void updateDownloadState() {
        File offlineFile = VideoUtils.getVideoFile(videoModel);
        if (offlineFile != null && offlineFile.exists()) {
            downloadAnimation.setAnimation(R.raw.success);
        } else {
            downloadAnimation.setAnimation(R.raw.download_icon);
        }
        downloadAnimation.playAnimation();
        downloadAnimation.playAnimation();
        downloadAnimation.setBackgroundResource(VideoUtils.getRippleBackgroundId(this));
        downloadAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    // Action 0 comes from this button. When the file already exists, downloadVideo
                    // hands this code to VideoUtils.shareVideo as well.
                    triggerDownload(0);
                    unlockClickAfter(500);
                }
            }
        });

        shareWhatsappButton.setBackgroundResource(VideoUtils.getRippleBackgroundId(this));
        shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    triggerDownload(1);
                    unlockClickAfter(2000);
                }
            }
        });
        cancelDownloadButton.setBackgroundResource(VideoUtils.getRippleBackgroundId(this));
        // Cancel handles two states. A running download is cancelled and the file at the video's
        // path is deleted, so a half-written file cannot pass the exists check in downloadVideo
        // later. A queued video is only removed from the queue. In any other state the tap does
        // nothing.
        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoDownloadManager.isDownloading(videoModel.getId())) {
                    VideoDownloadManager.cancel(videoModel);
                    progressLayout.setVisibility(View.GONE);
                    downloadProgress.setProgress(0);
                    File ytFile =  VideoUtils.getVideoFile(videoModel);
                    if(ytFile !=null && ytFile.exists()){
                        ytFile.delete();
                    }
                    updateDownloadState();
                } else if (VideoDownloadManager.isQueued(videoModel)) {
                    VideoDownloadManager.dequeue(videoModel);
                    progressLayout.setVisibility(View.GONE);
                    downloadProgress.setProgress(0);
                    updateDownloadState();
                }
            }
        });
        registerQueueListener();
    }

    /**
     * Opens a bottom sheet built from R.menu.popup_menu. The report entry checks connectivity
     * before building the dialog. The privacy entry opens a web page through ACTION_VIEW, also
     * only when connected. Other items are ignored.
     */
    private void setupOverflowMenu() {
        overflowMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheet.Builder(VideoViewActivity.this, R.style.MyBottomSheetStyle)
                        .setSheet(R.menu.popup_menu)
                        .setListener(new BottomSheetListener() {
                            @Override
                            public void onSheetShown(BottomSheet bottomSheet, Object object) {
                            }

                            @Override
                            public void onSheetDismissed(BottomSheet bottomSheet, Object data, int dismissEvent) {

                            }

                            @Override
                            public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item, Object data) {
                                if (item.getItemId() == R.id.menu_report) {
                                    if (VideoUtils.isNetworkConnected(VideoViewActivity.this)) {
                                        showReportDialog();
                                    } else {
                                        showToast("No internet connectivity.");
                                    }
                                } else if (item.getItemId() == R.id.menuPrivacy) {
                                    if (VideoUtils.isNetworkConnected(getApplicationContext())) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/"));
                                        startActivity(i);
                                    } else {
                                        showToast("No internet connectivity.");
                                    }
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Attaches this screen's progress handling to the active download for this video, or shows the
     * queued state. When no download at all is active nothing changes, even for a queued video,
     * because the queue check sits inside the active-downloads branch.
     */
    private void refreshProgressUi() {
        if (VideoDownloadManager.getActiveDownloads() != null && VideoDownloadManager.getActiveDownloads().size() > 0) {
            if (VideoDownloadManager.getActiveDownloads().containsKey(videoModel.getId())) {
                progressLayout.setVisibility(View.VISIBLE);
                // formatFileSize prints 0 for a size of zero or less, such as the -1 URLConnection
                // gives when the server sends no length.
                downloadingText.setText("Downloading " + formatFileSize(videoModel.getFileSize()));
                VideoDownloadManager.getDownload(videoModel.getId()).setCallback(new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        // Progress is applied only while the bar is visible, so after a cancel
                        // hides it, late events leave the bar alone.
                        if (progressLayout.getVisibility() == View.VISIBLE) {
                            downloadProgress.setProgress(progress);
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Hides the bar. The updateDownloadState call below switches the icon to
                        // success, since the file now exists.
                        progressLayout.setVisibility(View.GONE);
                        StatusApi.adClickCount++;
                        // A finished download shows an ad when the shared counter is a multiple of
                        // StatusApi.adClickInterval, separate from the every-second-request rule in
                        // downloadVideo.
                        if(StatusApi.adClickCount%StatusApi.adClickInterval==0){
                            adManager.showInterstitial(0,false);
                        }
                        updateDownloadState();
                    }

                    @Override
                    public void onFailed(final int downloadType) {
                        Snackbar.make(findViewById(R.id.layoutHeaderContainer), "Failed to download", Snackbar.LENGTH_LONG)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        triggerDownload(downloadType);
                                    }
                                })
                                .setActionTextColor(getColorCompat(R.color.white)).show();
                    }
                });

            } else if (VideoDownloadManager.isQueued(videoModel)) {
                // Queued but not yet running: the bar shows text only. No callback is attached
                // until onDownloadStarted triggers another refresh.
                progressLayout.setVisibility(View.VISIBLE);
                downloadingText.setText("Video in queue");
            }
        }
    }

    /**
     * Returns true when getActiveNetworkInfo returns any network, connected or not. Here it only
     * decides whether the related spinner is shown.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Builds the report dialog, adds three radio buttons and shows it. autoDismiss(false) keeps
     * the dialog open on invalid input: no type chosen gives a toast, an empty message puts an
     * error on the text field, and only a complete report cancels the dialog and sends it.
     */
    private void showReportDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Report")
                .customView(R.layout.dialog_report, true)
                .autoDismiss(false)
                .positiveText("OK")
                .negativeText("Cancel");
        reportDialog = builder.build();
        View view = reportDialog.getCustomView();
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupReport);
        final EditText edtMessageReport = (EditText) view.findViewById(R.id.edtMessageReport);
        String[] items = {"Copyright", "Sexual", "Other"};
        try {
            RadioButton radioButton;
            for (int i = 0; i < items.length; i++) {
                radioButton = new RadioButton(this);
                // Each id equals the item's index, so the positive handler maps radioID 0, 1 or 2
                // straight back to a type. getCheckedRadioButtonId returns -1 when nothing is
                // checked.
                radioButton.setId(i);
                radioButton.setText(items[i]);
                radioGroup.addView(radioButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        reportDialog.show();
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                int radioID = radioGroup.getCheckedRadioButtonId();
                String message = edtMessageReport.getText().toString().trim();
                String videoId = videoModel.getId();
                if (radioID == -1) {
                    showToast("Please select any report type");
                } else if (message.equals("")) {
                    edtMessageReport.requestFocus();
                    edtMessageReport.setError("Required");
                } else {
                    dialog.cancel();
                    String report = "";
                    String version = Build.VERSION.RELEASE;
                    // Each type keeps a space on both sides because sendReport joins it directly
                    // to the id.
                    if (radioID == 0) {
                        report = " Copyright ";
                    } else if (radioID == 1) {
                        report = " Sexual ";
                    } else if (radioID == 2) {
                        report = " Other ";
                    }

                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    int apiLevel = Build.VERSION.SDK_INT;
                    String osVersion = Build.VERSION.RELEASE;
                    // The device maker, model, API level and OS release are appended to the user's
                    // text, and the app version is fixed text in the message.
                    reportMessage = "UserMSG:  :" + message
                            + " \n Adress : " +
                            "\n manufacturer : " + manufacturer + " " +
                            "\n model :" + model + " \n" +
                            " API Level :" + apiLevel + " \n " +
                            "OS version :" + osVersion + " \n" +
                            " App version :7.1";

                    sendReport(report, videoId, reportMessage.toString());
                }
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Cancel closes the dialog without sending anything.
                dialog.cancel();
            }
        });

    }

    /**
     * Scales a byte count to the largest 1024-based unit not above it, using log base 1024 to pick
     * the index. 500 gives index 0 and "500 B". 1536 gives log10(1536)/log10(1024) ≈ 1.06, index
     * 1, then 1536/1024 = 1.5 and "1.5 kB". 5242880 gives index 2 and "5 MB". The pattern keeps at
     * most one decimal and groups thousands, using the default locale's separators.
     */
    public String formatFileSize(long size) {
        if (size <= 0)
            return "0";

        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Initialises Analytics and sets an empty callback. Runs on every onResume and in the catch
     * block of onCreate.
     */
    void initAnalytics() {
        Analytics.init();
        Analytics.setCallback(new Analytics.AnalyticsCallback() {
        });
    }

    /**
     * Nothing waits for the ad. downloadVideo and onFinished carry on right after
     * showInterstitial, so closing the ad needs no follow-up.
     */
    @Override
    public void onAdClosed(int position) {

    }

    /**
     * Extracts stream URLs for a YouTube link and plays the one with the requested itag. onCreate
     * asks for 22, any error restarts extraction with 18, and an error with 18 closes the screen.
     */
    @SuppressLint("StaticFieldLeak")
    public void playYoutubeVideo(final String youtubeLink, final int itag) {
        Log.e("VideoViewActivity", "onCreate: yt 1.3");
        // An anonymous subclass that keeps a reference to this activity and gets its result in
        // onExtractionComplete.
        YoutubeExtractor youtubeExtractor = new YoutubeExtractor(this) {


            @Override
            public void onExtractionComplete(SparseArray<YoutubeFile> ytFiles, VideoMeta vMeta) {
                Log.e("VideoViewActivity", "onCreate: yt 1.4");
                // A null map means the extraction failed outright, so the screen closes without
                // trying another itag.
                if (ytFiles == null) {
                    Log.e("VideoViewActivity", "onCreate: yt 1.5");
                    finish();
                    return;
                }
                Log.e("VideoViewActivity", "onCreate: yt 1.6");
                try {
                    Log.e("VideoViewActivity", "onCreate: yt 1.7");
                    YoutubeFile ytFile = ytFiles.get(itag);

                    // fall back to itag 18 when the requested format is missing
                    if ((ytFile == null || ytFile.getUrl() == null)) {
                        Log.e("VideoViewActivity", "onCreate: yt 1.8");
                        Log.e("VideoViewActivity", "onComplation: ytFile null");
                        ytFile = ytFiles.get(18);
                    }
                    Log.e("VideoViewActivity", "onCreate: yt 1.9");

                    // If itag 18 is missing as well, ytFile is null here and the
                    // NullPointerException goes to the catch. For example, asked for 22 with
                    // neither 22 nor 18 present, this pass retries with 18, and that pass meets
                    // the same null and finishes.
                    int yt_height = ytFile.getFormat().getHeight();
                    // Height -1 is accepted, as is 360 or more. A lower stream leaves the screen
                    // with no player and no initData call.
                    if (yt_height == -1 || yt_height >= 360) {
                        Log.e("VideoViewActivity", "onCreate: yt 1.10");
                        formatTag = String.valueOf(ytFile.getUrl());
                        // The stream URL travels in the video date field, which setupPlayer reads
                        // for YouTube entries.
                        videoModel.setVideoDate(formatTag);
                        if (videoModel != null) {
                            Log.e("VideoViewActivity", "onCreate: yt 1.11");
                            // initData runs only now, so setupPlayer finds the stream URL;
                            // FileSizeTask then reads that stream's content length.
                            initData();
                            new FileSizeTask(formatTag).execute();
                            Log.e("VideoViewActivity", "onCreate: yt 1.12");
                        } else {
                            Log.e("VideoViewActivity", "onCreate: yt 1.13");
                            loadVideoById(videoId);
                        }
                    }
                } catch (Exception e) {
                    Log.e("VideoViewActivity", "onCreate: yt 1.14");
                    Log.e("VideoViewActivity", "onComplation: catch" + e.getMessage());
                    // With 18 failing too there is nothing to play, so the screen is closed.
                    if (itag != 18) {
                        playYoutubeVideo(youtubeLink, 18);
                    } else {
                        finish();
                    }
                }
                Log.e("VideoViewActivity", "onCreate: yt 1.15");
                Log.e("VideoViewActivity", "onCreate: yt 1.16");
            }
        };
        youtubeExtractor.extract(youtubeLink, true, false);
    }

    public void sendReport(String reportType, String videoId, String message) {

        new ReportSender(this,
                ReportSender.Method.POST,
                ApiUrls.videoReportUrl,
                ReportParamsBuilder.buildReportParams(reportType + videoId + " " + videoModel.getVideoTitle(), message, ""),
                ReportParamsBuilder.emptyParams(),
                101, true, VideoViewActivity.this
        );
    }

    /**
     * Returns the text after the last slash: a URL ending in /a/clip.mp4 gives clip.mp4. A URL of
     * four characters or fewer gives an empty string. A URL with no slash comes back whole,
     * because lastIndexOf returns -1 and the start becomes 0.
     */
    String lastPathSegment(String url) {
        String segment = "";
        if (url.length() > 4) {
            try {
                segment = url.substring(url.lastIndexOf('/') + 1);
            } catch (Exception e) {
            }
        }
        return segment;
    }

    /**
     * Reads a URL's content length on a background thread and stores it as videoModel's file size,
     * which refreshProgressUi shows as the download size. It opens the URL given to the
     * constructor; the arguments passed to execute are not read.
     */
    private class FileSizeTask extends AsyncTask<String, Void, String> {
        String url;

        FileSizeTask(String url) {
            this.url = url;
        }

        @SuppressWarnings("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            try {
                String myUrl = "";
                if (videoUrl.contains("watch?v=")) {
                    myUrl = videoModel.getVideoDate();
                } else {
                    myUrl = videoModel.getVideoUrl();
                }
                Log.e("VideoViewActivity", "doInBackground: myuuu" + url);

                URL u = new URL(url);
                URLConnection urlConnection = u.openConnection();
                urlConnection.connect();
                Log.e("VideoViewActivity", "doInBackground: setFileSize" + urlConnection.getContentLength());
                // getContentLength returns -1 when no length is sent, which formatFileSize shows
                // as 0. An IOException leaves the earlier size in place.
                videoModel.setFileSize(urlConnection.getContentLength());


            } catch (IOException e) {
                Log.e("VideoViewActivity", "doInBackground: catch" + e.getMessage());
                e.printStackTrace();
            }
            // The task's result value is not used.
            return null;
        }
    }

    /**
     * Fetches related videos from the given URL and appends them to relatedVideos. Each entry in
     * the response's data array becomes a ModelVideoList(1). Every field defaults to an empty
     * string when its key is missing, and getString turns numbers into their text. The spinner is
     * shown when the request goes out and hidden when any response comes back.
     */
    public void loadRelatedVideos(final String url) {
        try {
            if (!(url == "")) {
                AppLogger.getInstance().log("Restorent", url);
                // When AppLogger reports no connection, no request is made.
                if (AppLogger.getInstance().isConnected(VideoViewActivity.this)) {
                    if (isNetworkAvailable()) {
                        relatedProgress.setVisibility(View.VISIBLE);
                    }
                    ApiClient.getInstance().get(url, new ApiCallback() {
                        @Override
                        public void onResponse(int statusCode, Header[] headers, String res) {
                            // The spinner is hidden before parsing, so it clears even when the
                            // body is malformed.
                            relatedProgress.setVisibility(View.GONE);
                            AppLogger.getInstance().log("Res ", res.toString());
                            if (!(res.toString() == "")) {
                                try {
                                    JSONObject jObject = new JSONObject(res);
                                    if (jObject.has("data")) {
                                        JSONArray data_array = new JSONArray();
                                        if (jObject.has("data")) {
                                            data_array = jObject.getJSONArray("data");
                                        }
                                        ArrayList<ModelVideoList> items = new ArrayList<>();
                                        for (int i = 0; i < data_array.length(); i++) {
                                            final ModelVideoList detailModel = new ModelVideoList(1);
                                            JSONObject obj_data = data_array.getJSONObject(i);
                                            String response_id = "";
                                            String response_cat_id = "";
                                            String response_user_id = "";
                                            String response_user_name = "";
                                            String response_video_type = "";
                                            String response_video_title = "";
                                            String response_video_url = "";
                                            String response_video_id = "";
                                            String response_video_dur = "";
                                            String response_tags = "";
                                            String response_total_views = "";
                                            String response_rate_avg = "";
                                            String response_total_rate = "";
                                            String response_cid = "";
                                            String response_category_name = "";
                                            String response_downloads = "";

                                            if (obj_data.has("downloads")) {
                                                response_downloads = obj_data.getString("downloads");
                                            }
                                            if (obj_data.has("id")) {
                                                response_id = obj_data.getString("id");
                                            }
                                            if (obj_data.has("cat_id")) {
                                                response_cat_id = obj_data.getString("cat_id");
                                            }
                                            if (obj_data.has("user_id")) {
                                                response_user_id = obj_data.getString("user_id");
                                            }
                                            if (obj_data.has("user_name")) {
                                                response_user_name = obj_data.getString("user_name");
                                            }
                                            if (obj_data.has("video_type")) {
                                                response_video_type = obj_data.getString("video_type");
                                            }
                                            if (obj_data.has("video_title")) {
                                                response_video_title = obj_data.getString("video_title");
                                            }
                                            if (obj_data.has("video_url")) {
                                                response_video_url = obj_data.getString("video_url");
                                            }
                                            if (obj_data.has("video_id")) {
                                                response_video_id = obj_data.getString("video_id");
                                            }
                                            if (obj_data.has("video_duration")) {
                                                response_video_dur = obj_data.getString("video_duration");
                                            }
                                            if (obj_data.has("tags")) {
                                                response_tags = obj_data.getString("tags");
                                            }
                                            if (obj_data.has("total_views")) {
                                                response_total_views = obj_data.getString("total_views");
                                            }
                                            if (obj_data.has("rate_avg")) {
                                                response_rate_avg = obj_data.getString("rate_avg");
                                            }
                                            if (obj_data.has("total_rate")) {
                                                response_total_rate = obj_data.getString("total_rate");
                                            }
                                            if (obj_data.has("cid")) {
                                                response_cid = obj_data.getString("cid");
                                            }
                                            if (obj_data.has("category_name")) {
                                                response_category_name = obj_data.getString("category_name");
                                            }


                                            detailModel.setId(response_id);
                                            detailModel.setCatId(response_cat_id);
                                            detailModel.setUserId(response_user_id);
                                            detailModel.setUserName(response_user_name);
                                            detailModel.setVideoType(response_video_type);
                                            detailModel.setVideoTitle(response_video_title);
                                            detailModel.setVideoUrl(response_video_url);
                                            detailModel.setVideoId(response_video_id);
                                            detailModel.setVideoDuration(response_video_dur);
                                            detailModel.setTags(response_tags);
                                            detailModel.setTotalViews(response_total_views);
                                            detailModel.setRateAvg(response_rate_avg);
                                            detailModel.setTotalRate(response_total_rate);
                                            detailModel.setCid(response_cid);
                                            detailModel.setCategoryName(response_category_name);
                                            detailModel.setDownloads(response_downloads);
                                            items.add(detailModel);

                                        }
                                        // New rows are appended, not swapped in. The adapter holds
                                        // this same list, so notifyDataSetChanged shows them.
                                        relatedVideos.addAll(items);
                                        relatedAdapter.notifyDataSetChanged();

                                        // This check runs after the append, so the toast shows
                                        // only when both this response and any earlier results are
                                        // empty.
                                        if (relatedVideos.isEmpty()) {
                                            relatedProgress.setVisibility(View.GONE);
                                            Toast.makeText(VideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } catch (JSONException ex) {
                                    // A malformed body is logged and leaves the list as it was.
                                    Log.e("VideoViewActivity", "onSuccess:  catch (JSONException" + ex.getMessage());
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        } catch (Exception exeption) {
            // Any other exception, such as one thrown while starting the request, is logged, and
            // the screen goes on without related videos.
            Log.e("VideoViewActivity", "serverRequest:catch" + exeption.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true the back press ends here and the activity stays open.
        if (!JZVideoPlayer.backPress()) {
            // When MyApplication.isEnabled() is false, RomanticMainActivity is started before this
            // screen finishes, so back leads there.
            if(!MyApplication.isEnabled()){
                Intent i = new Intent(this, RomanticMainActivity.class);
                startActivity(i);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StringBuilder sb = new StringBuilder();
        sb.append(newConfig.orientation);
        sb.append("");
        if (newConfig.orientation != 1) {
            int i = newConfig.orientation;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked before the intent, so after a recreate from loadVideoById the
        // fetched model is used, not the one the intent carried.
        if (savedInstanceState != null) {
            videoModel = (ModelVideoList) savedInstanceState.getSerializable("video_model");
            videoId = savedInstanceState.getString("video_id");
        } else {
            videoModel = (ModelVideoList) getIntent().getSerializableExtra("video_model");
            videoId = getIntent().getStringExtra("video_id");
        }

        // With neither a model nor an id, nothing is built and the activity has no content view.
        if (videoModel != null || !TextUtils.isEmpty(videoId)) {
            try {

                setContentView(R.layout.activity_video_view);
                final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                this.setSupportActionBar(toolbar);
                toolbar.bringToFront();
                this.setSupportActionBar(toolbar);
                getSupportActionBar().setTitle("");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // The toolbar's navigation icon finishes the activity directly, skipping the
                // player check in onBackPressed.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_more_vert_black_24dp));
                sessionStore = new AppPreferences(this);
                historyStore = new VideoDatabaseHelper(this);

                try {
                    // With a null videoModel this throws and is swallowed. The YouTube branch
                    // below works out the same value again.
                    String temp = lastPathSegment(videoModel.getVideoUrl());
                    fileName = videoModel.getVideoTitle() + temp.substring(temp.lastIndexOf("."));
                } catch (Exception e) {

                }

                requestHelper = new ApiRequestHelper(this);
                LinearLayoutManager verticalManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                relatedRecycler = (RecyclerView) findViewById(R.id.recyclerViewRelated);
                relatedRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this);
                relatedRecycler.setLayoutManager(verticalManager);

                downloadingText = (TextView) findViewById(R.id.txtDownloadingTextDetails);
                relatedAdapter = new RelatedVideoAdapter(this, relatedVideos);
                relatedRecycler.setAdapter(relatedAdapter);
                // Nested scrolling is turned off, so the list scrolls with the surrounding layout
                // instead of on its own.
                relatedRecycler.setNestedScrollingEnabled(false);

                progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
                shareDownloadLayout = (LinearLayout) findViewById(R.id.RRsharedownload);
                downloadProgress = (NumberProgressBar) findViewById(R.id.progressBarDownloadNumber);
                cancelDownloadButton = (ImageView) findViewById(R.id.imgCancelDownload);

                // Status bar colouring needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
                // and translucency cleared for setStatusBarColor to take effect.
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.dark));
                }
                overflowMenuView = findViewById(R.id.layoutOverFlowMenu);
                homeLayout = findViewById(R.id.layoutHome);
                headerContainer = findViewById(R.id.layoutHeaderContainer);
                thumbImage = (ImageView) findViewById(R.id.imageViewThumbDetails);
                downloadAnimation = (LottieAnimationView) findViewById(R.id.imgDownloadVideoDetails);
                downloadViewButton = (ImageView) findViewById(R.id.imgdownloadview);
                shareWhatsappButton = (ImageView) findViewById(R.id.imgShareWhatsandroid);
                playIcon = (ImageView) findViewById(R.id.imgPlayIco);

                player = (StatusVideoPlayer) findViewById(R.id.videoplayerDetails);
                // Stays hidden until setupPlayer runs, which for YouTube entries happens only
                // after extraction.
                player.setVisibility(View.INVISIBLE);
                orientationListener = new OrientationEventListener(getApplicationContext()) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        // If the setting is missing, autoRotationOn stays 0 and the rotation
                        // handling is skipped.
                        int autoRotationOn = 0;
                        try {
                            autoRotationOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                        }

                        // check if auto rotation is enabled
                        if (autoRotationOn == 1 && !fullScreen) {
                            boolean isPortrait = isNearPortrait(orientation);
                            // Turning to landscape returns the state to 0 and turning back to
                            // portrait moves it to 1, so each transition runs once instead of on
                            // every sensor event.
                            if (!isPortrait &&
                                    orientationState == 1) {
                                orientationState = 0;
                                // The numbers are JZVideoPlayer values. onEvent(7) is sent, then
                                // fullscreen starts, only when both the state test and the screen
                                // test pass.
                                if (player.currentState == 3 && player.currentScreen != 2) {
                                    player.onEvent(7);
                                    player.startWindowFullscreen();
                                }

                            } else if (isPortrait && (orientationState == 0)) {
                                // orientationState starts at 0, so the first near-portrait reading
                                // after the listener is enabled also lands here and calls
                                // backPress once.
                                orientationState = 1;
                                JZVideoPlayer.backPress();
                            }
                        }
                    }
                };

                titleText = (TextView) findViewById(R.id.txtVideoTitleDetails);
                // A marquee scrolls only on a selected view, so the single-line title with MARQUEE
                // ellipsize scrolls when it is too long.
                titleText.setSelected(true);
                titleText.setSingleLine(true);
                titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                categoryText = (TextView) findViewById(R.id.txtCategoryAndViewCountDetails);
                downloadCountText = (TextView) findViewById(R.id.txttotaldownloads);

                whatsappAction = (ImageView) findViewById(R.id.imgWhtasandroidAction);

                instagramAction = (ImageView) findViewById(R.id.imgInstragramAction);

                facebookAction = (ImageView) findViewById(R.id.imgFacebookAction);

                messengerAction = (ImageView) findViewById(R.id.imgMessengerAction);

                hikeAction = (ImageView) findViewById(R.id.imgHikeAction);

                shareAction = (ImageView) findViewById(R.id.imgShareAction);

                relatedProgress = (ProgressBar) findViewById(R.id.progressBarRelatednew);

                // Ads are set up before the branch below because downloadVideo uses adManager
                // whichever path builds the screen.
                initAds();
                if (videoModel != null) {
                    // URLs containing watch?v= take the YouTube path and leave initData to
                    // extraction. Every other URL is built at once.
                    if (videoModel.getVideoUrl().contains("watch?v=")) {
                        try {
                            Log.e("VideoViewActivity", "onCreate: yt 1.0");
                            videoUrl = videoModel.getVideoUrl();
                            String youtubeLink = videoUrl;
                            Log.e("VideoViewActivity", "onCreate: yt 1.1");
                            if (youtubeLink != null &&
                                    (youtubeLink.contains("://youtu.be/") ||
                                            youtubeLink.contains("youtube.com/watch?v="))) {
                                videoUrl = youtubeLink;
                                Log.e("VideoViewActivity", "onCreate: yt 1.2 ");

                                if (VideoUtils.shareMessage != null) {
                                    VideoUtils.shareMessage = "";
                                }
                                playYoutubeVideo(videoUrl, 22);
                            }

                            String temp = lastPathSegment(videoModel.getVideoUrl());
                            fileName = videoModel.getVideoTitle() + temp.substring(temp.lastIndexOf("."));
                        } catch (Exception e) {
                            Log.e("VideoViewActivity", "onCreate: catch yt" + e.getMessage());
                        }
                    } else {
                        initData();
                    }
                } else {
                    // The screen is built again once the video arrives.
                    loadVideoById(videoId);
                    return;
                }
                // Runs on both paths with the model's own URL. For YouTube entries that is the
                // watch page, and extraction later starts a second task with the stream URL; both
                // write the same field.
                new FileSizeTask(videoModel.getVideoUrl()).execute();

                // Underscores become spaces before title casing, so my_love_song shows as My Love
                // Song.
                titleText.setText(toTitleCase(videoModel.getVideoTitle().replace("_", " ")));
                categoryText.setText(StatusApi.formatViews(videoModel.getTotalViews()));
                downloadCountText.setText(StatusApi.formatDownloads(videoModel.getDownloads()));
                if (isNetworkAvailable()) {
                    relatedProgress.setVisibility(View.VISIBLE);
                } else {
                    relatedProgress.setVisibility(View.GONE);
                }
                // The related query sends the encoded title followed by the id parameter.
                String urlname = StatusApi.relatedUrl + Uri.encode(videoModel.getVideoTitle()) + "&id=" + videoModel.getId();
                loadRelatedVideos(urlname);

                // updateDownloadState binds this same button. Whichever binding runs last is kept,
                // and both use action 1 with a 2000 ms lock.
                shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isClickLocked) {
                            isClickLocked = true;
                            triggerDownload(1);
                            unlockClickAfter(2000);
                        }
                    }
                });

                // The listener is enabled only when the device can detect orientation; onDestroy
                // disables it.
                if (orientationListener.canDetectOrientation()) {
                    try {
                        orientationListener.enable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                // Any failure while building is logged and only analytics is initialised; the
                // activity stays open.
                Log.e("VideoViewActivity", "onCreate: catch" + ex.getMessage());
                initAnalytics();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sensor stays registered until the listener is disabled.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item goes through onBackPressed, so it gets the same player and
                // main-screen handling as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player when the screen leaves the foreground. onResume does not restart
        // playback.
        JZVideoPlayer.releaseAllVideos();
        // This needs the matching registerReceiver from onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(shareReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 3 is handled. A grant does nothing further here, while a denial shows
        // a toast and the action is not retried.
        switch (requestCode) {
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAnalytics();
        registerReceiver(shareReceiver, DownloadShareReceiver.FILTER);
        // registerQueueListener reads videoModel, so it is skipped while the model is still being
        // fetched by id.
        if (videoModel != null) {
            registerQueueListener();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads both keys back. video_id is stored with putSerializable, and because the
        // value is a String, getString can read it.
        outState.putSerializable("video_model", videoModel);
        outState.putSerializable("video_id", videoId);
    }
}
