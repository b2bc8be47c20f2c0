/*
 * Opens the Library tab of RomanticMainActivity with the stub server running, then taps each entry
 * and checks the intent it starts. History and Downloads open the same RomanticDownloadsAndHistory
 * screen and are told apart by the is_from_downloads extra. The three downloader entries each open
 * their own screen. Starting StatusApi.adClickCount three below the interval makes one of those
 * taps the interstitial turn.
 */
package mellania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticStatusDownloader.ActivityHome;
import mellania.RomanticTikTok.Activity.RomanticTikTokActivity;
import mellania.Romantic_Activity.RomanticDownloadsAndHistory;
import mellania.Romantic_Activity.RomanticMainActivity;
import mellania.Romantic_Activity.StatusApi;
import mellania.Romanticinstasaver.Activities.RomanticMainActivityInsta;
import stubserver.LocalServer;

/** The Library tab of the main screen: each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    @Test
    public void eachEntryOpensItsScreenAlsoAfterTheInterstitialTurn() throws Exception {
        LocalServer.start();
        RomanticMainActivity main = Robolectric.buildActivity(RomanticMainActivity.class).setup().get();
        main.findViewById(R.id.bb_menu_library).performClick();
        // Idling runs pending main-thread work, so the Library entries exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.viewBtnHistory).performClick();
        Intent history = shadow.getNextStartedActivity();
        assertEquals(RomanticDownloadsAndHistory.class.getName(), history.getComponent().getClassName());
        // The default passed here is true, so reading false shows the extra was set to false
        // rather than simply absent.
        assertEquals(false, history.getBooleanExtra("is_from_downloads", true));
        main.findViewById(R.id.viewBtnDownloads).performClick();
        // Here the default is false, so a true value can only come from the intent itself.
        assertTrue(shadow.getNextStartedActivity().getBooleanExtra("is_from_downloads", false));

        // Every adClickInterval-th downloader tap goes through the interstitial, which (no ad loaded) opens the screen at once.
        StatusApi.adClickCount = StatusApi.adClickInterval - 3;
        // Buttons and expected screens are paired by index.
        int[] buttons = {R.id.viewBtnwappstatusdownLoader, R.id.viewBtninstadownLoader, R.id.viewBtnmusiclydownLoader};
        Class<?>[] screens = {ActivityHome.class, RomanticMainActivityInsta.class, RomanticTikTokActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // The count starts three below the interval and three taps follow. With an interval of 10,
        // for example, it goes from 7 to 10, so a remainder of 0 shows that each downloader tap
        // was counted exactly once.
        assertEquals(0, StatusApi.adClickCount % StatusApi.adClickInterval);
    }
}
