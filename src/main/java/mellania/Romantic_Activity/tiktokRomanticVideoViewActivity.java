/*
 * Shows one video. A model or a bare id comes from saved state or the intent, the model's page is
 * scraped in the background for the playable URL, and then looping playback, download, share,
 * report and related-video controls are set up. With only an id, loadCategoryVideos fetches the
 * record, makes it the model and recreates the activity, and onSaveInstanceState carries the model
 * into the next onCreate. downloadOrShare shares a file already on disk or starts or queues a
 * VideoDownloadManager download, and refreshDownloadProgress mirrors that download's progress. A
 * shared clickLocked flag, cleared by a delayed Handler post, drops repeated taps on the share and
 * download buttons.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import mellania.Romantic_utils.ApiUrls;
import mellania.Romantic_utils.MyApplication;
import mellania.Romantic_utils.ReportParamsBuilder;
import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.RomanticAdservices.display.AdDisplayManager;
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

/**
 * Implements AdCompletionListener so the AdDisplayManager built with this activity as listener can
 * report closed ads through onAdClosed.
 */
public class tiktokRomanticVideoViewActivity extends BaseActivity implements AdDisplayManager.AdCompletionListener {

    /**
     * Joined with File.separator, so on Android it reads Video/Video Status App as a relative
     * folder path.
     */
    public static final String VIDEO_DIR = "Video" + File.separator + "Video Status App";
    /**
     * Set by ScrapeVideoUrlTask on its worker thread from the page's meta tag; the model's URL is
     * updated from the task's return value, not from this field.
     */
    String videoUrl;
    StatusVideoPlayer videoPlayer;
    TextView titleText, categoryText, totalDownloadsText;
    /**
     * Holds the last page parsed by ScrapeVideoUrlTask, and it is assigned on that task's worker
     * thread.
     */
    Document document;
    AdDisplayManager adManager;
    ImageView downloadButton, downloadViewIcon, whatsappActionView,
            instagramActionView, facebookActionView, messengerActionView, hikeActionView, shareActionView,
            shareWhatsappView, cancelDownloadView, playIconView, thumbView;
    LinearLayout shareLayout, progressLayout;
    /**
     * The model that everything on the screen reads. onCreate takes it from saved state or the
     * intent, loadCategoryVideos can replace it, onVideoUrlReady overwrites its URL with the
     * scraped one, and ContentLengthTask fills in its file size.
     */
    ModelVideoList video;
    NumberProgressBar numberProgressBar;
    private ProgressBar downloadProgressBar;
    ProgressBar relatedProgressBar;
    private TextView downloadingText;
    boolean isLoaded=false;
    ApiRequestHelper relatedLoader;
    private RecyclerView relatedRecycler;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list handed to RelatedVideoAdapter. Both loaders append to this same instance, so it
     * has to be changed in place for the adapter to see the rows, and nothing here clears it
     * between loads.
     */
    private ArrayList<ModelVideoList> relatedVideos = new ArrayList<>();
    private RelatedVideoAdapter relatedAdapter;
    /**
     * Id used when no model arrives; onSaveInstanceState stores it so it survives recreate().
     */
    private String videoId;
    private boolean playerStarted = false;
    int counter=0;
    private AppPreferences prefsHelper;
    private VideoDatabaseHelper downloadHelper;
    private View headerContainer;
    private View homeLayout;
    private View overflowLayout;
    MaterialDialog reportDialog;
    String reportMessage;
    /**
     * The title plus the extension of the URL, built in onCreate; it stays empty when that
     * derivation throws.
     */
    private String fileName = "";

    /**
     * Only ever 0 or 1, flipped by the orientation listener so each branch acts once per
     * transition instead of on every sensor reading.
     */
    private int orientationState;
    private OrientationEventListener orientationListener;
    private String pendingTitle="";
    private String pendingCategory="";
    private FloatingActionButton fabWhatsapp;
    private FloatingActionButton fabFacebook;
    private FloatingActionButton fabInstagram;
    private FloatingActionButton fabShare;
    private FloatingActionMenu fabMenu;

    private View playPauseView;
    /**
     * One debounce flag shared by every guarded share and download button. A tap sets it and
     * unlockClicksAfter clears it, so a tap on any of those buttons during the delay is ignored,
     * not queued.
     */
    private boolean clickLocked = false;
    /**
     * Passed unchanged to VideoDownloadManager.startDownload; no code in this class assigns it, so
     * it goes as null.
     */
    private String downloadFolder = null;
    /**
     * Holds video.getUserThumb(), which loadVideoPage hands to ScrapeVideoUrlTask as the page
     * address to fetch.
     */
    String categoryName="";
    /**
     * Registered in onResume and unregistered in onPause, so it only receives while the screen is
     * in front.
     */
    private final DownloadShareReceiver shareReceiver = new DownloadShareReceiver(this);

