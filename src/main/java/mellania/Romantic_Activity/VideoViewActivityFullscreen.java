/*
 * Plays one status video and lets the user share it, download it, report it and browse related
 * videos. onCreate reads a ModelVideoList from saved state or the intent, or fetches it by id and
 * recreates the screen. For watch?v= links, YoutubeExtractor runs first and setVideoDate stores
 * the stream URL before setupVideoScreen starts StatusVideoPlayer. Share and download taps pass
 * the clickGuard flag into downloadOrShare, which shares a saved file or starts or queues a
 * VideoDownloadManager download whose callbacks drive the progress bar. An orientation listener
 * moves the player in and out of fullscreen, and related videos load from the server into an
 * animated horizontal list.
 */
package mellania.Romantic_Activity;

import cz.msebera.android.httpclient.Header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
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

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.Romantic_utils.ApiUrls;
import mellania.Romantic_utils.MyApplication;
import mellania.Romantic_utils.ReportParamsBuilder;
import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.Utility.AppPreferences;
import mellania.Utility.VideoUtils;
import mellania.adapter.RelatedVideoAdapter2;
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
import mellania.model.ModelVideoList;

/**
 * Acts as the AdDisplayManager listener through onAdClosed, which does nothing. All screen state
 * lives in instance fields, so a recreate rebuilds the screen from the model saved in
 * onSaveInstanceState.
 */
public class VideoViewActivityFullscreen extends BaseActivity implements AdDisplayManager.AdCompletionListener {

    /**
     * fileName becomes the video title plus the extension of the URL's last path segment: title
     * Love and URL .../v/clip.mp4 give Love.mp4. If that segment has no dot, substring(-1) throws,
     * the catch swallows it, and fileName keeps its old value. initPlayer sets cacheKey to the
     * segment itself, clip.mp4 here.
     */
    private String fileName = "", cacheKey = "", fileLabel = "";
    private ApiRequestHelper shareHelper;
    /**
     * Id read from the intent or saved state. It is used only when no model arrived, to fetch the
     * record through loadVideoById.
     */
    private String videoId;

    private RecyclerView relatedRecycler;
    private RelatedVideoAdapter2 relatedAdapter;

    ImageView thumbImage;
    TextView titleText;
    TextView categoryText;
    NumberProgressBar downloadProgress;
    ImageView cancelDownloadButton;
    ImageView facebookButton;
    ImageView whatsappShareButton, whatsappActionButton, instagramButton, messengerButton, hikeButton, shareButton;
    LinearLayout progressLayout, shareDownloadLayout;
    TextView downloadStatusText;


    ImageView downloadViewButton;
    ImageView playIcon;
    /**
     * The video on screen. It can come from the intent, from saved state or from a server fetch.
     * playYoutube writes the extracted stream URL into its date field, and initPlayer and
     * ContentLengthTask read it back from there.
     */
    ModelVideoList videoModel;
    StatusVideoPlayer videoPlayer;
    AdDisplayManager adManager;
    View homeButton, overflowButton, headerContainer;
    LottieAnimationView downloadLottie;
    boolean hasStartedPlayback = false;

    private AppPreferences preferences;
    /**
     * Backing list shared with relatedAdapter. loadRelatedVideos appends to it and the item click
     * indexes into it, so adapter positions line up with this list.
     */
    private ArrayList<ModelVideoList> relatedVideos = new ArrayList<>();
    private View relatedToggle;
    /**
     * Relative folder path joined with the platform separator, giving Video/Video Status App on
     * Android.
     */
    public static final String VIDEO_FOLDER = "Video" +File.separator+ "Video Status App";
    private boolean clickLocked = false;
    /**
     * Copied from videoModel.fullScreen in setupVideoScreen. While it is true, the orientation
     * listener ignores rotation.
     */
    boolean fullscreenFlag = false;
    int currentIndex = 0;

    /**
     * Holds 0 or 1 and starts at 0, as an int field does. Because of that start value, the first
     * portrait-range reading moves it to 1 and calls JZVideoPlayer.backPress() once.
     */
    private int orientationState;
    private OrientationEventListener myOrientationEventListener;
    /**
     * Shared by every share and download listener. The first tap sets it and resetClickLock clears
     * it after a delay. Any tap on any of those buttons inside that window is dropped, not only
     * repeats of the same button.
     */
    private boolean clickGuard = false;
    private VideoDatabaseHelper viewHistory;
    /**
     * Registered in onResume and unregistered in onPause, so it receives broadcasts only while the
     * screen is in front.
     */
    private final DownloadShareReceiver shareReceiver = new DownloadShareReceiver(this);
    private String queueTag = null;

    /**
     * Length in milliseconds of the related-list toggle rotation and slide.
     */
    private int animDuration = 300;

    /**
     * expandRelated animates from 0 to -scrollOffset and sets the recycler's top padding to
     * basePaddingTop plus the animated value; collapseRelated runs the same range backwards. With
     * both values at 0, the translation and padding stay at 0 the whole time.
     */
    private int scrollOffset = 0;
    private int basePaddingTop = 0;

    private LinearLayoutManager linearLayoutManager;

    TextView downloadCountText;
    /**
     * loadingProgress shows while a stream URL is being extracted and is hidden just before
     * playback starts. relatedProgress covers the related-list request.
     */
    ProgressBar loadingProgress, relatedProgress;

    /**
     * Puts the slide-right layout animation on the recycler, forces a rebind with
     * notifyDataSetChanged so every child is laid out again, and schedules the animation for that
     * layout pass. getAdapter() must be non-null, which holds once onCreate has set
     * relatedAdapter.
     */
    private void slideInRecycler(RecyclerView recyclerView) {
        LayoutAnimationController dx = AnimationUtils.loadLayoutAnimation(
                recyclerView.getContext(),
                R.anim.layout_animation_slide_right
        );

        recyclerView.setLayoutAnimation(dx);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }




