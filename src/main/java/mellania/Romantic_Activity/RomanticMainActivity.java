/*
 * Hosts the app's main screen: a toolbar, a six-page ViewPager kept in step with a BottomBar, a
 * go-to-top button and a bottom bar container that can slide away. onCreate handles any video link
 * or notification extras, sets up crash reporting, messaging and analytics, builds the tabs, and
 * then schedules delayed work: a remembered-credential login after 3 s, and ad loading and an
 * update check after 5 s when the network is up. Page changes and tab taps drive each other, and a
 * selectedTab guard stops them from looping. The receiver registered in onResume is unregistered
 * in onPause, and onDestroy resets the static video list and counters shared with other screens.
 */
package mellania.Romantic_Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;

import push.NotificationHelper;

import io.fabric.sdk.android.Fabric;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.RomanticAdservices.model.AdItem;
import mellania.RomanticAdservices.tasks.FirstStartTask;
import mellania.RomanticAdservices.tasks.GetAllAppsTask;
import mellania.RomanticAdservices.tasks.RevenueCheckTask;
import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.RomanticAdservices.data.ConnectionChecker;
import mellania.Romantic_utils.ApiEndpoints;
import mellania.Romantic_utils.MyApplication;
import mellania.Utility.RequestCallback;
import mellania.Utility.VideoUtils;
import mellania.fragment.CategoryFragment;
import mellania.fragment.FullScreenFragment;
import mellania.fragment.HomeFragment;
import mellania.fragment.HomeFragment2;
import mellania.fragment.LibraryFragment;
import mellania.fragment.TrendingFragment;
import mellania.model.ModelVideoList;
import mellania.model.UserInfo;

public class RomanticMainActivity extends BaseActivity {

    /**
     * Static list shared across screens; onResume fills it with a single model handed over through
     * ApiEndpoints.videoModels, and onDestroy empties it.
     */
    public static ArrayList<ModelVideoList> videoList;
    BottomBar bottomBar;
    ViewPager pager;
    Toolbar toolbar;
    FloatingActionButton goToTopFab;
    SearchView searchView;
    View lastTab;
    public ViewGroup rootLayout;
    RomanticMainActivity.TabPagerAdapter pagerAdapter;
    private BroadcastReceiver messageReceiver;
    private View bottomBarContainer;
    /**
     * Holds the resource id of the current tab, not its pager position; the initial 0 matches no
     * tab id, so the first tab event always passes the guard in onTabSelected.
     */
    private int selectedTab = 0;
    /**
     * Set by the first back press and cleared 2 s later; a second press while it is true closes
     * the screen.
     */
    private boolean exitPending = false;
    /**
     * Tracks whether the go-to-top button is visible, so showFab and hideFab only call the widget
     * when the state actually changes.
     */
    private boolean fabShown = false;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Delays the exit hint so a fast second back press can cancel it with removeCallbacks before
     * it appears.
     */
    Handler exitHandler = new Handler();
    Runnable exitToast = new Runnable() {
        @Override
        public void run() {
            showToast("Press again to exit");
        }
    };
    /**
     * Filled from the "login" preferences in onCreate and read by autoLogin once its delay has
     * passed.
     */
    Boolean rememberMe = false;
    String username = "";
    String password = "";
    /**
     * Turns an incoming intent into a VideoViewActivity launch with a "video_id" extra: a VIEW
     * link supplies the id from its "vid" query parameter, and any other intent needs a
     * serializable "video_model" with a non-empty id. A null intent, a VIEW intent without data,
     * or a missing model or id returns without starting anything.
     */
    private void handleIntent(Intent intent) {
        Intent videoIntent;

        if (intent == null) {
            return;
        }
        // videoId holds the action string only until the check below; on the VIEW path it is then
        // overwritten with the link's id.
        videoId = intent.getAction();
        if (!TextUtils.isEmpty(videoId) && videoId.equals(Intent.ACTION_VIEW)) {

            Uri data = intent.getData();
            if (data == null) {
                return;
            }

            Log.e("myData", intent.toString());
            // For a link such as ...?vid=42 this yields "42". With no vid parameter the result is
            // null, and the activity is still started with a null extra.
            videoId = data.getQueryParameter("vid");
            videoIntent = new Intent(this, VideoViewActivity.class);
            videoIntent.putExtra("video_id", videoId);


        } else {
            // Used for every intent whose action is not VIEW, including the plain launcher intent;
            // that intent has no model, so nothing is started.
            ModelVideoList videoModel = (ModelVideoList) intent.getSerializableExtra("video_model");
            if(videoModel == null){
                return;
            }
            else if (TextUtils.isEmpty(videoModel.getId())) {
                return;
            }
            videoIntent = new Intent(this, VideoViewActivity.class);
            videoIntent.putExtra("video_id", videoModel.getId());
        }

        startActivity(videoIntent);
    }