    /**
     * Starts the scrape of the page address stored in the model's userThumb field. Playback and
     * the controls are set up only after that task reports a usable URL.
     */
    private  void loadVideoPage(final ModelVideoList video){
        categoryName =video.getUserThumb();
        new ScrapeVideoUrlTask(categoryName).execute(new String[0]);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the onCreate time in the Firebase Performance start trace under a fixed label,
        // before the superclass runs.
        AppStartTrace.setLauncherActivityOnCreateTime("jugadudata.Activity.VideoDetailsActivity");
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so after recreate() the model fetched by id is used
        // rather than the id-only extras that started the screen.
        if (savedInstanceState != null) {
            video = (ModelVideoList) savedInstanceState.getSerializable("video_model");
            videoId = savedInstanceState.getString("video_id");
        } else {
            video = (ModelVideoList) getIntent().getSerializableExtra("video_model");
            videoId = getIntent().getStringExtra("video_id");
        }

        // With neither a model nor an id, nothing is inflated and the ad setup below is skipped as
        // well, which leaves an empty activity.
        if (video != null || !TextUtils.isEmpty(videoId)) {
            try {
                setContentView(R.layout.tiktok_activity_video_view);
                final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                toolbar.bringToFront();
                setSupportActionBar(toolbar);

                getSupportActionBar().setTitle("");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The navigation arrow calls finish() directly, so it skips onBackPressed, along
                // with the fullscreen exit and the main-screen start that happen there.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_black_24dp));
                // Both helpers are built before any click can reach downloadOrShare, which passes
                // downloadHelper to startDownload.
                prefsHelper = new AppPreferences(this);
                downloadHelper = new VideoDatabaseHelper(this);


                // Derives fileName from the title and the extension of the URL's last path
                // segment: the title Love Song with .../clip.mp4 gives Love Song.mp4. A segment
                // with no dot makes substring(-1) throw, and a null URL throws too; either way the
                // catch leaves fileName empty.
                try {
                    String fileUrl = getFileName(video.getVideoUrl());
                    fileName = video.getVideoTitle() + fileUrl.substring(fileUrl.lastIndexOf("."));

                } catch (Exception e) {
                    Log.e("FullscreenVideo ", "onCreate: catch");
                }

                relatedLoader = new ApiRequestHelper(this);
                LinearLayoutManager relatedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                relatedRecycler = (RecyclerView) findViewById(R.id.recyclerViewRelated);
                // Declares that changes to the content do not alter the RecyclerView's own size.
                relatedRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this);
                relatedRecycler.setLayoutManager(relatedLayoutManager);
                relatedAdapter = new RelatedVideoAdapter(this, relatedVideos);
                relatedRecycler.setAdapter(relatedAdapter);
                downloadingText = (TextView) findViewById(R.id.txtDownloadingTextDetails);
                progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);

                shareLayout = (LinearLayout) findViewById(R.id.RRsharedownload);

                numberProgressBar = (NumberProgressBar) findViewById(R.id.progressBarDownloadNumber);
                downloadProgressBar = (ProgressBar) findViewById(R.id.progressDownload);
                cancelDownloadView = (ImageView) findViewById(R.id.imgCancelDownload);

                // setStatusBarColor exists from API 21, and it only takes effect with
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, which
                // is why the two flag calls come first.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.dark));
                }

                overflowLayout = findViewById(R.id.layoutOverFlowMenu);
                homeLayout = findViewById(R.id.layoutHome);
                headerContainer = findViewById(R.id.layoutHeaderContainer);
                thumbView = (ImageView) findViewById(R.id.imageViewThumbDetails);
                downloadButton = (ImageView) findViewById(R.id.imgDownloadVideoDetails);
                downloadViewIcon = (ImageView) findViewById(R.id.imgdownloadview);
                shareWhatsappView = (ImageView) findViewById(R.id.imgShareWhatsandroid);
                playIconView = (ImageView) findViewById(R.id.imgPlayIco);
                videoPlayer = (StatusVideoPlayer) findViewById(R.id.videoplayerDetails);
                playPauseView = findViewById(R.id.viewPlayPause);
                // Kept invisible until bindViews runs after a successful scrape, so no empty
                // player shows while the page loads.
                videoPlayer.setVisibility(View.INVISIBLE);
                // Reacts to the device's tilt by opening or leaving the player's fullscreen
                // window, but only while the system auto-rotate setting is on.
                orientationListener = new OrientationEventListener(getApplicationContext()) {
                    @Override
                    public void onOrientationChanged(int orientation) {

                        // Only a reading of exactly 1 degree passes this check. Every other angle,
                        // and ORIENTATION_UNKNOWN (-1), is ignored.
                        if (orientation == 1) {
                            int Rotation_on = 0;
                            try {
                                // Reads the system auto-rotate switch. If the setting is missing,
                                // the exception is logged and Rotation_on stays 0, so nothing
                                // below runs.
                                Rotation_on = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                            } catch (Settings.SettingNotFoundException e) {

                                e.printStackTrace();
                            }
                            if (Rotation_on == 1) {
                                // With the reading of 1 that reaches this line, isLandscapeAngle
                                // returns true because 1 < 45.
                                boolean rotateOrientation = isLandscapeAngle(orientation);
                                // Outside the range around 0 while the last state was 1: the state
                                // becomes 0, and when currentState is 3 and currentScreen is not
                                // 2, the player gets event 7 and opens its fullscreen window.
                                if (!rotateOrientation && orientationState == 1) {
                                    orientationState = 0;
                                    if (videoPlayer.currentState == 3
                                            && videoPlayer.currentScreen != 2) {
                                        videoPlayer.onEvent(7);
                                        videoPlayer.startWindowFullscreen();
                                    }
                                } else if (rotateOrientation && orientationState == 0) {
                                    orientationState = 1;
                                    JZVideoPlayer.backPress();
                                }

                            }
                        }
                    }
                };

                // Enabled only when the device can report orientation; onDestroy disables it
                // again.
                if (orientationListener.canDetectOrientation()) { //Detection checks
                    orientationListener.enable();                   }

                titleText = (TextView) findViewById(R.id.txtVideoTitleDetails);
                categoryText = (TextView) findViewById(R.id.txtCategoryAndViewCountDetails);
                totalDownloadsText = (TextView) findViewById(R.id.txttotaldownloads);

                whatsappActionView = (ImageView) findViewById(R.id.imgWhtasandroidAction);
                instagramActionView = (ImageView) findViewById(R.id.imgInstragramAction);
                facebookActionView = (ImageView) findViewById(R.id.imgFacebookAction);

                messengerActionView = (ImageView) findViewById(R.id.imgMessengerAction);
                hikeActionView = (ImageView) findViewById(R.id.imgHikeAction);
                shareActionView = (ImageView) findViewById(R.id.imgShareAction);
                relatedProgressBar = (ProgressBar) findViewById(R.id.progressBarRelatednew);
                // A model goes straight to scraping. An id first goes through loadCategoryVideos,
                // which recreates the activity once a record arrives.
                if (video != null) {
                    Log.e("FullscreenVideo ", "onCreate: 1233"+video.getVideoUrl());

                    loadVideoPage(video);
                }
                else
                    loadVideoById(videoId);

