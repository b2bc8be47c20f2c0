/*
 * Robolectric tests drive the launcher screen and then the main screen against a LocalServer,
 * covering permission handling, the six-tab bottom bar kept in step with the pager and toolbar
 * title, search and menu intents, incoming view links and push extras, the first-start bootstrap
 * and a later update dialog, the rate prompt, scroll-driven hiding of the bar, and double-back
 * exit. setUp resets the app-version flag and the rate library's static instance so each test
 * begins like a fresh install. start grants the three permissions before building the main screen.
 * next pops launched intents from the application's queue, so each call checks the next launch in
 * the order it was fired. Delayed work only runs when idle advances the paused main looper by a
 * set span.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import hotchemi.android.rate.AppRate;
import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticAdservices.data.AdPreferences;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import stubserver.Await;
import stubserver.LocalServer;

/** The start from the launcher screen, then the home shell: tabs, search and menu, links, push, bootstrap, prompts, scrolling, exit. */
@RunWith(RobolectricTestRunner.class)
public class RomanticMainActivityTest {

    /**
     * Order matters: assertArrayEquals compares this with the launcher screen's request position
     * by position, and the grant-result arrays passed in the tests line up with it index by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Its data tree is both what screen text is compared against and what the bootstrap test
     * edits.
     */
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // Starting with the flag false means the bootstrap test's wait on isAppVersionFlag can
        // only pass once this run's bootstrap has set it.
        AdPreferences.getInstance(app).setAppVersionFlag(false);
        // The rate library keeps its first context for the whole JVM; each test starts as a new install.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        // setAccessible lets the reflective write go through whatever access the field declares.
        singleton.setAccessible(true);
        // The field is static, so the receiver argument is null; writing null drops the instance
        // kept from an earlier test.
        singleton.set(null, null);
    }

    /**
     * Moves the main looper's clock forward by millis and runs every message due in that span,
     * which is how postDelayed work such as the launcher delay or the back-press window gets
     * executed.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each call removes one intent from the application's queue, so a test calls it exactly once
     * per launch it expects.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private RomanticMainActivity start(Intent intent) {
        // Granting first keeps the main screen from raising its own permission request during
        // setup.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // setup runs the whole create-to-resume lifecycle, so views and menus exist when this
        // returns; a null intent is accepted.
        return Robolectric.buildActivity(RomanticMainActivity.class, intent).setup().get();
    }

    @Test
    public void splashAsksPermissionsThenMainShowsSixTabsAndServerVideos() throws Exception {
        RomanticSplashActivity splash = Robolectric.buildActivity(RomanticSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Request code 200 with result 0, PERMISSION_GRANTED, for each of the three permissions.
        splash.onRequestPermissionsResult(200, PERMISSIONS, new int[]{0, 0, 0});
        // 3000 ms covers the launcher screen's wait before it moves on.
        idle(3000);
        // Intents without a component are skipped; the first explicit one must be the main screen.
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()).getComponent() == null) ; // past the system's dialogs
        assertEquals(RomanticMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        RomanticMainActivity main = start(next);
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottomBar);
        // Listed in bar order, so ids[i] is the id expected at tab position i.
        int[] ids = {R.id.bb_menu_fullyt, R.id.bb_menu_full, R.id.bb_menu_home, R.id.bb_menu_trending,
                R.id.bb_menu_categories, R.id.bb_menu_library};
        assertEquals(6, bar.getTabCount());
        for (int i = 0; i < ids.length; i++) assertEquals(ids[i], bar.getTabAtPosition(i).getId());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.latest_recycler_view);
        // Waits for more than one child because the check reads child 1, not child 0.
        Await.until(() -> list.getChildCount() > 1);
        Set<String> titles = new HashSet<>();
        JSONArray youtube = server.data.getJSONArray("youtube");
        // Any server title is accepted, so the check does not depend on the order in which videos
        // are listed.
        for (int i = 0; i < youtube.length(); i++) titles.add(youtube.getJSONObject(i).getString("video_title"));
        TextView first = (TextView) list.getChildAt(1).findViewById(R.id.txtTitlePortraitVideo);
        assertTrue(first.getText() + " is not the server's", titles.contains(first.getText().toString()));
    }

    @Test
    public void splashGoesOnToMainWhenLocationIsDeniedForGoodOrItsReasonIsCancelled() {
        // Pass false is the denied-without-rationale case; pass true makes the screen show its
        // reason dialog, which the test then cancels.
        for (boolean reason : new boolean[]{false, true}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, reason);
            RomanticSplashActivity splash = Robolectric.buildActivity(RomanticSplashActivity.class).setup().get();
            // -1 is PERMISSION_DENIED for all three.
            splash.onRequestPermissionsResult(200, PERMISSIONS, new int[]{-1, -1, -1});
            if (reason) ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(0); // the click
            idle(3000);
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void tabsAndPagerStayInStepAndSetTheTitle() {
        RomanticMainActivity main = start(null);
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottomBar);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pagerHome);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar1);
        String[] titles = {"Hot", "Full Screen", "Home", "Trending", "Categories", "Library"};
        // Visits every position 0 to 5 exactly once, out of sequence, so each step jumps between
        // non-adjacent tabs.
        for (int i : new int[]{5, 2, 4, 1, 3, 0}) {
            bar.getTabAtPosition(i).performClick();
            idle(100);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], toolbar.getTitle());
        }
        // Drives the pager directly to check the other direction: the bar selection and title must
        // follow it.
        pager.setCurrentItem(3);
        idle(100);
        assertTrue(bar.getTabAtPosition(3).isSelected() && !bar.getTabAtPosition(0).isSelected());
        assertEquals("Trending", toolbar.getTitle());
    }

    @Test
    public void searchAndMenuItemsSendTheirIntents() {
        RomanticMainActivity main = start(null);
        idle(100);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar1)).getMenu();
        // Expanding the search item first gives it its action view; setQuery with true then
        // submits, which should launch the search screen.
        menu.performIdentifierAction(R.id.menu_search, 0);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("love", true);
        Intent search = next();
        assertEquals(SearchViewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("love", search.getStringExtra("searchtext"));

        menu.performIdentifierAction(R.id.action_share_app, 0);
        // Share goes through a chooser, so the real send intent sits in EXTRA_INTENT and its text
        // must end with the package name.
        assertTrue(next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        menu.performIdentifierAction(R.id.action_rate_app, 0);
        // Rating opens the store link directly, with no chooser around it.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        menu.performIdentifierAction(R.id.action_feedback, 0);
        assertEquals("Feedback", next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
        menu.performIdentifierAction(R.id.action_requestvideo, 0);
        assertEquals("Request", next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
        menu.performIdentifierAction(R.id.menu_upload_video, 0);
        assertEquals(RomanticActivityUpload.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void videoLinkAndPushExtrasOpenWhatTheySay() {
        // A view link whose vid parameter is 5 should open the video screen with video_id "5".
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://videoapi.example/share?vid=5")));
        Intent video = next();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("5", video.getStringExtra("video_id"));

        // Push-style extras with type Update open the given url as the intent data.
        start(new Intent().putExtra("title", "New version").putExtra("type", "Update").putExtra("url", "http://share.example/app"));
        assertEquals("http://share.example/app", next().getDataString());

        ModelVideoList model = new ModelVideoList(1);
        model.setId("7");
        // With type Video the model travels in the extras and only its id, "7", is checked on the
        // launched intent.
        start(new Intent().putExtra("title", "New video").putExtra("type", "Video").putExtra("video_model", model));
        assertEquals("7", next().getStringExtra("video_id"));
    }

    @Test
    public void bootstrapRunsAndANewServerVersionBringsTheUpdateDialogNextStart() throws Exception {
        JSONObject self = server.data.getJSONArray("apps").getJSONObject(0);
        // Edits to the shared data tree are made under the server's monitor, the same lock used
        // when restoring it below.
        synchronized (server) {
            self.put("version_name", "7.2");
        }
        try {
            // This first start, seeing "7.2", must show no dialog after 5.2 s of idling.
            ActivityController<RomanticMainActivity> first = Robolectric.buildActivity(RomanticMainActivity.class).setup();
            idle(5200);
            assertNull(ShadowDialog.getLatestDialog());
            // Three conditions mark the bootstrap as done: the version flag is set, StatusApi.ads
            // is the same list instance as the activity's adItems, and firstStart has been written
            // false.
            Await.until(() -> AdPreferences.getInstance(app).isAppVersionFlag() && StatusApi.ads == first.get().adItems
                    && !app.getSharedPreferences("prefs", 0).getBoolean("firstStart", true));
            assertEquals(3, first.get().adItems.size());
            // The first instance is torn down before the second start so that only one main screen
            // is alive.
            first.pause().stop().destroy();
        } finally {
            synchronized (server) {
                // Restored in finally so later tests see the original data even if an assertion
                // above fails.
                self.put("version_name", "7.1");
            }
        }
        start(null);
        idle(5200);
        // On this second start, with the server back at "7.1", the update dialog is expected; its
        // save button opens the store and closes the dialog.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.btn_save).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void ratePromptComesOnTheSecondLaunchADayAfterInstall() {
        start(null);
        assertNull(ShadowDialog.getLatestDialog());
        // Backdating the install by two days, 2 * 24 * 3600 * 1000 = 172,800,000 ms, makes the
        // next start a second launch more than a day after install.
        app.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        start(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scrollingHidesAndShowsTheBarAndGoToTopScrollsUp() throws Exception {
        RomanticMainActivity main = start(null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.latest_recycler_view);
        // More than eight items are needed so that the list has room to scroll.
        Await.until(() -> list.getAdapter().getItemCount() > 8);
        idle(500);
        View bar = main.findViewById(R.id.layoutBottomBarContainer);
        // Two finger drags from y 400 up to y 0 scroll the content down, which should slide the
        // bar out of view.
        drag(list, 400, 0);
        drag(list, 400, 0);
        idle(1000);
        // Hidden means translated down by 60 dp, converted to pixels with the same helper the app
        // uses, with a tolerance of half a pixel.
        assertEquals(VideoUtils.dpToPx(60, main), bar.getTranslationY(), 0.5);
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // The go-to-top button should bring item 0 back into view and return the bar to a
        // translation of 0.
        main.findViewById(R.id.fabGoToTop).performClick();
        idle(3000);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(0, bar.getTranslationY(), 0.5);
    }

    private static void drag(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        // Sends 12 events 10 ms apart: i = 0 is DOWN, i = 11 is UP, and 1 to 10 are MOVEs.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Math.min caps the step at 10, so UP lands on toY; for 400 to 0, the MOVEs go 360,
            // 320 and so on down to 0, in exact integer steps.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, 100, fromY + (toY - fromY) * Math.min(i, 10) / 10, 0));
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        RomanticMainActivity main = start(null);
        main.onBackPressed();
        // 2.5 s passes, so the window opened by the first press has expired before the next press.
        idle(2500);
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // Coming outside the two-second window, this press only shows the prompt again, so the
        // screen stays open.
        main.onBackPressed();
        idle(500);
        assertFalse(main.isFinishing());
        // Only 0.5 s after the previous press, inside the window, so the screen finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