    /**
     * Shows a two-button alert: OK runs the given listener, and Cancel has no listener, so it only
     * closes the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener okClickListener){
        AlertDialog.Builder aleDialogBuilder = new AlertDialog.Builder(RomanticMainActivity.this);
        aleDialogBuilder.setMessage(message).setPositiveButton("OK", okClickListener).setNegativeButton("Cancel", null).create().show();
    }
    private void setCrashlyticsUser(){
        Crashlytics.setUserIdentifier("12345");
        Crashlytics.setUserEmail("user@fabric.io");
        Crashlytics.setUserName("Test User");
    }
    /**
     * Configures the rating prompt to appear after at least 1 install day and 2 launches, with a
     * 1-day reminder and a "later" button. It then shows the prompt only if those conditions are
     * met. Of all the buttons, only the positive one triggers an action.
     */
    private  void showRatingDialog(){
        // The Context cast selects the builder overload rather than the Activity one used below
        AppRate.with((Context) this)
                .setInstallDays(1)
                .setLaunchTimes(2)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener(){
                    @Override
                    public void onClickButton(int i) {
                        // The listener ignores the neutral and negative buttons, so they just
                        // close the prompt.
                        switch (i) {
                            case Dialog.BUTTON_POSITIVE:
                                try {
                                    // Tries the store app's market: URI first; if no activity can
                                    // handle it, the catch below falls back to the web page for
                                    // the same package.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                                break;
                        }
                    }
                })
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Reads notification extras from the launch intent, and only when a "title" extra is present.
     * Type "Update" opens the given url in a new task, and "Video" replaces the shared video list
     * with an empty one. "General" and any other type do nothing, and the "Name" extra is read but
     * not used.
     */
    private void handleExtras() {
        Log.e("RomanticMainActivity", "getExtras: 1" );
        /** Get all data bundle from Intent */
        if(getIntent().getStringExtra("title") != null) {
            /** Message from data */
            String msg = getIntent().getStringExtra("Name");
            /** Activity type from data */
            String activityToBeOpened = getIntent().getStringExtra("type");
            // Assumes a "type" extra comes with every "title" extra; without one, this equals call
            // fails with a NullPointerException.
            if(activityToBeOpened.equals("Update")) {
                String url = getIntent().getStringExtra("url");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
            else if (activityToBeOpened.equals("General")) {

            } else if (activityToBeOpened.equals("Video")) {
                videoList = new ArrayList<>();
                videoList.clear();


            }
        }
    }

    /**
     * Shows the update dialog only when the stored app-version flag in AdPreferences is set; it is
     * called from onCreate's 5 s delayed block, after loadAds.
     */
    private void checkForUpdate(){
        AdPreferences config= AdPreferences.getInstance(this);
        Log.e("RomanticMainActivity", "updatecheck: "+config.isAppVersionFlag() );
        if( config.isAppVersionFlag()){
            showUpdateDialog();
        }
    }

    /**
     * Kept in a field so the click and animation callbacks below can dismiss the same dialog they
     * were created for.
     */
    Dialog updateDialog;
    /**
     * Builds a non-cancelable update prompt that grows from zero scale and alpha to full over 1000
     * ms. One button opens the store page and closes the dialog at once. The other reverses the
     * animation and closes the dialog only when that animation ends.
     */
    private void showUpdateDialog() {

        Log.e("ShowCaptureDialog", " sys:");
        updateDialog = new Dialog(this);
        updateDialog.setCancelable(false);
        ObjectAnimator dialogAnimation = ObjectAnimator.ofPropertyValuesHolder(updateDialog.getWindow().getDecorView(),
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        dialogAnimation.setDuration(1000);
        dialogAnimation.start();
        updateDialog.setContentView(R.layout.dialog_update);
        // The transparent window background lets the custom layout's own shape show, instead of
        // the default dialog frame.
        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                updateDialog.dismiss();
            }
        });
        updateDialog.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the entry animation from 1.0 down to 0.0 on scale and alpha, so the
                // dialog shrinks away before it is dismissed.
                ObjectAnimator dialogAnimation = ObjectAnimator.ofPropertyValuesHolder(updateDialog.getWindow().getDecorView(),
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
                dialogAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Dismissing in onAnimationEnd rather than right after start() lets the
                        // full 1000 ms exit animation play.
                        updateDialog.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                dialogAnimation.setDuration(1000);
                dialogAnimation.start();

            }
        });

        updateDialog.show();
    }

    SharedPreferences loginPrefs;
    SharedPreferences.Editor loginEditor;
    /**
     * Waits 3 s, then logs in with the saved username and password, but only when "remember me"
     * was stored. Without a network it shows a short toast and makes no further attempt.
     */
    private void autoLogin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(rememberMe) {
                    if (connectionChecker.isNetworkAvailable()) {
                        Log.e("username::", username);
                        // Both credentials go into one String[], which LoginTask.doInBackground
                        // casts back to read params[0] and params[1].
                        new LoginTask().execute(new String[]{username, password});

                    } else
                        Toast.makeText(RomanticMainActivity.this, getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
                }
            }
        },3000);
    }

    /**
     * Returns false at the first of the three permissions that is not granted, and true only when
     * all of them are granted.
     */
    private boolean hasPermissions(){
        int res = 0;
        //string array of permissions,
        String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        for (String perms : permissions){
            res = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)){
                return false;
            }
        }
        return true;
    }

    private void requestPermissions(){
        String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Request code 200 is the code onRequestPermissionsResult switches on; any other code is
        // ignored there.
        ActivityCompat.requestPermissions(RomanticMainActivity.this,permissions,200);
    }
    ConnectionChecker connectionChecker;

    /**
     * Created fresh on every loadAds run and handed to GetAllAppsTask, which receives this list as
     * an argument.
     */
    public ArrayList<AdItem> adItems;
    String appId;
    Boolean firstStart;
    /**
     * Reads the "firstStart" flag from the "prefs" file, then starts the server tasks 100 ms
     * later: a revenue check, a fetch of all apps into adItems, and the first-start task only when
     * the flag is still true. Nothing in this method writes the flag back.
     */
    private void loadAds() {
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        firstStart = prefs.getBoolean("firstStart", true);
        appId = getResources().getString(R.string.lasapp_id);
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adItems = new ArrayList<AdItem>();
                Log.e("RomanticMainActivity", "run: 1.0"+firstStart );
                // Each task is started with execute and an empty argument array, so the three
                // requests run without blocking this runnable.
                new RevenueCheckTask(getApplicationContext(), AppUpdateUrls.downloadUpdateUrl).execute(new String[0]);
                if(adItems.size()>=0)
                    adItems.clear();
                new GetAllAppsTask(getApplicationContext(), AppUpdateUrls.downloadUpdateUrl,adItems).execute(new String[0]);
                if(firstStart) {
                    Log.e("RomanticMainActivity", "run: 1.1");
                    new FirstStartTask(getApplicationContext(), AppUpdateUrls.downloadUpdateUrl).execute(new String[0]);
                }
            }

        },100);
    }

    View tiktokLinkView;
    AdPreferences adConfig;
    /**
     * Order matters here: crash reporting is set up first, then any deep link or notification
     * intent is handled, and the extras are read before setContentView. Views are looked up only
     * after setContentView, and the tabs must exist before the network and permission work that
     * follows. The delayed blocks later read fields assigned further down, such as
     * connectionChecker and the login values, and this is fine only because those fields are set
     * before the delays run out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setCrashlyticsUser();
        if(getIntent() != null){
            handleIntent(getIntent());
        }

        // Subscribes to the "global" messaging topic on every launch; the success listener only
        // logs.
        FirebaseMessaging.getInstance().subscribeToTopic("global")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("RomanticMainActivity", "onSuccess: topic subscribed " );
                    }
                });

        // This first receiver is overwritten by the one created further down before onResume runs,
        // so onResume never registers this instance.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {

                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");


                }
            }
        };

        // Fetches the current messaging token asynchronously and logs it; the activity-scoped
        // listener is dropped if the activity stops first.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener( this,
                        new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String newToken = instanceIdResult.getToken();
                                Log.e("newToken", newToken);
                            }
                        });
        handleExtras();
        setContentView(R.layout.activity_main);
        // Marks the application as having a live main screen; onDestroy sets this back to false.
        MyApplication.setEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setToolbarTitle("Fullscreen");
        rootLayout = (ViewGroup) findViewById(R.id.layoutRootHome);
        tiktokLinkView = findViewById(R.id.ll_tiktoklink);
        adConfig = AdPreferences.getInstance(this);
        // Both branches leave the link view hidden; when the show-new flag is on, a click listener
        // is also attached that opens TiktokMellaNia.
        if(adConfig.isShowNew()){
            tiktokLinkView.setVisibility(View.GONE);
            tiktokLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), TiktokMellaNia.class);
                    startActivity(i);
                }
            });
        }else{
            tiktokLinkView.setVisibility(View.GONE);
        }
        // Closing the banner clears the stored show-new flag, so later launches take the else
        // branch above.
        findViewById(R.id.txt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adConfig.setShowNew(false);
                tiktokLinkView.setVisibility(View.GONE);
            }
        });
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        pager = (ViewPager) findViewById(R.id.pagerHome);
        goToTopFab = (FloatingActionButton) findViewById(R.id.fabGoToTop);
        bottomBarContainer = findViewById(R.id.layoutBottomBarContainer);
        goToTopFab.setVisibility(View.GONE);
        // setupTabs needs pager, bottomBar and goToTopFab, so it must run after the findViewById
        // calls above it.
        setupTabs();
        connectionChecker = new ConnectionChecker(getApplicationContext());
        // Asks for the permissions only if any of them is missing; the code below asks again on
        // the same condition before the auto-login.
        if(!hasPermissions()){
            requestPermissions();
        }
        // After 5 s, checks the network and only then loads ads and checks for updates. Without a
        // network, neither runs again until the next onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectionChecker.isNetworkAvailable()){
                    loadAds();
                    checkForUpdate();
                }
            }
        },5000);


        sampleNames = new String[] {
                "Apple",
                "Banana",
                "Grape",
                "Mango",
                "Orange",
        };




        /** Firebase analytics initialization */
        FirebaseApp.initializeApp(this);
        // Enables collection, sets the minimum session length to 20000 ms and the session timeout
        // to 500 ms.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000L);
        firebaseAnalytics.setSessionTimeoutDuration(500L);

        // This receiver replaces the earlier one, so it is the instance onResume registers and
        // onPause unregisters. When registration completes, it also logs the stored registration
        // id.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {

                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    logFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");


                }
            }
        };


        logFirebaseRegId();

        // The editor is kept in a field; in this class nothing is written through it.
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        loginEditor = loginPrefs.edit();
        rememberMe = loginPrefs.getBoolean("rem", false);
        username = loginPrefs.getString("user", "");
        password = loginPrefs.getString("pass", "");
        // Restores the stored user id into the shared endpoint state, so other screens see it even
        // before the auto-login finishes.
        ApiEndpoints.userId = loginPrefs.getString("uid", "");
        // Auto-login runs now only if the permissions are already granted. Otherwise it waits for
        // the permission callback, which calls autoLogin when location is granted.
        if(hasPermissions()){
            autoLogin();
        }else {
            requestPermissions();
        }
        showRatingDialog();
    }
    String videoId;
    String sampleNames[];


    /**
     * Connects the pager and the bottom bar in both directions. A tab tap moves the pager to its
     * page, and a page change sets selectedTab, selects the matching tab and retitles the toolbar.
     * The page order is 0 Hot, 1 Full Screen, 2 Home, 3 Trending, 4 Categories and 5 Library; the
     * tab ids follow the same order except that bb_menu_home maps to page 2 and bb_menu_full maps
     * to page 1.
     */
    private void setupTabs() {
        pagerAdapter = new RomanticMainActivity.TabPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so most fragments are rebuilt as
        // the user moves across the six pages.
        pager.setOffscreenPageLimit(1);

        bottomBar.setDefaultTab(R.id.bb_menu_fullyt);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {


                // Breaks the loop with onPageSelected: swiping to page 3 sets selectedTab to
                // bb_menu_trending before selectTabAtPosition(3) fires this listener. The ids then
                // match, so setCurrentItem is not called again.
                if (selectedTab != tabId) {


                    switch (tabId) {
                        case R.id.bb_menu_fullyt:
                            Log.e("RomanticMainActivity", "onTabSelected: 1.0"+tabId );
                            pager.setCurrentItem(0);
                            break;
                        case R.id.bb_menu_home:
                            Log.e("RomanticMainActivity", "onTabSelected: 1.0"+tabId );
                            pager.setCurrentItem(2);
                            break;
                        case R.id.bb_menu_full:
                            Log.e("RomanticMainActivity", "onTabSelected: 1.3"+tabId );
                            pager.setCurrentItem(1);
                            break;
                        case R.id.bb_menu_trending:
                            Log.e("RomanticMainActivity", "onTabSelected: 1.1"+tabId );
                            pager.setCurrentItem(3);
                            break;
                        case R.id.bb_menu_categories:
                            Log.e("RomanticMainActivity", "onTabSelected: 1.2"+tabId );
                            pager.setCurrentItem(4);
                            break;
                        case R.id.bb_menu_library:
                            Log.e("RomanticMainActivity", "onTabSelected: 1.3"+tabId );
                            pager.setCurrentItem(5);
                            break;

                    }
                }
            }
        });

        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(int tabId) {
            }
        });

        goToTopFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a position that already has a fragment, FragmentPagerAdapter.instantiateItem
                // returns that existing one, so scrollToTop reaches the visible page rather than a
                // new copy.
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
                if (fragment != null && fragment instanceof RequestCallback) {
                    ((RequestCallback) fragment).scrollToTop();
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page switch brings the bottom bar back into view and hides the go-to-top
                // button, whatever state the last page left them in.
                showBottomBar();
                hideFab();
                if (position == 2) {
                    selectedTab = R.id.bb_menu_home;
                    bottomBar.selectTabAtPosition(2, true);
                    setToolbarTitle("Home");
                } else if (position == 3) {
                    selectedTab = R.id.bb_menu_trending;
                    bottomBar.selectTabAtPosition(3, true);
                    setToolbarTitle("Trending");

                } else if (position == 4) {
                    selectedTab = R.id.bb_menu_categories;
                    bottomBar.selectTabAtPosition(4, true);
                    setToolbarTitle("Categories");
                } else if (position == 5) {
                    selectedTab = R.id.bb_menu_library;
                    bottomBar.selectTabAtPosition(5, true);
                    setToolbarTitle("Library");

                } else if (position == 1) {
                    selectedTab = R.id.bb_menu_full;
                    bottomBar.selectTabAtPosition(1, true);
                    setToolbarTitle("Full Screen");

                }else if (position == 0) {
                    selectedTab = R.id.bb_menu_fullyt;
                    bottomBar.selectTabAtPosition(0, true);
                    setToolbarTitle("Hot");

                }

                // The fragment is cast directly to RequestCallback, so every page fragment is
                // expected to implement it; onPageShown tells the page it is now the visible one.
                RequestCallback callback = (RequestCallback) pagerAdapter.instantiateItem(pager, position);
                if (callback != null) {
                    callback.onPageShown();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posting delays the lookup until the bar has run its pending work, so getTabCount
        // reflects the tabs from the layout; lastTab is the final tab.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                lastTab = bottomBar.getTabAtPosition(bottomBar.getTabCount() - 1);
            }
        });
    }

    /**
     * Reads the registration id from the "ah_firebase" preferences and logs it; when none is
     * stored it logs "null".
     */
    private void logFirebaseRegId() {
        String regId = getApplicationContext().getSharedPreferences(
                "ah_firebase", 0).getString("regId", null);
        Log.e("Fire", "Firebase reg id: " + regId);
    }

    private View getBottomBarContainer(){
        return bottomBarContainer;
    }

    /**
     * Animates the container's Y offset back to 0 dp; hideBottomBar moves it down by 60 dp to
     * slide it off the bottom.
     */
    public void showBottomBar(){
        getBottomBarContainer().animate().translationY(VideoUtils.dpToPx(0, this));
    }

    public void hideBottomBar(){
        getBottomBarContainer().animate().translationY(VideoUtils.dpToPx(60, this));
    }

    /**
     * Both methods are public so that page fragments can call them while scrolling; the fabShown
     * check skips calls that would change nothing.
     */
    public void hideFab(){
        if(goToTopFab != null && fabShown) {
            goToTopFab.hide();
            fabShown = false;
        }
    }

    public void showFab(){
        if(goToTopFab != null && !fabShown) {
            goToTopFab.show();
            fabShown = true;
        }
    }

    /**
     * Needs two presses within 2 s to exit. For example, a press at 0 ms shows the hint at 300 ms,
     * and a second press at 1500 ms exits. A second press at 2500 ms finds the flag already
     * cleared and starts the cycle over.
     */
    @Override
    public void onBackPressed() {
        if (exitPending){
            // A second press within 300 ms cancels the hint before it shows.
            exitHandler.removeCallbacks(exitToast);
            super.onBackPressed();
        } else {
            exitPending = true;
            exitHandler.postDelayed(exitToast, 300);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the saved progress in the video player and the download manager, and resets the
        // shared ad counters to 0, so a new main screen starts counting afresh.
        JZVideoPlayer.clearSavedProgress(this, null);
        VideoDownloadManager.clearAll(this);
        VideoUtils.adCounter = 0;
        VideoUtils.adShownCount = 0;
        if (videoList != null) {
            videoList.clear();
        }
        MyApplication.setEnabled(false);
        super.onDestroy();
    }

    /**
     * Repeat deliveries to a running instance are handled only when they carry data, such as a
     * VIEW link. An intent that only has a video_model extra is ignored here, although
     * handleIntent would accept it in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        if (intent != null){
            if(intent.getData() != null){
                handleIntent(intent);
            }

        }
    }

    /**
     * The search listener is attached when the search item is selected, not when the menu is
     * created, so a submit only opens the search screen after this item has been tapped. The other
     * items open upload, a share chooser, the store page, or an email chooser with a subject of
     * "Feedback" or "Request".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_search){
            searchView = (SearchView) item.getActionView();

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // A submit is acted on only while the search view is expanded. It is then
                    // collapsed, and SearchViewActivity is started with the query and mode
                    // "search".
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                        Intent i = new Intent(RomanticMainActivity.this, SearchViewActivity.class);
                        i.putExtra("searchtext", query.toString());
                        i.putExtra("mode", "search");
                        startActivity(i);

                    }
                    item.collapseActionView();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

        }else if(item.getItemId() == R.id.menu_upload_video){
            Intent i = new Intent(this, RomanticActivityUpload.class);
            startActivity(i);
        }else if(item.getItemId() == R.id.action_share_app){

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I just found this awesome app on play store. You can download thousands of video status in this app.\n https://play.google.com/store/apps/details?id=" +  getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        else if(item.getItemId() == R.id.action_rate_app){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        }
        else if(item.getItemId() == R.id.action_feedback){
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(RomanticMainActivity.this, "No mail app found on your device!", Toast.LENGTH_SHORT).show();
            }

        }
        else if(item.getItemId() == R.id.action_requestvideo){
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(RomanticMainActivity.this, "No mail app found on your device!", Toast.LENGTH_SHORT).show();
            }

        }
        // Every branch falls through to the superclass, so the handled items are not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the receiver registered in onResume and stops any playing videos while the
     * screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        JZVideoPlayerStandard.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onResume() {

        // The same receiver is registered for both actions; onPause removes it for both with a
        // single call.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("pushNotification"));
        NotificationHelper.cancelNotifications(getApplicationContext());

        // Takes over only the first model that another screen left in ApiEndpoints.videoModels,
        // then empties that list. For example, three models there leave videoList holding just the
        // first one, and the source list empty.
        if(ApiEndpoints.videoModels != null && ApiEndpoints.videoModels.size() > 0) {
            if(videoList == null){
                videoList = new ArrayList<>();
            }
            videoList.clear();
            videoList.add(ApiEndpoints.videoModels.get(0));
            ApiEndpoints.videoModels.clear();

        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Builds a fresh fragment for each of the six positions; the pager keeps and reuses the
     * instances it has already created.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(RomanticMainActivity activity, FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return FullScreenFragment.newInstance();
                case 1:
                    return HomeFragment.newInstance();

                case 2:
                    return HomeFragment2.newInstance();
                case 3:
                    return TrendingFragment.newInstance();
                case 4:
                    return CategoryFragment.newInstance(0);
                case 5:
                    return new LibraryFragment();

            }
            // Not reached in practice, since getCount limits positions to 0 through 5.
            return null;
        }

        @Override
        public int getCount() {
            return 6;
        }
    }

    /**
     * Handles the result of request 200. Only grantResults[0], the location permission, decides
     * the outcome: if it is granted, auto-login runs; if not, a snackbar explains. On API 23 and
     * up, when the system suggests a rationale, an OK/Cancel dialog is shown, and OK asks for all
     * three permissions again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){
            case 200:
                // An empty result array, which comes from a cancelled request, skips both
                // branches.
                if(grantResults.length > 0){
                    boolean locationAccept = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    if(locationAccept){
                        autoLogin();
                        Snackbar.make(rootLayout, "Permission Granted.", Snackbar.LENGTH_LONG).show();
                    } else{
                        Snackbar.make(rootLayout, "Permission Denied, You cannot access location data and camera.", Snackbar.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if(shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)){
                                showConfirmDialog("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }


    /** Requesting user login */
    class LoginTask  extends AsyncTask{

        /**
         * Logs in off the main thread with the saved credentials and, on success, records the user
         * in ApiEndpoints. These fields keep the server's success code and error message, but
         * nothing reads them after the task finishes.
         */
        String successCode = "";
        String errorMessage = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Posts the login and parses the reply. It expects an object whose FUNDRIVE_APP array has
         * a first entry with "success". A value of "0" keeps the message and returns "0"; any
         * other value stores user_id and name and returns "1". A parse failure or any other
         * exception also returns "0".
         */
        protected String requestLogin(String... params){
            String result = "0";
            String outputString = "";

            String username = params[0];
            String password = params[1];

            /** Post the login form and download the response string */
            outputString = RomanticLoginActivity.postLogin(username, password);
            try {
                /** Parse JSON */
                JSONObject parentObj = new JSONObject(outputString);

                JSONArray dataArray = parentObj.getJSONArray("FUNDRIVE_APP");
                JSONObject dataObj = dataArray.getJSONObject(0);

                successCode = dataObj.getString("success");

                /** Login failed. Server returned an error message. */
                if(successCode.equals("0")){

                    errorMessage = dataObj.getString("msg");
                    result = "0";
                } else {

                    // ApiEndpoints.userId is written on the background thread here, and it stays
                    // changed even if reading "name" fails next and the result stays "0".
                    ApiEndpoints.userId = dataObj.getString("user_id");
                    ApiEndpoints.userInfo = new UserInfo(ApiEndpoints.userId,
                            dataObj.getString("name"),
                            "",
                            "", "", "");
                    result = "1";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return result;
        }

        /**
         * Runs on the main thread through onPostExecute. Only a "1" result sets the logged-in
         * flag, and a failed login leaves it as it was.
         */
        protected void onLoginResult(String result) {

            if (result.equals("1")){
                ApiEndpoints.loggedIn = true;
            } else if (result.equals("0")) {

            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestLogin((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onLoginResult((String)o);
        }
    }

}
