/*
 * Checks the interstitial gate with revenue ads switched off. The listener handed to
 * AdDisplayManager records every position it is told about, so the list shows whether the tap
 * action ran.
 */
package mellania.RomanticAdservices.display;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mellania.RomanticAdservices.data.AdPreferences;

/** The interstitial gate that the lists and players run their tap actions through, with ads switched off. */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayManagerTest {

    @Test
    public void tapActionRunsAtOnceWhenTheServerTurnedAdsOff() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> closed = new ArrayList<>();
        AdDisplayManager manager = new AdDisplayManager(context, new AdDisplayManager.AdCompletionListener() {
            @Override
            public void onAdClosed(int position) {
                closed.add(position);
            }
        });

        // The flag is set before loadInterstitial, so both calls see ads switched off.
        // showInterstitial is then expected to call onAdClosed at once with the same position,
        // which gives [3].
        AdPreferences.getInstance(context).setRevenueAd(false);
        manager.loadInterstitial(false);
        manager.showInterstitial(3, false);
        assertEquals("[3]", closed.toString());
    }
}
