package mellania.RomanticAdservices.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mellania.RomanticAdservices.data.AdPreferences;

/** The interstitial gate that the lists and players run their tap actions through. */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayManagerTest {

    @Test
    public void tapActionRunsAtOnceWhenNoInterstitialIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> closed = new ArrayList<>();
        AdDisplayManager manager = new AdDisplayManager(context, new AdDisplayManager.AdCompletionListener() {
            @Override
            public void onAdClosed(int position) {
                closed.add(position);
            }
        });

        assertTrue(AdNetworkUtils.isNetworkAvailable(context));
        AdPreferences.getInstance(context).setRevenueAd(true);
        manager.loadInterstitial(false);
        shadowOf(Looper.getMainLooper()).idle();
        manager.showInterstitial(7, false);
        assertEquals("[7]", closed.toString());

        AdPreferences.getInstance(context).setRevenueAd(false);
        manager.showInterstitial(3, false);
        assertEquals("[7, 3]", closed.toString());
    }
}