                // Underscores become spaces, so Love_Song_Status shows as Love Song Status.
                titleText.setText(video.getVideoTitle().replace("_", " ")
                );
                categoryText.setText(TikTokApi.formatViews(video.getTotalViews()));
                totalDownloadsText.setText(TikTokApi.formatDownloads(video.getDownloads()));
                // The related spinner appears only when some network is active; loadRelatedVideos
                // checks the connection again before it sends the request.
                if (isNetworkAvailable()) {
                    relatedProgressBar.setVisibility(View.VISIBLE);
                } else {
                    relatedProgressBar.setVisibility(View.GONE);
                }
                // The title is URI-encoded before joining: the title Love Song with id 42 appends
                // Love%20Song&id=42 to relatedUrl.
                loadRelatedVideos(TikTokApi.relatedUrl + Uri.encode(video.getVideoTitle()) + "&id=" + video.getId());
                // updateDownloadButton later sets a new listener on this same view, which replaces
                // this one. Both debounce for 2000 ms and send action 1.
                shareWhatsappView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!clickLocked) {
                            clickLocked = true;
                            handleAction(1);
                            unlockClicksAfter(2000);
                        }
                    }
                });
            } catch (Exception e) {
            }
            // These run outside the inner try, so analytics and the interstitial preload start
            // even when view setup threw part-way.
            refreshAds();
            initAdManager();
        }
    }


    /**
     * Wires the floating share menu and starts playback. It runs from setupContent after the
     * scrape, and it has to run before updateDownloadButton, which reads the fabMenu field
     * assigned here.
     */
    private void bindViews() {

        fabWhatsapp = (FloatingActionButton) findViewById(R.id.imgShareWhatsandroid1);
        fabFacebook = (FloatingActionButton) findViewById(R.id.imgFacebookAction1);
        fabInstagram = (FloatingActionButton) findViewById(R.id.imgInstragramAction1);
        fabShare = (FloatingActionButton) findViewById(R.id.imgShareAction1);
        fabMenu= (FloatingActionMenu) findViewById(R.id.fab_menu);

        // Each floating button shows an interstitial, locks clicks, runs its action code and
        // unlocks after 2000 ms. The codes are 6 for fabShare, 3 for fabFacebook, 2 for
        // fabInstagram and 1 for fabWhatsapp.
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickLocked) {

                    adManager.showInterstitial(0, false);
                    clickLocked = true;
                    handleAction(6);
                    unlockClicksAfter(2000);
                }
            }
        });

        fabFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickLocked) {
                    adManager.showInterstitial(0, false);
                    clickLocked = true;
                    handleAction(3);
                    unlockClicksAfter(2000);
                }
            }
        });

        fabInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickLocked) {
                    clickLocked = true;
                    adManager.showInterstitial(0, false);
                    handleAction(2);
                    unlockClicksAfter(2000);
                }
            }
        });

        fabWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickLocked) {
                    clickLocked = true;
                    adManager.showInterstitial(0, false);
                    handleAction(1);
                    unlockClicksAfter(2000);
                }
            }
        });

        // A tap on the menu itself only closes it, and only when it is open.
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabMenu.isOpened()){
                    fabMenu.close(true);
                }

            }
        });
        // The player becomes visible only now that the scrape has produced a URL.
        // FULLSCREEN_ORIENTATION is a static JZVideoPlayer setting, so it applies to every player
        // instance.
        videoPlayer.setVisibility(View.VISIBLE);
        JZVideoPlayer.FULLSCREEN_ORIENTATION = 1;
        // Each tap on the thumbnail or the play button marks the model active and posts another
        // views update for this id.
        videoPlayer.setOnThumbOrPlayButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                video.setActive(true);
                new VideoUtils.SecondaryFetchTask(tiktokRomanticVideoViewActivity.this, video.getId(), "views").execute(new String[0]);
            }
        });

         // Glide loads the large thumbnail into the player's thumbnail view, cropped to fill, and
         // shows the placeholder until it arrives.
         Glide.with(getApplicationContext())
                 .load(video.getVideoThumbig())
                 .apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop())
                 .into(videoPlayer.thumbImageView);
        File localFile = VideoUtils.getVideoFile(video);

        Uri videoUri;
        if (localFile != null && localFile.exists() && localFile.length() > 0) {
            videoUri = Uri.fromFile(localFile);

        } else {
            String filename = video.getVideoUrl().substring(video.getVideoUrl().lastIndexOf("/") + 1);
            videoUri = Uri.parse(video.getVideoUrl());
        }
        // Playback is set up from the model's URL, which onVideoUrlReady set to the scraped
        // address just before it called initData.
        videoPlayer.setUp(video.getVideoUrl(), 0,
                "");
        videoPlayer.startVideo();

        // Starting playback also posts a views update, separate from the one that each play tap
        // sends.
        new VideoUtils.SecondaryFetchTask(this, video.getId(), "views").execute(new String[0]);
        playerStarted = true;
        videoPlayer.loop = true;
    }

    /**
     * Attaches the debounced share handlers to the player's overlay buttons and to the action row.
     * Each handler passes its code to handleAction and unlocks after 2000 ms.
     */
    private void setClickActions() {
        // If an exception happens part-way, for example from a null overlay view, it is logged and
        // every listener after that point stays unattached.
        try {
            videoPlayer.shareWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handleAction(1);
                        unlockClicksAfter(2000);
                    }
                }
            });

            videoPlayer.shareInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handleAction(2);
                        unlockClicksAfter(2000);
                    }
                }
            });

            videoPlayer.shareFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handleAction(3);
                        unlockClicksAfter(2000);
                    }
                }
            });



            // Action codes in this block: 1 for shareWhatsapp, 2 for shareInstagram and
            // imgInstragramAction, 3 for shareFacebook and imgFacebookAction, 4 for imgHikeAction,
            // 5 for imgMessengerAction and 6 for shareActionView.
            shareActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handleAction(6);
                        unlockClicksAfter(2000);
                    }
                }
            });


            findViewById(R.id.imgInstragramAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handleAction(2);
                        unlockClicksAfter(2000);
                    }
                }
            });


            findViewById(R.id.imgFacebookAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handleAction(3);
                        unlockClicksAfter(2000);
                    }
                }
            });


            findViewById(R.id.imgMessengerAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handleAction(5);
                        unlockClicksAfter(2000);
                    }
                }
            });


            findViewById(R.id.imgHikeAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        handleAction(4);
                        unlockClicksAfter(2000);
                    }
                }
            });

        } catch (Exception e) {

            Log.e("FullscreenVideo ", "setAction: catch" + e.getMessage());
            e.printStackTrace();
        }


    }


    /**
     * Builds the screen once a playable URL exists. If setup throws, the error is logged and the
     * activity finishes instead of showing a half-wired screen.
     */
    private void initData() {
        try {

            setupContent();

        } catch (Exception e) {
            Log.e("FullscreenVideo ", "initData: catch:" + e.getMessage());
            e.printStackTrace();
            finish();
        }


    }

    /**
     * True within 45 degrees either side of 0: 30 and 340 give true, 90 and 180 give false.
     */
    private boolean isLandscapeAngle(int orientation){
        return (orientation < 45 || orientation > 315);
    }
    /**
     * Hides the progress row and resets the number bar to 0 of 100 before anything can report
     * progress. refreshDownloadProgress, reached through updateDownloadButton, may show the row
     * again straight away for a running download.
     */
    private void setupContent() {

        progressLayout.setVisibility(View.GONE);
        numberProgressBar.setMax(100);
        numberProgressBar.setProgress(0);


        bindViews();

        updateDownloadButton();
        setClickActions();
        setupOverflowMenu();
        // Home opens the main screen with FLAG_ACTIVITY_CLEAR_TOP, so if an instance of it is
        // already in the task, the activities above it, this one included, are finished.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getApplicationContext(),
                        RomanticMainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        });


    }

    /**
     * The single entry point for every share and download tap, and the retry target of both
     * snackbars.
     */
    private void handleAction(int action) {
        downloadOrShare(action);
    }
    /**
     * Builds the ad manager with this activity as both context and close listener, and preloads an
     * interstitial. The showInterstitial calls from the floating buttons need it to be set first.
     */
    private void initAdManager() {
        adManager = new AdDisplayManager(this, this);
        adManager.loadInterstitial(false);

    }

    /**
     * Turns an action code into a share or a download: 0 comes from the download button and 1 to 6
     * from the share buttons. A file already on disk is shared at once. Otherwise the download is
     * started, or queued when two are already running, and the code goes along to startDownload.
     */
    private void downloadOrShare(final int action) {

        // The updateviddownload stat is posted on every call, before the checks, so it is sent
        // even when the tap is refused because a download is already running.
        new VideoUtils.SecondaryFetchTask(this, video.getId(), "updateviddownload").execute(new String[0]);
        // A second tap while this video is downloading only shows a toast. It neither queues a
        // duplicate nor shares a partial file.
        if (VideoDownloadManager.isDownloading(video.getId())) {
            showToast("Please wait until video download");
            return;
        }
        File videoFile = VideoUtils.getVideoFile(video);
        // An existing file goes straight to shareVideo with the action code, so sharing it needs
        // no network.
        if (videoFile != null && videoFile.exists()) {

            VideoUtils.shareVideo(tiktokRomanticVideoViewActivity.this, action, video);

        } else {
            if (VideoUtils.isNetworkConnected(this)) {
                VideoUtils.fetchVideoDownloads(video.getId());
                VideoUtils.updateDownloadStats(this);
                // At most two downloads run at once. With two already active, a third video is
                // queued and labelled Video in queue instead.
                if (VideoDownloadManager.getActiveDownloads().size() >= 2) {
                    VideoDownloadManager.enqueue(video);
                    showToast("Video added in queue");
                    downloadingText.setText("Video in queue");
                } else {
                    VideoDownloadManager.startDownload(video, action, downloadHelper, downloadFolder);
                }
                // The progress row is shown and zeroed for both outcomes. refreshDownloadProgress,
                // called when a download starts, then takes over the label and the bar.
                progressLayout.setVisibility(View.VISIBLE);
                numberProgressBar.setProgress(0);


            } else {
                // Offline, the snackbar's Retry re-enters handleAction with the same code, which
                // repeats every check above.
                Snackbar.make(findViewById(R.id.layoutHeaderContainer),
                        "No internet connectivity", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(action);
                    }
                }).setActionTextColor(getColorCompat(R.color.white)).show();
            }
        }
    }

    /**
     * Builds the lookup URL by appending the raw id to specialDataUrl; the result is handled in
     * loadCategoryVideos.
     */
    private void loadVideoById(String videoId) {

        String url = TikTokApi.specialDataUrl + videoId;
        loadCategoryVideos(url);   }
    /**
     * Asks VideoDownloadManager to call back whenever a download starts so this screen can attach
     * to it. It then refreshes at once to pick up a download that is already running or queued.
     */
    private void registerDownloadListener() {
        VideoDownloadManager.setListener(new VideoDownloadManager.DownloadStartListener() {
            @Override
            public void onDownloadStarted(ModelVideoList video) {
                refreshDownloadProgress();
            }
        });
        refreshDownloadProgress();
    }


    /**
     * Initialises Analytics and gives it a callback that overrides nothing. It is called from
     * onCreate and again on every onResume.
     */
    void refreshAds() {
        Analytics.init();

        Analytics.setCallback(new Analytics.AnalyticsCallback() {
        });
    }

    /**
     * Required by AdCompletionListener. Nothing waits for an ad to close, so the tapped action
     * runs right after showInterstitial is called, not after the ad.
     */
    @Override
    public void onAdClosed(int action) {

    }


    /**
     * Shows the floating share menu when the file is on disk and the download icon otherwise, then
     * re-attaches the download, share and cancel handlers and the download listener. It runs after
     * setup, after a finished download and after a cancel, so each call reads the file state
     * again.
     */
    private void updateDownloadButton() {


        final File videoFile = VideoUtils.getVideoFile(video);
        if (videoFile != null && videoFile.exists()) {
            fabMenu.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadButton.setImageResource(R.drawable.ic_download_complete);
        } else {
            fabMenu.setVisibility(View.GONE);
            downloadButton.setImageResource(R.drawable.ic_download_1);
        }
        downloadButton.setBackgroundResource(VideoUtils.getRippleBackgroundId(this));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The download tap reveals the clDownload panel and locks for only 500 ms, shorter
               // than the 2000 ms used by the share buttons.
               if (!clickLocked) {
                    findViewById(R.id.clDownload).setVisibility(View.VISIBLE);
                    clickLocked = true;

                    handleAction(0);
                    unlockClicksAfter(500);
                }

            }
        });
        shareWhatsappView.setBackgroundResource(VideoUtils.getRippleBackgroundId(this));
        shareWhatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickLocked) {
                    clickLocked = true;
                    handleAction(1);
                    unlockClicksAfter(2000);
                }
            }
        });

        // Cancel stops a running download and deletes its partial file, or removes a queued one.
        // When this video is neither running nor queued, the tap returns without refreshing
        // anything.
        cancelDownloadView.setBackgroundResource(VideoUtils.getRippleBackgroundId(this));
        cancelDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoDownloadManager.isDownloading(video.getId())) {
                    VideoDownloadManager.cancel(video);
                    progressLayout.setVisibility(View.GONE);
                    numberProgressBar.setProgress(0);
                    File localFile = VideoUtils.getVideoFile(video);
                    if (localFile != null && localFile.exists()) {

                        // Deleting here keeps a partial file from later passing the exists() check
                        // in downloadOrShare and being shared as if it were complete.
                        localFile.delete();
                    }
                } else if (VideoDownloadManager.isQueued(video)) {
                    VideoDownloadManager.dequeue(video);
                    progressLayout.setVisibility(View.GONE);
                    numberProgressBar.setProgress(0);
                } else {
                    return;
                }
                // Re-runs this method so the icon and the menu match the file state after the
                // cancel.
                updateDownloadButton();
            }
        });
        registerDownloadListener();
    }

    /**
     * Opens a bottom sheet built from popup_menu. Both Report and the privacy page need a
     * connection; without one they show a toast.
     */
    private void setupOverflowMenu() {
        overflowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new BottomSheet.Builder(tiktokRomanticVideoViewActivity.this, R.style.MyBottomSheetStyle)
                        .setSheet(R.menu.popup_menu)
                        .setListener(new BottomSheetListener() {
                            @Override
                            public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item, Object object) {
                                if (item.getItemId()==R.id.menu_report){
                                    if (VideoUtils.isNetworkConnected(tiktokRomanticVideoViewActivity.this)) {
                                        showReportDialog();

                                    }else {
                                        showToast("No internet connectivity.");
                                    }
                                }else if (item.getItemId() == R.id.menuPrivacy) {
                                    if (VideoUtils.isNetworkConnected(getApplicationContext())) {
                                        // Opens the privacy page in whatever app handles
                                        // ACTION_VIEW for web addresses.
                                        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/"));
                                        startActivity(twitterIntent);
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

                        })

                        .show();
            }
        });

    }

    /**
     * Connects the screen to this video's entry in the active-download map, or shows the queue
     * label if the video is waiting. An empty or null map leaves the progress row as it is.
     */
    private void refreshDownloadProgress() {
        if (VideoDownloadManager.getActiveDownloads() != null && VideoDownloadManager.getActiveDownloads().size() > 0) {
            if (VideoDownloadManager.getActiveDownloads().containsKey(video.getId())) {
                progressLayout.setVisibility(View.VISIBLE);
                // The size comes from ContentLengthTask. Before that task finishes, or when the
                // server sends no length, fileSize is 0 or -1 and the label reads Downloading 0.
                downloadingText.setText("Downloading " + formatFileSize(video.getFileSize()));
                VideoDownloadManager.getDownload(video.getId()).setCallback(new DownloadCallback() {
                    @Override
                    public void onFinished() {
                        // On finish the progress panels hide, the ad counter goes up, and
                        // updateDownloadButton swaps the download icon for the share menu now that
                        // the file exists.
                        findViewById(R.id.clDownload).setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        TikTokApi.adClickCount++;
                        // each finished download bumps TikTokApi.adClickCount, and an interstitial
                        // shows whenever it reaches a multiple of adClickInterval; with adClickInterval 5 that
                        // is the 5th, 10th and 15th finish
                        if (TikTokApi.adClickCount % TikTokApi.adClickInterval == 0) {
                            adManager.showInterstitial(0, false);
                        }
                        updateDownloadButton();
                    }

                    @Override
                    public void onFailed(final int action) {
                        // A failure zeroes only the plain bar. Retry re-runs handleAction with the
                        // action the download reports, so a share that needed a download is
                        // attempted again.
                        downloadProgressBar.setProgress(0);
                        Snackbar.make(findViewById(R.id.layoutHeaderContainer),
                                "Failed to download", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAction(action);
                            }
                        }).setActionTextColor(getColorCompat(R.color.white)).show();

                    }

                    @Override
                    public void onProgress(int progress) {
                        downloadProgressBar.setProgress(progress);
                        // The number bar follows the progress only while its row is visible.
                        if (progressLayout.getVisibility() == View.VISIBLE) {
                            numberProgressBar.setProgress(progress);
                        }
                    }
                });
            } else if (VideoDownloadManager.isQueued(video)) {
                progressLayout.setVisibility(View.VISIBLE);
                downloadingText.setText("Video in queue");
            }
        }
    }

    /**
     * Reports true whenever an active NetworkInfo exists; it does not ask whether that network is
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null;
        return isConnected;
    }
    /**
     * Builds a report dialog with three type choices and a required message. autoDismiss(false)
     * keeps it open on OK until both are valid, so on success or Cancel the dialog is cancelled
     * explicitly.
     */
    private void showReportDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this)
                .title("Report")
                .customView(R.layout.dialog_report, true)
                .autoDismiss(false)
                .positiveText("OK")
                .negativeText("Cancel");

        reportDialog = dialog.build();
        View view = reportDialog.getCustomView();
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupReport);
        final EditText message = (EditText) view.findViewById(R.id.edtMessageReport);

        String[] types = {"Copyright", "Sexual", "Other"};


        try {
            for (int i = 0; i < types.length; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setId(i);

                radioButton.setText(types[i]);
                radioGroup.addView(radioButton);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        reportDialog.show();
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // getCheckedRadioButtonId returns -1 when nothing is chosen, which the first check
                // below catches.
                int type = radioGroup.getCheckedRadioButtonId();
                String msg = message.getText().toString().trim();


                String videoid = video.getId();


                // Validation order: a missing type gives a toast, then an empty trimmed message
                // marks the field Required. The report goes out only when both are present.
                if (type == -1) {

                    showToast("Please select any report type");
                } else if (msg.equals("")) {
                    message.requestFocus();
                    message.setError("Required");

                } else {

                    dialog.cancel();

                    String androidVersion = android.os.Build.VERSION.RELEASE;

                    // Example: checked id 1 with video 42 titled Love Song gives the subject "
                    // Sexual 42 Love Song" once sendReport joins the parts, with the label's
                    // spaces kept.
                    String reportType = "";
                    if (type == 0) {
                        reportType = " Copyright ";
                    } else if (type == 1) {
                        reportType = " Sexual ";
                    } else if (type == 2) {
                        reportType = " Other ";
                    }

                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    int version = Build.VERSION.SDK_INT;
                    String versionRelease = Build.VERSION.RELEASE;
                    // The body combines the user's text with the device manufacturer, model, API
                    // level and OS release, plus a fixed app version string.
                    reportMessage = "UserMSG:  :" + msg + " \n Adress : \n manufacturer : " + manufacturer + " \n model :" + model
                            + " \n API Level :" + version + " \n OS version :" + versionRelease + " \n App version :7.1";


                    sendReport(reportType, videoid, reportMessage.toString());


                }
            }
        });

        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        });

    }


    /**
     * Picks the unit from the base-1024 logarithm: 1536 gives a log ratio of 1.06, so index 1 and
     * 1.5 kB; 5242880 gives index 2 and 5 MB. Zero and negative sizes, such as an unknown length,
     * return 0.
     */
    public String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The int cast truncates toward zero, so every size from 1024 up to just under 1048576
        // stays in kB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Posts the report to videoReportUrl. The subject is the type, the id and the title joined as
     * shown, the message is the built body, and the extra parameter set is empty. Only the
     * constructor is called, and the instance is not kept.
     */
    public void sendReport(String reportType, String videoId, String message) {
        new ReportSender(this,
                ReportSender.Method.POST,
                ApiUrls.videoReportUrl,
                ReportParamsBuilder.buildReportParams(reportType + videoId + " " + video.getVideoTitle(), message, ""),
                ReportParamsBuilder.emptyParams(),
                101, true, tiktokRomanticVideoViewActivity.this
        );
    }


    /**
     * Returns the text after the last slash, e.g. clip.mp4 from .../v/clip.mp4. A URL with no
     * slash comes back whole, because lastIndexOf gives -1 and the substring starts at 0; a URL of
     * four characters or fewer gives an empty string.
     */
    String getFileName(String videoUrl) {
        String filename = "";
        if (videoUrl.length() > 4) {
            try {
                filename = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
            } catch (Exception ignored) {
            }

        }
        return filename;
    }

    /**
     * Requests the related list, appends the parsed rows to relatedVideos and refreshes the
     * adapter. Rows are added only after the whole data array has parsed.
     */
    public void loadRelatedVideos(String url) {

        try {
            if (url != "") {

                AppLogger.getInstance().log("Restorent", url);

                // Two checks gate this block: AppLogger's connection check decides whether to send
                // the request at all, and isNetworkAvailable decides only whether the spinner
                // shows.
                if (AppLogger.getInstance().isConnected(this)) {
                    if (isNetworkAvailable()) {
                        relatedProgressBar.setVisibility(View.VISIBLE);
                    }
                    ApiClient.getInstance().get(url, new ApiCallback() {
                        @Override
                        public void onResponse(int code, Header[] headers, String responseString) {

                            relatedProgressBar.setVisibility(View.GONE);
                            AppLogger.getInstance().log("Res " , responseString.toString());

                            if (responseString.toString() != "") {

                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(responseString);

                                    // A response without data is ignored and leaves the list as it
                                    // was.
                                    if (obj.has("data")) {
                                        JSONArray mainJsonArray = new JSONArray();

                                        if (obj.has("data")) {
                                            mainJsonArray = obj.getJSONArray("data");
                                        }
                                        ArrayList<ModelVideoList> videoList = new ArrayList<>();
                                        for (int i = 0; i < mainJsonArray.length(); i++) {



                                            ModelVideoList model = new ModelVideoList(1);

                                            JSONObject innerJsonArray = mainJsonArray.getJSONObject(i);

                                            // Every field defaults to an empty string, so a
                                            // missing key gives an empty value instead of a
                                            // JSONException. getString turns numbers into text, so
                                            // a numeric id 12 becomes the string 12.
                                            String id = "", cat_id = "", user_id = "", user_name = "", video_type = "",
                                                    video_title = "", video_url = "", video_id = "", video_duration = "", tags = "",
                                                    total_views = "", rate_avg = "", total_rate = "", cid = "", category_name = "", downloads = "";
                                            if (innerJsonArray.has("downloads")) {

                                                downloads = innerJsonArray.getString("downloads");
                                            }

                                            if (innerJsonArray.has("id")) {

                                                id = innerJsonArray.getString("id");
                                            }
                                            if (innerJsonArray.has("cat_id")) {

                                                cat_id = innerJsonArray.getString("cat_id");
                                            }
                                            if (innerJsonArray.has("user_id")) {

                                                user_id = innerJsonArray.getString("user_id");
                                            }
                                            if (innerJsonArray.has("user_name")) {

                                                user_name = innerJsonArray.getString("user_name");
                                            }
                                            if (innerJsonArray.has("video_type")) {

                                                video_type = innerJsonArray.getString("video_type");
                                            }
                                            if (innerJsonArray.has("video_title")) {

                                                video_title = innerJsonArray.getString("video_title");
                                            }
                                            if (innerJsonArray.has("video_url")) {

                                                video_url = innerJsonArray.getString("video_url");
                                            }
                                            if (innerJsonArray.has("video_id")) {

                                                video_id = innerJsonArray.getString("video_id");
                                            }
                                            if (innerJsonArray.has("video_duration")) {

                                                video_duration = innerJsonArray.getString("video_duration");
                                            }
                                            if (innerJsonArray.has("tags")) {

                                                tags = innerJsonArray.getString("tags");
                                            }
                                            if (innerJsonArray.has("total_views")) {

                                                total_views = innerJsonArray.getString("total_views");
                                            }
                                            if (innerJsonArray.has("rate_avg")) {

                                                rate_avg = innerJsonArray.getString("rate_avg");
                                            }
                                            if (innerJsonArray.has("total_rate")) {

                                                total_rate = innerJsonArray.getString("total_rate");
                                            }
                                            if (innerJsonArray.has("cid")) {

                                                cid = innerJsonArray.getString("cid");
                                            }
                                            if (innerJsonArray.has("category_name")) {

                                                category_name = innerJsonArray.getString("category_name");
                                            }


                                            model.setId(id);
                                            model.setCatId(cat_id);
                                            model.setUserId(user_id);
                                            model.setUserName(user_name);
                                            model.setVideoType(video_type);
                                            model.setVideoTitle(video_title);
                                            model.setVideoUrl(video_url);
                                            model.setVideoId(video_id);
                                            model.setVideoDuration(video_duration);
                                            model.setTags(tags);
                                            model.setTotalViews(total_views);
                                            model.setRateAvg(rate_avg);
                                            model.setTotalRate(total_rate);
                                            model.setCid(cid);
                                            model.setCategoryName(category_name);
                                            model.setDownloads(downloads);

                                            videoList.add(model);
                                        }

                                        // Rows are added to the existing list, so repeated loads
                                        // accumulate. An element that is not an object throws
                                        // before this point, and the catch then drops the whole
                                        // batch.
                                        relatedVideos.addAll(videoList);
                                        relatedAdapter.notifyDataSetChanged();

                                        // The spinner is already hidden at the top of onResponse;
                                        // this second hide only covers an empty result.
                                        if (relatedVideos.isEmpty()) {
                                            relatedProgressBar.setVisibility(View.GONE);

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the record for an id-only launch, with the same guards, spinner and row parsing as
     * loadRelatedVideos, but it does not notify the adapter.
     */
    public void loadCategoryVideos(String url) {

        try {
            if (url != "") {

                AppLogger.getInstance().log("Restorent", url);

                if (AppLogger.getInstance().isConnected(this)) {
                    if (isNetworkAvailable()) {
                        relatedProgressBar.setVisibility(View.VISIBLE);
                    }
                    ApiClient.getInstance().get(url, new ApiCallback() {

                        @Override
                        public void onResponse(int code, Header[] headers, String responseString) {

                            relatedProgressBar.setVisibility(View.GONE);
                            AppLogger.getInstance().log("Res " , responseString.toString());

                            if (responseString.toString() != "") {

                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(responseString);

                                    if (obj.has("data")) {
                                        JSONArray mainJsonArray = new JSONArray();

                                        if (obj.has("data")) {
                                            mainJsonArray = obj.getJSONArray("data");
                                        }
                                        ArrayList<ModelVideoList> videoList = new ArrayList<>();
                                        for (int i = 0; i < mainJsonArray.length(); i++) {


                                            ModelVideoList model = new ModelVideoList(1);

                                            JSONObject innerJsonArray = mainJsonArray.getJSONObject(i);

                                            String id = "", cat_id = "", user_id = "", user_name = "", video_type = "",
                                                    video_title = "", video_url = "", video_id = "", video_duration = "", tags = "",
                                                    total_views = "", rate_avg = "", total_rate = "", cid = "", category_name = "", downloads = "";
                                            if (innerJsonArray.has("downloads")) {

                                                downloads = innerJsonArray.getString("downloads");
                                            }

                                            if (innerJsonArray.has("id")) {

                                                id = innerJsonArray.getString("id");
                                            }
                                            if (innerJsonArray.has("cat_id")) {

                                                cat_id = innerJsonArray.getString("cat_id");
                                            }
                                            if (innerJsonArray.has("user_id")) {

                                                user_id = innerJsonArray.getString("user_id");
                                            }
                                            if (innerJsonArray.has("user_name")) {

                                                user_name = innerJsonArray.getString("user_name");
                                            }
                                            if (innerJsonArray.has("video_type")) {

                                                video_type = innerJsonArray.getString("video_type");
                                            }
                                            if (innerJsonArray.has("video_title")) {

                                                video_title = innerJsonArray.getString("video_title");
                                            }
                                            if (innerJsonArray.has("video_url")) {

                                                video_url = innerJsonArray.getString("video_url");
                                            }
                                            if (innerJsonArray.has("video_id")) {

                                                video_id = innerJsonArray.getString("video_id");
                                            }
                                            if (innerJsonArray.has("video_duration")) {

                                                video_duration = innerJsonArray.getString("video_duration");
                                            }
                                            if (innerJsonArray.has("tags")) {

                                                tags = innerJsonArray.getString("tags");
                                            }
                                            if (innerJsonArray.has("total_views")) {

                                                total_views = innerJsonArray.getString("total_views");
                                            }
                                            if (innerJsonArray.has("rate_avg")) {

                                                rate_avg = innerJsonArray.getString("rate_avg");
                                            }
                                            if (innerJsonArray.has("total_rate")) {

                                                total_rate = innerJsonArray.getString("total_rate");
                                            }
                                            if (innerJsonArray.has("cid")) {

                                                cid = innerJsonArray.getString("cid");
                                            }
                                            if (innerJsonArray.has("category_name")) {

                                                category_name = innerJsonArray.getString("category_name");
                                            }


                                            model.setId(id);
                                            model.setCatId(cat_id);
                                            model.setUserId(user_id);
                                            model.setUserName(user_name);
                                            model.setVideoType(video_type);
                                            model.setVideoTitle(video_title);
                                            model.setVideoUrl(video_url);
                                            model.setVideoId(video_id);
                                            model.setVideoDuration(video_duration);
                                            model.setTags(tags);
                                            model.setTotalViews(total_views);
                                            model.setRateAvg(rate_avg);
                                            model.setTotalRate(total_rate);
                                            model.setCid(cid);
                                            model.setCategoryName(category_name);
                                            model.setDownloads(downloads);

                                            videoList.add(model);
                                        }

                                        // these results land in relatedVideos too; the fetched
                                        // record becomes the model, its page goes where the scraper
                                        // reads it, as for a feed row, and recreate builds the
                                        // screen again from it; with an empty list initData finds
                                        // no model and closes the screen
                                        relatedVideos.addAll(videoList);

                                        if (!videoList.isEmpty()) {
                                            video = videoList.get(0);
                                            video.setUserThumb(video.getVideoUrl());
                                            // recreate() goes through onSaveInstanceState, which
                                            // stores this model under video_model; the next
                                            // onCreate reads it back from savedInstanceState and
                                            // scrapes its page.
                                            recreate();
                                        } else
                                            initData();
                                        if (relatedVideos.isEmpty()) {
                                            relatedProgressBar.setVisibility(View.GONE);

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Background lookup of the video's size for the downloading label. It ignores its parameters
     * and has no onPostExecute, so its only effect is the setFileSize call.
     */
    private class ContentLengthTask extends AsyncTask {


        /**
         * Returns null every time. The work is the side effect on the shared model, which
         * refreshDownloadProgress reads later for its label.
         */
        protected String fetchContentLength(String... urls) {

            try {
                // started from onVideoUrlReady, so the model holds the scraped video URL by now
                URL url = new URL(video.getVideoUrl());
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the header is absent, and also when the length
                // is larger than Integer.MAX_VALUE.
                int file_size = connection.getContentLength();
                video.setFileSize(file_size);

            } catch (IOException e) {
                // On an IOException the model's size is left as it was.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected Object doInBackground(Object[] params) {

            return fetchContentLength((String[]) params);
        }

    }
    /**
     * Fetches the page given to the constructor on a worker thread and hands the extracted URL to
     * onVideoUrlReady. The execute parameters are ignored in favour of the url field.
     */
    private class ScrapeVideoUrlTask extends AsyncTask {
        String url;

        private ScrapeVideoUrlTask(String url){
            this.url = url;
        }


        // reads the og:video:url meta tag of the page
        protected final String scrapeVideoUrl(String... urls) {
            try {

                Log.e("DownLoadActivity", "search_image : 1.2");
                Log.e("DownLoadActivity", "hh:" + url);
                // Jsoup.connect throws IllegalArgumentException for a malformed or empty address
                // and IOException for network or HTTP errors. Both are caught below and turn into
                // an empty result.
                document = Jsoup.connect(url).userAgent("Mozilla/5.0 (Linux; U; Android 4.1.1; en-us; Samsung Galaxy S2 - 4.1.1 - API 16 - 480x800 Build/JRO03S)" +
                        " AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30").get();
                Log.e("FullscreenVideo ", "doInBackground: doc=" + document);
                String match = "og:video:url\" content=\"";
                // split on the literal attribute text, so pageParts[1] is everything after the first
                // og:video:url content quote; a page without that tag gives a one-element array,
                // pageParts[1] throws ArrayIndexOutOfBoundsException, and the catch below makes the method
                // return ""
                String[] pageParts = document.toString().split(match);
                System.out.println("doInBackground: getVideo::123" + Arrays.toString(pageParts));
                System.out.println(" getVideo::1"+pageParts[0]);
                System.out.println(" getVideo::2"+pageParts[1]);
               String  videourl[]=pageParts[1].split("\">");
               videoUrl= "http:"+ videourl[0];
                Log.e("FullscreenVideo ", "doInBackground: url"+videoUrl);
               // direct CDN links lose their query string
               if (!videoUrl.contains("api2")) {
                    if(videoUrl.contains("mpak-sinc1")) {
                            String parts[]=videoUrl.split("\\?");
                            videoUrl= parts[0];
                            Log.e("DownLoadActivity", "search_image : 1.3 final url::" + videoUrl);
                    }
                }

                return videoUrl;
            } catch (ArrayIndexOutOfBoundsException ex){
                System.out.println("Do not cross size of array sir." + ex);
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                System.out.println("IOException in Scraping Data::" + e.toString());
            }

            return "";
        }

        /**
         * Every successful parse starts with http:, so it passes the check, while the empty
         * failure result finishes the activity. On success the model's URL is replaced, the size
         * lookup starts in the background and initData builds the screen.
         */
        protected void onVideoUrlReady(String vidUrl) {
            Log.e("getted url", "search_image : 1.3 final url::" + vidUrl);
            if(vidUrl.contains("http")) {
                video.setVideoUrl(vidUrl);
                new ContentLengthTask().execute(new String[0]);
                initData();
            } else {
                finish();
            }
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            // The cast holds because both tasks are started with execute(new String[0]), whose
            // runtime array type is String[]; the contents are not used.
            return scrapeVideoUrl((String[])urls);
        }


        @Override
        protected void onPostExecute(Object result) {
            onVideoUrlReady((String)result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both keys match the reads at the top of onCreate. The id is a String, so getString can
        // read it back even though it was stored with putSerializable.
        outState.putSerializable("video_model", video);
        outState.putSerializable("video_id", videoId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        new StringBuilder().append(newConfig.orientation).append("").toString();

        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            int i = newConfig.orientation;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the action-bar home item through onBackPressed, so it leaves fullscreen first,
        // the same way the back key does.
        switch (item.getItemId()) {


            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the sensor stays registered until the listener is disabled
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every JZVideoPlayer whenever the screen leaves the foreground, so
        // playback does not continue in the background.
        JZVideoPlayer.releaseAllVideos();
        // Pairs with the registerReceiver in onResume: each resume registers once and each pause
        // unregisters once.
        unregisterReceiver(shareReceiver);
    }

    @Override
    protected void onStart() {
        // Uses the same fixed trace label as onCreate.
        AppStartTrace.setLauncherActivityOnStartTime("jugadudata.Activity.VideoDetailsActivity");
        super.onStart();

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnStartTime("jugadudata.Activity.VideoDetailsActivity");
        super.onResume();
        refreshAds();
        registerReceiver(shareReceiver, DownloadShareReceiver.FILTER);
        // Reattaches to a download that started or moved on while the screen was paused. It is
        // skipped while no model exists, because refreshDownloadProgress reads the model's id.
        if (video != null) {
            registerDownloadListener();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 3 is handled. A grant returns without retrying anything, so the user
        // has to tap the action again.
        switch (requestCode) {
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // permission denied
                Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                return;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // back leaves only when JZVideoPlayer.backPress() returns false; when MyApplication.isEnabled() is false the
        // main screen is started before finishing
        if (!JZVideoPlayer.backPress()) {
            if (!MyApplication.isEnabled())
            startActivity(new Intent(this,RomanticMainActivity.class));
            super.onBackPressed();
        }
    }


    /**
     * Clears clickLocked after the delay through a Handler on the calling thread's looper. The
     * callers are click listeners on the main thread, so the reset lands there too. Taps before
     * then are dropped: a share tap blocks every guarded button for 2000 ms.
     */
    private void unlockClicksAfter(int delayMillis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, delayMillis);
    }

}