    /**
     * Records the view in history, reports a view count, then shows and starts the player. The
     * fetch task tagged views is the primary one for watch links and the secondary one otherwise,
     * and either runs asynchronously through execute().
     */
    private void initPlayer() {
        viewHistory.addToHistory(videoModel);
        if (sourceUrl.contains("youtube.com/watch?v=")) {
            Log.e("VideoViewActivity", "initPlayer: inview if" + videoModel.getId());
            VideoUtils.PrimaryFetchTask primaryFetchTask = new VideoUtils.PrimaryFetchTask(this, videoModel.getVideoId(), "views");
            primaryFetchTask.execute();
        } else {
            Log.e("VideoViewActivity", "initPlayer: inview else");
            VideoUtils.SecondaryFetchTask secondaryFetchTask = new VideoUtils.SecondaryFetchTask(this, videoModel.getVideoId(), "views");
            secondaryFetchTask.execute();
        }

        videoPlayer.setVisibility(View.VISIBLE);

        // Each tap on the thumbnail or play button asks viewHistory to add the video again, on top
        // of the call at the start of this method.
        videoPlayer.setOnThumbOrPlayButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHistory.addToHistory(videoModel);
            }
        });


        loadThumbnail();

        // A saved file that exists and is non-empty plays from disk. Otherwise watch links use the
        // extracted stream URL kept in the date field, and other videos use their own URL. An
        // empty file at that path is passed over in favour of the remote source.
        File videoFile = VideoUtils.getVideoFile(videoModel);
        Uri videoUri;

        if (videoFile != null && videoFile.exists() && videoFile.length() > 0) {
            videoUri = Uri.fromFile(videoFile);
        } else {
            String urlForCache = videoModel.getVideoUrl();
            cacheKey = urlForCache.substring(urlForCache.lastIndexOf("/") + 1);

            if (sourceUrl.contains("youtube.com/watch?v=")) {
                urlForCache = videoModel.getVideoDate();
            } else {
                urlForCache = videoModel.getVideoUrl();
            }
            videoUri = Uri.parse(urlForCache);
        }
        videoPlayer.setUp(videoUri.toString(), 0, new Object[]{""});

        videoPlayer.loop = true;

        videoPlayer.startVideo();

        Log.e("VideoViewActivity", "initPlayer: jcVideoPlayer" + videoPlayer.currentState);
    }


    /**
     * Loads the thumbnail into the player's own thumbImageView. The request uses the application
     * context, so Glide ties it to the application's lifecycle rather than this activity's.
     * sourceUrl must already be set, which means onCreate's watch?v= check has to run first.
     */
    private void loadThumbnail() {
        RequestBuilder request;

        // The thumbnail comes from getVideoThumbig() for watch?v= sources, and from the video URL
        // plus ".jpg" otherwise. The placeholder shows until it loads.
        if (sourceUrl.contains("youtube.com/watch?v=")) {
            request = Glide.with(getApplicationContext()).load(videoModel.getVideoThumbig());
            request.apply(new RequestOptions().placeholder(R.drawable.placeholder).dontAnimate())
                    .into(videoPlayer.thumbImageView);
        } else {
            request = Glide.with(getApplicationContext()).load(videoModel.getVideoUrl() + ".jpg");
            request.apply(new RequestOptions().placeholder(R.drawable.placeholder).dontAnimate())
                    .into(videoPlayer.thumbImageView);
        }
    }

    /**
     * Plays the slide-down layout animation, then sets the recycler GONE in the same call right
     * after scheduling it. Hiding does not wait for the animation to finish.
     */
    private void slideOutRecycler(RecyclerView recyclerView) {
        LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(
                recyclerView.getContext(),
                R.anim.layout_animation_slide_down
        );
        recyclerView.setLayoutAnimation(anim);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

        recyclerView.setVisibility(View.GONE);

    }

    /**
     * Wires the player overlay buttons and the action row to shareVideo, each with a fixed action
     * code. The overlay sends 1, 2 and 3; the action row sends 2, 3, 5 and 4; shareButton sends 6.
     * The same code from the overlay or the row leads to the same behavior, and each handler holds
     * clickGuard for 2000 ms.
     */
    private void setupShareActions() {
        try {
            videoPlayer.shareWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(1);
                    resetClickLock(2000);
                }
            });

            videoPlayer.shareInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(2);
                    resetClickLock(2000);
                }
            });

            videoPlayer.shareFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(3);
                    resetClickLock(2000);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(6);
                    resetClickLock(2000);
                }
            });

            findViewById(R.id.imgInstragramAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(2);
                    resetClickLock(2000);

                }
            });

            findViewById(R.id.imgFacebookAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(3);
                    resetClickLock(2000);
                }
            });

            findViewById(R.id.imgMessengerAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(5);
                    resetClickLock(2000);
                }
            });

            findViewById(R.id.imgHikeAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(4);
                    resetClickLock(2000);
                }
            });
        } catch (Exception e) {
            // An exception while wiring one listener, such as a missing view, skips every listener
            // after it in this try block, and the screen carries on without them.
            e.printStackTrace();
        }
    }


    /**
     * Rotates the toggle to 180 degrees, which the toggle's click handler reads as the expanded
     * state. Over animDuration it also animates the toggle's translation and the recycler's top
     * padding from 0 to -scrollOffset.
     */
    private void expandRelated() {

        relatedToggle.animate()
                .rotation(180f)
                .setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);


                    }
                }).start();

        ValueAnimator animator = ValueAnimator.ofFloat(0, -scrollOffset);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                relatedToggle.setTranslationY((float) animation.getAnimatedValue());
                setRelatedTopPadding((int) (basePaddingTop + (float) animation.getAnimatedValue()));
                // Runs on every animation frame, so the slide-out animation restarts each frame.
                // The recycler is already GONE after the first frame's call.
                slideOutRecycler(relatedRecycler);
            }
        });
        animator.start();

    }


    /**
     * Readings below 45 or above 315 degrees count as portrait: 44 and 316 are portrait, while 45
     * and 315 are not.
     */
    private boolean isNearPortrait(int degrees) {
        return degrees < 45 || degrees > 315;
    }

    /**
     * Capitalizes the first letter of each run of letters and lowercases the rest of the run,
     * leaving other characters alone: hELLO wORLD-2x becomes Hello World-2X. Replacements hold
     * only letters, so appendReplacement's handling of $ and backslash never applies. An empty
     * input gives an empty result.
     */
    private String toTitleCase(String input) {
        StringBuffer sb = new StringBuffer();
        Pattern wordBoundary = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = wordBoundary.matcher(input);
        while (m.find()) {
            m.appendReplacement(sb,
                    m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        return m.appendTail(sb).toString();
    }

    /**
     * Reverses expandRelated. The toggle rotates back to 0, and translation and padding run from
     * -scrollOffset to 0. Only when that animation ends is the recycler slid in and made visible
     * again.
     */
    private void collapseRelated() {
        relatedToggle.animate()
                .rotation(0f)
                .setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                }).start();

        ValueAnimator animator = ValueAnimator.ofFloat(-scrollOffset, 0);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                relatedToggle.setTranslationY((float) animation.getAnimatedValue());
                setRelatedTopPadding((int) (basePaddingTop + (float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                slideInRecycler(relatedRecycler);
                relatedRecycler.setVisibility(View.VISIBLE);

            }
        });
        animator.start();

    }

    /**
     * Passes the action code through unchanged. Every share and download button ends here, and so
     * do the Retry actions.
     */
    private void shareVideo(final int actionType) {
        downloadOrShare(actionType);
    }

    /**
     * Builds the playback screen. An exception anywhere in setupVideoScreen is logged and closes
     * the activity.
     */
    private void initVideo() {
        try {
            setupVideoScreen();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VideoViewActivity", "initData: catch" + e.getMessage());
            finish();
        }
    }


    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_VIDEO_PERMISSIONS = 3;


    /**
     * Handles every share or download tap, in a fixed order. The ad counter and the download stat
     * update run before any check, so they count a tap even when a download is already running or
     * the file is only shared. Next, a running download for this id stops the flow with a toast. A
     * saved file is shared at once. Otherwise the video is downloaded or queued, provided the
     * device is online.
     */
    private void downloadOrShare(final int action) {

        StatusApi.adClickCount++;

        // adClickCount is shared with onFinished, which uses adClickInterval as its modulus. Here an
        // interstitial shows on every second call: 2, 4, 6 and so on.
        if (StatusApi.adClickCount % 2 == 0) {
            adManager.showInterstitial(0, false);
        }

        if (sourceUrl.contains("youtube.com/watch?v=")) {
            VideoUtils.PrimaryFetchTask primaryFetchTask = new VideoUtils.PrimaryFetchTask(this, videoModel.getVideoId(), "updateviddownload");
            primaryFetchTask.execute();

        } else {
            VideoUtils.SecondaryFetchTask secondaryFetchTask = new VideoUtils.SecondaryFetchTask(this, videoModel.getVideoId(), "updateviddownload");
            secondaryFetchTask.execute();
        }

        if (VideoDownloadManager.isDownloading(videoModel.getId())) {
            showToast("Please wait until video download");
            return;
        }
        File localVideo = VideoUtils.getVideoFile(videoModel);

        // Here exists() alone is enough to share the file, whereas initPlayer also requires a
        // non-zero length before playing from disk.
        if (localVideo != null && localVideo.exists()) {
            VideoUtils.shareVideo(this, action, videoModel);
            return;
        }


        if (VideoUtils.isNetworkConnected(this)) {

            // Both stat calls run before the queue decision. With 0 or 1 downloads active the
            // video starts at once; with 2 or more it waits in the queue. This path therefore
            // starts a download only while fewer than 2 are active.
            VideoUtils.fetchVideoDownloads(videoModel.getId());
            VideoUtils.updateDownloadStats(VideoViewActivityFullscreen.this);
            if (VideoDownloadManager.getActiveDownloads().size() >= 2) {
                // online queue
                VideoDownloadManager.enqueue(videoModel);
                showToast("Video added in queue");
                downloadStatusText.setText("Video in queue");

            } else {
                // online start download
                VideoDownloadManager.startDownload(videoModel, action, viewHistory, queueTag);
            }
            // The progress row appears at 0 for both a started and a queued download.
            // updateDownloadProgress fills in the text and the progress when the manager reports a
            // start.
            progressLayout.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(0);
        } else {
            //show Snacbar
            Snackbar.make(findViewById(R.id.layoutHeaderContainer), "No internet connectivity", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                public void onClick(View v) {
                    // Retry runs the whole of shareVideo again, so the ad counter and the stat
                    // request advance once more with each retry.
                    shareVideo(action);
                }
            }).setActionTextColor(getColorCompat(R.color.white)).show();
        }
    }


    /**
     * Fetches the video record from the contents/<id> path. On success it replaces videoModel and
     * recreates the activity.
     */
    private void loadVideoById(String id) {
        RequestParams params = new RequestParams();

        String path = "contents/" + id;
        VideoUtils.sendGetRequest(path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status flag is read into a variable named error, and the record is used
                    // only when that flag is false. A response with status false and a data object
                    // is parsed; status true does nothing. A missing status or data key throws a
                    // JSONException, which the catch below swallows.
                    Boolean error = jsonObject.getBoolean("status");
                    if (!error) {

                        JSONObject vid = jsonObject.getJSONObject("data");

                        // The fetched record replaces videoModel, and recreate builds the whole
                        // screen again from it, kept by onSaveInstanceState.
                        videoModel = new ModelVideoList(2);

                        VideoUtils.parseVideoDetails(vid, videoModel);

                        recreate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable throwable) {
                // A failed request hides the related-list spinner and shows a toast. videoModel
                // stays as it was.
                throwable.printStackTrace();
                relatedProgress.setVisibility(View.GONE);
                showToast("Failed to load please try again");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Set to the video URL by onCreate when that URL contains watch?v=, and left empty otherwise.
     * initPlayer, loadThumbnail, downloadOrShare and ContentLengthTask all branch on it to choose
     * between the extracted stream and the direct URL.
     */
    String sourceUrl = "";

    /**
     * Prepares everything that depends on a loaded model. It must run after onCreate has found the
     * views. For watch links it must also run after playYoutube has stored the stream URL, because
     * initPlayer reads that URL.
     */
    private void setupVideoScreen() {

        // Five fixed spellings in the title decide fullscreen mode. Love Full Screen Status
        // matches, while FULL SCREEN and Full-screen do not.
        if (videoModel.getVideoTitle().contains("full screen") || videoModel.getVideoTitle().contains("Full screen") || videoModel.getVideoTitle().contains("Full Screen") || videoModel.getVideoTitle().contains("Fullscreen") || videoModel.getVideoTitle().contains("fullscreen")) {
            videoModel.fullScreen = true;
        } else {
            videoModel.fullScreen = false;
        }
        fullscreenFlag = videoModel.fullScreen;
        if (fullscreenFlag) {
            // JZVideoPlayer.FULLSCREEN_ORIENTATION mirrors fullscreenFlag as 1 (portrait) or 0
            // (landscape) and is set before the player is prepared below.
            JZVideoPlayer.FULLSCREEN_ORIENTATION = 1;
        } else {
            JZVideoPlayer.FULLSCREEN_ORIENTATION = 0;
        }

        // Clears any progress display before updateDownloadIcon reads the download state again.
        progressLayout.setVisibility(View.GONE);
        downloadProgress.setMax(100);
        downloadProgress.setProgress(0);

        relatedAdapter.notifyDataSetChanged();

        initPlayer();

        // updateDownloadIcon ends by calling observeDownloads, which attaches progress to a
        // download already running for this id.
        updateDownloadIcon();
        setupShareActions();
        setupOverflowMenu();

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(VideoViewActivityFullscreen.this.getApplicationContext(), RomanticMainActivity.class);
                // With CLEAR_TOP, an instance of the main activity already in the task is brought
                // forward, and the activities above it, this one included, are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                VideoViewActivityFullscreen.this.startActivity(intent);

            }
        });
        relatedAdapter.setClickListener(new RelatedVideoAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps on a null item, an item without an id, or the video already showing are
                // ignored. Any other tap opens a fresh instance of this activity on top, carrying
                // the tapped model, and then calls onAdTrigger.
                ModelVideoList tappedVideo = relatedVideos.get(position);
                if (tappedVideo != null && tappedVideo.getId() != null && !tappedVideo.getId().equals(videoModel.getId())) {

                    Intent in = new Intent(VideoViewActivityFullscreen.this, VideoViewActivityFullscreen.class);
                    in.putExtra("video_model", tappedVideo);
                    VideoViewActivityFullscreen.this.startActivity(in);
                    VideoUtils.onAdTrigger(VideoViewActivityFullscreen.this);
                }
            }
        });


    }

    /**
     * Changes only the top padding and keeps the other three sides as they are.
     */
    private void setRelatedTopPadding(int padding) {
        relatedRecycler.setPadding(
                relatedRecycler.getPaddingLeft(),
                padding,
                relatedRecycler.getPaddingRight(),
                relatedRecycler.getPaddingBottom()
        );
    }


    /**
     * Ad-close callback from AdDisplayManager. Nothing follows an interstitial closing on this
     * screen.
     */
    @Override
    public void onAdClosed(int position) {
    }

    /**
     * Creates the ad manager with this activity as its listener. onCreate calls this before any
     * button is wired, so adManager is set by the time downloadOrShare or onFinished use it.
     */
    private void initAds() {
        adManager = new AdDisplayManager(this, this);
        adManager.loadInterstitial(false);

    }

    /**
     * Clears clickGuard after i milliseconds: 2000 for share taps and 500 for the download icon,
     * so any further tap within that time is ignored. new Handler() binds to the calling thread's
     * looper, which is the main thread for these click listeners.
     */
    private void resetClickLock(final int i) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickGuard = false;
            }
        }, i);

    }


    /**
     * Registers a start listener so a download that begins later gets its progress callback. It
     * then checks right away for a download already active for this video, such as one started on
     * an earlier visit to the screen.
     */
    private void observeDownloads() {
        VideoDownloadManager.setListener(new VideoDownloadManager.DownloadStartListener() {
            @Override
            public void onDownloadStarted(ModelVideoList downloadedVideo) {
                updateDownloadProgress();

            }
        });
        updateDownloadProgress();

    }


    /**
     * Shows the success animation when a saved file exists and the download animation otherwise,
     * then wires the download icon, the share button and the cancel button. It runs again after a
     * cancel or a finished download, so the icon follows the file on disk.
     */
    private void updateDownloadIcon() {
        File localVideo = VideoUtils.getVideoFile(videoModel);

        if (localVideo != null && localVideo.exists()) {
            downloadLottie.setAnimation(R.raw.success);
        } else {
            downloadLottie.setAnimation(R.raw.download_icon);
        }

        downloadLottie.playAnimation();
        downloadLottie.loop(true);
        downloadLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuard) return;
                clickGuard = true;
                shareVideo(0);
                resetClickLock(500);

            }
        });

        whatsappShareButton.setBackgroundResource(VideoUtils.getRippleBackgroundId(VideoViewActivityFullscreen.this));

        // Same behavior as the handler set near the end of onCreate; setOnClickListener keeps
        // whichever was set last.
        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuard) return;
                clickGuard = true;
                shareVideo(1);
                resetClickLock(2000);

            }
        });

        cancelDownloadButton.setBackgroundResource(VideoUtils.getRippleBackgroundId(VideoViewActivityFullscreen.this));

        // Cancel handles two cases. A running download is cancelled and the file at the video's
        // path is deleted; a queued video is taken out of the queue. With neither, the tap does
        // nothing, not even the icon refresh.
        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoDownloadManager.isDownloading(videoModel.getId())) {
                    VideoDownloadManager.cancel(videoModel);
                    progressLayout.setVisibility(View.GONE);
                    downloadProgress.setProgress(0);

                    File localVideo = VideoUtils.getVideoFile(videoModel);

                    if (localVideo != null && localVideo.exists()) {
                        localVideo.delete();
                    }

                } else {
                    if (VideoDownloadManager.isQueued(videoModel)) {
                        VideoDownloadManager.dequeue(videoModel);
                        progressLayout.setVisibility(View.GONE);
                        downloadProgress.setProgress(0);

                    } else {
                        return;
                    }
                }
                updateDownloadIcon();
            }
        });

        observeDownloads();

    }

    /**
     * Opens a bottom sheet on each overflow tap. The report item needs a connection and opens the
     * report dialog. The privacy item also needs a connection and opens a web page with
     * ACTION_VIEW.
     */
    private void setupOverflowMenu() {
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new BottomSheet.Builder(VideoViewActivityFullscreen.this, R.style.MyBottomSheetStyle)
                        .setSheet(R.menu.popup_menu).setListener(new BottomSheetListener() {
                    @Override
                    public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem menuItem, Object object) {
                        if (menuItem.getItemId() == R.id.menu_report) {
                            if (VideoUtils.isNetworkConnected(VideoViewActivityFullscreen.this)) {

                                showReportDialog();
                            } else {
                                showToast("No internet connectivity.");
                            }


                        } else if (menuItem.getItemId() == R.id.menuPrivacy) {
                            if (VideoUtils.isNetworkConnected(getApplicationContext())) {

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps-privacy.example/"));
                                startActivity(intent);
                            } else {
                                showToast("No internet connectivity.");
                            }


                        }
                    }

                    @Override
                    public void onSheetShown(BottomSheet bottomSheet, Object object) {
                    }

                    @Override
                    public void onSheetDismissed(BottomSheet bottomSheet, Object object, int dismissEvent) {
                    }
                }).show();


            }
        });

    }

    /**
     * Acts only when at least one download is active. A download for this id gets the size text
     * and a callback, and a queued video gets the queue text. With no active downloads neither
     * branch runs, so a queued video gets no queue text from here.
     */
    private void updateDownloadProgress() {
        if (VideoDownloadManager.getActiveDownloads() != null && VideoDownloadManager.getActiveDownloads().size() > 0) {

            if (VideoDownloadManager.getActiveDownloads().containsKey(videoModel.getId())) {
                progressLayout.setVisibility(View.VISIBLE);
                // A stored size of zero or less shows as Downloading 0. That happens when
                // ContentLengthTask has not finished yet or got -1.
                String fileSize = formatFileSize(videoModel.getFileSize());
                downloadStatusText.setText("Downloading " + fileSize);

                VideoDownloadManager.getDownload(videoModel.getId()).setCallback(new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {

                        // Progress is applied only while the row is visible, so updates that
                        // arrive after cancel has hidden the row leave the bar alone.
                        if (progressLayout.getVisibility() == View.VISIBLE) {
                            downloadProgress.setProgress(progress);

                        }
                    }

                    @Override
                    public void onFinished() {
                        progressLayout.setVisibility(View.GONE);
                        StatusApi.adClickCount++;

                        // Finished downloads and share taps advance the same counter. The ad shows
                        // when the combined count is a multiple of adClickInterval.
                        if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                            adManager.showInterstitial(0, false);
                        }

                        // Refreshing the icon switches it to the success animation once the file
                        // exists, and registers the download listeners again.
                        updateDownloadIcon();
                    }

                    @Override
                    public void onFailed(final int errorCode) {
                        // Retry calls shareVideo with the code reported by the failure as its
                        // action code.
                        Snackbar.make(findViewById(R.id.layoutHeaderContainer), "Failed to download", Snackbar.LENGTH_LONG)
                                .setAction("Retry", new View.OnClickListener() {
                                    public void onClick(View v) {
                                        shareVideo(errorCode);
                                    }
                                }).setActionTextColor(getColorCompat(R.color.white)).show();
                    }

                });
            } else if (VideoDownloadManager.isQueued(videoModel)) {
                progressLayout.setVisibility(View.VISIBLE);
                downloadStatusText.setText("Video in queue");

            }
        }
    }

    // check network connection
    private boolean isNetworkAvailable() {
        // Returns true whenever the system reports an active network, whether or not it is
        // connected yet. Its only use here is deciding whether the related-list spinner is shown.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private MaterialDialog reportDialog;

    /**
     * Builds a report dialog with three radio choices and a message field. autoDismiss is off, so
     * pressing OK with no choice or an empty message leaves the dialog open.
     */
    private void showReportDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title("Report").customView(R.layout.dialog_report, true)
                .autoDismiss(false).positiveText("OK").negativeText("Cancel");
        reportDialog = builder.build();
        View view = reportDialog.getCustomView();
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupReport);
        final EditText editText = (EditText) view.findViewById(R.id.edtMessageReport);

        String[] texts = {"Copyright", "Sexual", "Other"};
        try {
            // Radio ids are set by hand to 0, 1 and 2, so getCheckedRadioButtonId returns the
            // index into texts, or -1 when nothing is checked.
            for (int i = 0; i < texts.length; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setId(i);
                radioButton.setText(texts[i]);
                radioGroup.addView(radioButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        reportDialog.show();
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                String message = editText.getText().toString().trim();
                String videoId = videoModel.getId();
                if (radioButtonID == -1) {
                    showToast("Please select any report type");
                } else if (message.equals("")) {
                    editText.requestFocus();
                    editText.setError("Required");
                } else {
                    materialDialog.cancel();

                    // The type strings carry spaces on both sides because sendReport joins them
                    // straight onto the id: choice 1 and id 42 give a subject of Sexual 42
                    // followed by the title, with a leading space.
                    String type = "";
                    String release = Build.VERSION.RELEASE;

                    if (radioButtonID == 0) {
                        type = " Copyright ";
                    } else if (radioButtonID == 1) {
                        type = " Sexual ";
                    } else if (radioButtonID == 2) {
                        type = " Other ";
                    }

                    String manufacturer = android.os.Build.MANUFACTURER;
                    String model = Build.MODEL;
                    int version = Build.VERSION.SDK_INT;
                    String versionRelease = android.os.Build.VERSION.RELEASE;

                    // The body joins the user's text with the device manufacturer, model, API
                    // level and OS release, one per line, plus a fixed app version label.
                    reportMessage = "UserMSG:  :" + message +
                            " \n Adress : " + "" +
                            "\n manufacturer : " + manufacturer +
                            " \n model :" + model +
                            " \n API Level :" + version +
                            " \n OS version :" + versionRelease +
                            " \n App version :7.1";
                    sendReport(type, videoId, reportMessage.toString());
                }

            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.cancel();
            }
        });
    }

    /**
     * The last report body built by the OK handler.
     */
    String reportMessage;

    /**
     * Scales a byte count to the largest 1024-based unit, with at most one decimal. digitGroups is
     * floor(log1024(size)): 1500 gives 1 and prints 1.5 kB, 5,242,880 gives 2 and prints 5 MB, and
     * 1023 gives 0 and prints 1,023 B. The five units cover sizes below 1024 to the fifth power.
     * Zero or negative sizes return 0 with no unit.
     */
    public String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Initializes Analytics and sets an empty callback. onResume calls it on every resume, and
     * onCreate calls it when setup throws.
     */
    void initAppState() {
        Analytics.init();
        Analytics.setCallback(new Analytics.AnalyticsCallback() {

        });
    }


    /**
     * Stream URL picked by playYoutube.
     */
    String selectedFormat = "";

    /**
     * Extracts stream URLs for a watch link and plays the one for the requested itag. onCreate
     * asks for 22 first, and every fallback asks for 18. The callback runs initVideo only after a
     * URL is stored in the model, which is how a watch link reaches initPlayer.
     */
    @SuppressLint("StaticFieldLeak")
    public void playYoutube(final String youtubeLink, final int itag) {

        Log.e("VideoViewActivity", "onCreate: yt 1.3");
        loadingProgress.setVisibility(View.VISIBLE);

        new YoutubeExtractor(this) {

            @Override
            public void onExtractionComplete(SparseArray<YoutubeFile> ytFiles, VideoMeta videoMeta) {
                Log.e("VideoViewActivity", "onCreate: yt 1.4");

                // A null result leaves nothing to play, and the activity closes.
                if (ytFiles == null) {
                    Log.e("VideoViewActivity", "onCreate: yt 1.5");

                    finish();
                    return;
                }

                Log.e("VideoViewActivity", "onCreate: yt 1.6");
                try {
                    Log.e("VideoViewActivity", "onCreate: yt 1.7");

                    // Worked case: when 22 is requested but only 18 exists, the lookup falls back
                    // to 18. If 18 is missing too, ytFile stays null and getFormat() throws inside
                    // the try.
                    YoutubeFile ytFile = ytFiles.get(itag);

                    if (ytFile == null || ytFile.getFormat() == null) {
                        Log.e("VideoViewActivity", "onCreate: yt 1.8");

                        Log.e("VideoViewActivity", "onComplation: ytFile null");
                        ytFile = ytFiles.get(18);
                    }

                    Log.e("VideoViewActivity", "onCreate: yt 1.9");

                    // A height of -1 or at least 360 is accepted. A stream from 0 to 359 pixels
                    // high falls through with nothing started and the loading indicator still
                    // shown.
                    if (ytFile.getFormat().getHeight() == -1 || ytFile.getFormat().getHeight() >= 360) {
                        Log.e("VideoViewActivity", "onCreate: yt 1.10");

                        selectedFormat = ytFile.getUrl();
                        // setVideoDate stores the stream URL in the model, where initPlayer's
                        // watch-link branch reads it.
                        videoModel.setVideoDate(selectedFormat);
                        if (videoModel != null) {
                            Log.e("VideoViewActivity", "onCreate: yt 1.11");

                            loadingProgress.setVisibility(View.GONE);
                            initVideo();
                            // The size lookup runs on the stream URL after initVideo, so the
                            // Downloading text later reflects the stream's length.
                            new ContentLengthTask(selectedFormat).execute();

                            Log.e("VideoViewActivity", "onCreate: yt 1.12");


                        } else {

                            Log.e("VideoViewActivity", "onCreate: yt 1.13");

                            loadVideoById(videoId);
                        }
                    }
                } catch (Exception e) {
                    Log.e("VideoViewActivity", "onCreate: yt 1.14");

                    Log.e("VideoViewActivity", "onComplation: catch" + e.getMessage());
                    // Any failure while picking or starting the stream restarts extraction, this
                    // time asking for itag 18. A failure with 18 leaves nothing to play, and the
                    // screen closes.
                    if (itag != 18) {
                        playYoutube(youtubeLink, 18);
                    } else {
                        finish();
                    }
                }
                Log.e("VideoViewActivity", "onCreate: yt 1.15");
                Log.e("VideoViewActivity", "onCreate: yt 1.16");

            }
        }.extract(youtubeLink, true, false);

    }

    public void sendReport(String reportType, String videoId, String message) {
        new ReportSender(this, ReportSender.Method.POST, ApiUrls.videoReportUrl, ReportParamsBuilder.buildReportParams(reportType + videoId + " " + videoModel.getVideoTitle(), message, ""), ReportParamsBuilder.emptyParams(), 101, true, this);
    }

    String getFileName(String url) {
        String name = "";
        if (url.length() > 4) {
            try {
                name = url.substring(url.lastIndexOf('/') + 1);
            } catch (Exception e) {
            }
        }
        return name;
    }

    /**
     * Requests the related list and appends every entry to relatedVideos. The request goes out
     * only when AppLogger reports a connection, and the spinner also needs isNetworkAvailable.
     * Items from an earlier call stay in the list, since nothing clears it first.
     */
    public void loadRelatedVideos(String url) {
        try {
            if (url != "") {
                AppLogger.getInstance().log("Restorent", url);
                if (AppLogger.getInstance().isConnected(this)) {
                    if (isNetworkAvailable()) {
                        relatedProgress.setVisibility(View.VISIBLE);
                    }
                    ApiClient.getInstance().get(url, new ApiCallback() {
                        @Override
                        public void onResponse(int statusCode, Header[] headers, String response) {
                            relatedProgress.setVisibility(View.GONE);
                            AppLogger.getInstance().log("Res ", response.toString());
                            if (response.toString() != "") {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only a response with a data key is parsed. Others are
                                    // ignored, with the spinner already hidden.
                                    if (jsonObject.has("data")) {
                                        JSONArray dataArray = new JSONArray();
                                        if (jsonObject.has("data")) {
                                            dataArray = jsonObject.getJSONArray("data");
                                        }
                                        ArrayList<ModelVideoList> list = new ArrayList<>();
                                        // Each object becomes a ModelVideoList(1), and a missing
                                        // key leaves that field as an empty string: an object with
                                        // only id 7 and title A yields id 7, title A and blanks
                                        // elsewhere. getString also turns a numeric id into text.
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            ModelVideoList item = new ModelVideoList(1);
                                            JSONObject videoObject = dataArray.getJSONObject(i);
                                            String id = "";
                                            String catId = "";
                                            String userId = "";
                                            String userName = "";
                                            String videoType = "";
                                            String videoTitle = "";
                                            String videoUrl = "";
                                            String itemVideoId = "";
                                            String videoDuration = "";
                                            String tags = "";
                                            String totalViews = "";
                                            String rateAvg = "";
                                            String totalRate = "";
                                            String cid = "";
                                            String categoryName = "";
                                            String downloads = "";
                                            if (videoObject.has("downloads")) {
                                                downloads = videoObject.getString("downloads");
                                            }
                                            if (videoObject.has("id")) {
                                                id = videoObject.getString("id");
                                            }
                                            if (videoObject.has("cat_id")) {
                                                catId = videoObject.getString("cat_id");
                                            }
                                            if (videoObject.has("user_id")) {
                                                userId = videoObject.getString("user_id");
                                            }
                                            if (videoObject.has("user_name")) {
                                                userName = videoObject.getString("user_name");
                                            }
                                            if (videoObject.has("video_type")) {
                                                videoType = videoObject.getString("video_type");
                                            }
                                            if (videoObject.has("video_title")) {
                                                videoTitle = videoObject.getString("video_title");
                                            }
                                            if (videoObject.has("video_url")) {
                                                videoUrl = videoObject.getString("video_url");
                                            }
                                            if (videoObject.has("video_id")) {
                                                itemVideoId = videoObject.getString("video_id");
                                            }
                                            if (videoObject.has("video_duration")) {
                                                videoDuration = videoObject.getString("video_duration");
                                            }
                                            if (videoObject.has("tags")) {
                                                tags = videoObject.getString("tags");
                                            }
                                            if (videoObject.has("total_views")) {
                                                totalViews = videoObject.getString("total_views");
                                            }
                                            if (videoObject.has("rate_avg")) {
                                                rateAvg = videoObject.getString("rate_avg");
                                            }
                                            if (videoObject.has("total_rate")) {
                                                totalRate = videoObject.getString("total_rate");
                                            }
                                            if (videoObject.has("cid")) {
                                                cid = videoObject.getString("cid");
                                            }
                                            if (videoObject.has("category_name")) {
                                                categoryName = videoObject.getString("category_name");
                                            }
                                            item.setId(id);
                                            item.setCatId(catId);
                                            item.setUserId(userId);
                                            item.setUserName(userName);
                                            item.setVideoType(videoType);
                                            item.setVideoTitle(videoTitle);
                                            item.setVideoUrl(videoUrl);
                                            item.setVideoId(itemVideoId);
                                            item.setVideoDuration(videoDuration);
                                            item.setTags(tags);
                                            item.setTotalViews(totalViews);
                                            item.setRateAvg(rateAvg);
                                            item.setTotalRate(totalRate);
                                            item.setCid(cid);
                                            item.setCategoryName(categoryName);
                                            item.setDownloads(downloads);
                                            list.add(item);
                                        }
                                        // The batch is added only after the whole array has
                                        // parsed, so a JSONException partway through leaves
                                        // relatedVideos unchanged.
                                        relatedVideos.addAll(list);
                                        relatedAdapter.notifyDataSetChanged();
                                        // The empty check covers the whole list, so the toast
                                        // appears only when this call and every earlier one
                                        // returned nothing.
                                        if (relatedVideos.isEmpty()) {
                                            relatedProgress.setVisibility(View.GONE);
                                            Toast.makeText(VideoViewActivityFullscreen.this, "No any related videos", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("VideoViewActivity", "onSuccess:  catch (JSONException" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e("VideoViewActivity", "serverRequest:catch" + e.getMessage());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first, so after recreate() the model fetched by loadVideoById wins
        // over the intent extras.
        if (savedInstanceState != null) {
            videoModel = (ModelVideoList) savedInstanceState.getSerializable("video_model");
            videoId = savedInstanceState.getString("video_id");
        } else {
            Intent intent = getIntent();
            videoModel = (ModelVideoList) intent.getSerializableExtra("video_model");
            videoId = intent.getStringExtra("video_id");
        }

        // With neither a model nor an id, the method returns before setContentView and leaves an
        // empty window. onResume and onPause still register and unregister the receiver.
        if (videoModel == null && TextUtils.isEmpty(videoId)) {
            return;
        }


        // Everything from here runs in one try block. An exception at any step is logged, runs
        // initAppState, and skips every step after it.
        try {
            setContentView(R.layout.activity_video_viewfulscreen);

            loadingProgress = findViewById(R.id.fullscreenprogress);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Toolbar navigation finishes the activity directly and does not go through
            // onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


            preferences = new AppPreferences(this);


            viewHistory = new VideoDatabaseHelper(this);


            try {
                String fileName = getFileName(videoModel.getVideoUrl());
                this.fileName = videoModel.getVideoTitle() + fileName.substring(fileName.lastIndexOf("."));
            } catch (Exception e) {

            }

            shareHelper = new ApiRequestHelper(this);

            relatedToggle = findViewById(R.id.id_viewrelated);

            // The vertical manager is replaced two lines down before it is ever set, so the list
            // scrolls horizontally.
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            relatedRecycler = findViewById(R.id.recyclerViewRelated);
            relatedRecycler.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            relatedRecycler.setLayoutManager(linearLayoutManager);
            downloadStatusText = findViewById(R.id.txtDownloadingTextDetails);
            relatedAdapter = new RelatedVideoAdapter2(this, relatedVideos);
            relatedRecycler.setAdapter(relatedAdapter);
            relatedRecycler.setNestedScrollingEnabled(false);


            progressLayout = findViewById(R.id.layoutProgress);
            shareDownloadLayout = findViewById(R.id.RRsharedownload);
            downloadProgress = findViewById(R.id.progressBarDownloadNumber);
            cancelDownloadButton = findViewById(R.id.imgCancelDownload);
            // On Lollipop and later, the window draws its own status bar background in the dark
            // color instead of a translucent bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(getResources().getColor(R.color.dark));
            }


            overflowButton = findViewById(R.id.layoutOverFlowMenu);
            homeButton = findViewById(R.id.layoutHome);
            headerContainer = findViewById(R.id.layoutHeaderContainer);

            thumbImage = findViewById(R.id.imageViewThumbDetails);
            downloadLottie = (LottieAnimationView) findViewById(R.id.imgDownloadVideoDetails);

            downloadViewButton = findViewById(R.id.imgdownloadview);
            whatsappShareButton = findViewById(R.id.imgShareWhatsandroid);

            playIcon = findViewById(R.id.imgPlayIco);

            videoPlayer = (StatusVideoPlayer) findViewById(R.id.videoplayerDetails);
            // The player stays invisible until initPlayer shows it, so for watch links it is
            // hidden during extraction.
            videoPlayer.setVisibility(View.INVISIBLE);

            // Runs on every sensor reading and decides, reading by reading, whether the player
            // enters or leaves fullscreen.
            myOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
                @Override
                public void onOrientationChanged(int angle) {
                    // The system auto-rotate setting is read on every reading. If the setting is
                    // missing, rotationLock stays 0 and rotation is treated as off.
                    int rotationLock = 0;
                    try {
                        rotationLock = Settings.System.getInt(getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }

                    boolean autoRotationEnabled = rotationLock == 1;

                    if (!autoRotationEnabled || fullscreenFlag) return;

                    boolean isPortrait = isNearPortrait(angle);

                    // Each branch fires once per transition, not on every sensor event. Turning to
                    // landscape moves back to state 0. Turning to portrait moves to state 1,
                    // including -1, which the listener reports while the device lies flat.
                    if (!isPortrait && orientationState == 1) {
                        orientationState = 0;
                        // Fullscreen is entered only when currentState is 3 and currentScreen is
                        // not 2, after event 7 is sent to the player. Otherwise only
                        // orientationState changes.
                        if (videoPlayer.currentState == 3 && videoPlayer.currentScreen != 2) {
                            videoPlayer.onEvent(7);
                            videoPlayer.startWindowFullscreen();
                        }
                    } else if (isPortrait && orientationState == 0) {
                        orientationState = 1;
                        JZVideoPlayer.backPress();
                    }

                }
            };

            titleText = findViewById(R.id.txtVideoTitleDetails);
            // setSelected(true) lets the MARQUEE ellipsize scroll a single-line title.
            titleText.setSelected(true);
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            categoryText = (TextView) findViewById(R.id.txtCategoryAndViewCountDetails);
            downloadCountText = (TextView) findViewById(R.id.txttotaldownloads);

            whatsappActionButton = (ImageView) findViewById(R.id.imgWhtasandroidAction);
            instagramButton = (ImageView) findViewById(R.id.imgInstragramAction);
            facebookButton = (ImageView) findViewById(R.id.imgFacebookAction);
            messengerButton = (ImageView) findViewById(R.id.imgMessengerAction);
            hikeButton = (ImageView) findViewById(R.id.imgHikeAction);
            shareButton = (ImageView) findViewById(R.id.imgShareAction);

            relatedProgress = findViewById(R.id.progressBarRelatednew);

            initAds();

            if (videoModel != null) {
                // Every model gets the big thumbnail here, before playback setup. For non-watch
                // videos, loadThumbnail later loads the URL plus .jpg into the same view.
                RequestBuilder request = Glide.with(getApplicationContext()).load(videoModel.getVideoThumbig());
                request.apply(new RequestOptions().placeholder(R.drawable.placeholder).dontAnimate())
                        .into(videoPlayer.thumbImageView);

                // Only the URL decides the path. A watch?v= link waits for extraction and reaches
                // initVideo from playYoutube's callback; anything else builds the screen now.
                if (videoModel.getVideoUrl().contains("watch?v=")) {
                    try {
                        Log.e("VideoViewActivity", "onCreate: yt 1.0");
                        sourceUrl = videoModel.getVideoUrl();
                        String link = sourceUrl;

                        Log.e("VideoViewActivity", "onCreate: yt 1.1");

                        if (link != null) {
                            if (link.contains("://youtu.be/") || link.contains("youtube.com/watch?v=")) {
                                sourceUrl = link;

                                Log.e("VideoViewActivity", "onCreate: yt 1.2 ");

                                // Clears any share message left in VideoUtils before a new watch
                                // link starts.
                                if (VideoUtils.shareMessage != null) {
                                    VideoUtils.shareMessage = "";
                                }
                                // Extraction is asynchronous, so the lines below run before the
                                // player is set up.
                                playYoutube(sourceUrl, 22);

                            }
                        }
                        String fileName = getFileName(videoModel.getVideoUrl());
                        this.fileName = videoModel.getVideoTitle() + fileName.substring(fileName.lastIndexOf("."));
                    } catch (Exception e) {
                        Log.e("VideoViewActivity", "onCreate: catch yt" + e.getMessage());
                    }
                } else {
                    initVideo();
                }


            } else {
                // With only an id, the record is fetched, and the screen is built again when it
                // arrives.
                loadVideoById(videoId);
                return;
            }
            // For watch links this first measures the page URL. playYoutube's callback later runs
            // a second task on the stream URL, and whichever finishes last sets the size.
            new ContentLengthTask(videoModel.getVideoUrl()).execute();


            // Underscores become spaces before title casing, so my_love_song shows as My Love
            // Song.
            titleText.setText(toTitleCase(videoModel.getVideoTitle().replace("_", " ")));
            categoryText.setText(StatusApi.formatViews(videoModel.getTotalViews()));
            downloadCountText.setText(StatusApi.formatDownloads(videoModel.getDownloads()));

            // The spinner shows before the request only when a network exists; loadRelatedVideos
            // checks again before sending.
            if (isNetworkAvailable()) {
                relatedProgress.setVisibility(View.VISIBLE);
            } else {
                relatedProgress.setVisibility(View.GONE);

            }


            // The encoded title and the id are appended to StatusApi.relatedUrl.
            String relatedPath = StatusApi.relatedUrl + Uri.encode(videoModel.getVideoTitle()) + "&id=" + videoModel.getId();
            loadRelatedVideos(relatedPath);


            relatedToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (relatedToggle.getAnimation() != null) {
                        relatedToggle.getAnimation().cancel();
                    }
                    if (relatedToggle.getAnimation() != null) {
                        relatedToggle.getAnimation().cancel();
                    }
                    // Rotation doubles as the state. An angle of 0 runs expandRelated, and any
                    // other angle runs collapseRelated, including a partial angle when the toggle
                    // is tapped mid-animation.
                    if (relatedToggle.getRotation() == 0f) {
                        expandRelated();
                    } else {
                        collapseRelated();
                    }


                }
            });


            // Same behavior as the handler in updateDownloadIcon. For non-watch videos this one
            // replaces that handler, because initVideo has already run.
            whatsappShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickGuard) return;
                    clickGuard = true;
                    shareVideo(1);
                    resetClickLock(2000);

                }
            });


            // The listener is enabled only on devices that can report orientation. On other
            // devices, rotation does not move the player through this listener.
            if (myOrientationEventListener.canDetectOrientation()) {
                try {
                    myOrientationEventListener.enable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            Log.e("VideoViewActivity", "onCreate: catch" + e.getMessage());
            initAppState();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sensor stays registered until the listener is disabled.
        if (myOrientationEventListener != null) {
            myOrientationEventListener.disable();
        }
    }

    /**
     * The toolbar's home item is routed to onBackPressed, so it goes through the same
     * JZVideoPlayer.backPress() check as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Releases every player when the screen leaves the foreground and unregisters the receiver
        // registered in onResume.
        super.onPause();

        JZVideoPlayer.releaseAllVideos();
        unregisterReceiver(shareReceiver);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_VIDEO_PERMISSIONS:
                // Only a denial gets feedback; a grant does nothing more here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initAppState runs on every resume, before the receiver is registered.
        initAppState();
        registerReceiver(shareReceiver, DownloadShareReceiver.FILTER);

        // Skipped while the model is missing, as when the screen opened with only an id and the
        // fetch has not finished. After recreate the model is present.
        if (videoModel != null) {
            observeDownloads();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both the model and the id are saved, and onCreate reads them back before the intent, so
        // recreate() returns to the same video.
        outState.putSerializable("video_model", videoModel);
        outState.putSerializable("video_id", videoId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back is passed on only when JZVideoPlayer.backPress() returns false.
        if (!JZVideoPlayer.backPress()) {
            // When MyApplication.isEnabled() is false, the main screen is started before this one
            // finishes.
            if (!MyApplication.isEnabled())
                startActivity(new Intent(this, RomanticMainActivity.class));

            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientation branches are empty, so a configuration change does nothing beyond the
        // superclass handling.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    /**
     * Measures a video's size in the background. It opens a connection to the URL it was given and
     * stores the reported content length in the model, where updateDownloadProgress reads it.
     */
    private class ContentLengthTask extends AsyncTask<String, Integer, String> {
        String yturl;

        ContentLengthTask(String yturl) {
            this.yturl = yturl;
        }

        @Override
        protected String doInBackground(String... inputs) {
            try {

                String url;
                if (sourceUrl.contains("watch?v=")) {
                    url = videoModel.getVideoDate();
                } else {
                    url = videoModel.getVideoUrl();
                }


                Log.e("VideoViewActivity", "doInBackground: myuuu" + yturl);

                URL myFileUrl = new URL(yturl);
                URLConnection connection = myFileUrl.openConnection();
                connection.connect();

                Log.e("VideoViewActivity", "doInBackground: setFileSize" + connection.getContentLength());
                // getContentLength returns -1 when the server sends no length, and formatFileSize
                // shows that as 0. The model is written from the background thread.
                videoModel.setFileSize(connection.getContentLength());

            } catch (IOException e) {
                // A failed connection leaves the stored size as it was. The task returns null and
                // has no onPostExecute.
                Log.e("VideoViewActivity", "doInBackground: catch" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }

}
