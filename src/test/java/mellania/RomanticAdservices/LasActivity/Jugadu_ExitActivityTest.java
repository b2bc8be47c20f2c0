/*
 * Drives the exit screen in Robolectric. One test fetches promo apps from the local stub server
 * before building the screen, then checks the featured strip's title, description and banner, the
 * grid's three cells, and that tapping a cell starts a store intent. The other test empties the
 * static StatusApi.ads list and checks that the screen still opens, with a blank featured title
 * and an empty grid.
 */
package mellania.RomanticAdservices.LasActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.Romantic_Activity.StatusApi;
import stubserver.LocalServer;
import stubserver.Setup;

/** The exit screen; nothing in the app starts it, so an intent does, after the main screen's bootstrap fetched the promo apps. */
@RunWith(RobolectricTestRunner.class)
public class Jugadu_ExitActivityTest {

    @Test
    public void showsTheServersPromoAppsInStripAndGridAndATapOpensTheStorePage() throws Exception {
        LocalServer.start();
        // The fetch must finish before the screen is built, because setup() creates the views once
        // and the assertions read them straight after.
        Setup.fetchPromoApps();
        Jugadu_ExitActivity exit = Robolectric.buildActivity(Jugadu_ExitActivity.class).setup().get();

        View strip = exit.findViewById(R.id.hs_recomdads);
        assertEquals("Love Photo Frames", ((TextView) strip.findViewById(R.id.txt_main_app_title)).getText().toString());
        assertEquals("Frame your photos", ((TextView) strip.findViewById(R.id.txt_main_app_desc)).getText().toString());
        // The background picture goes to the banner.
        assertNotEquals(R.drawable.placeholder, shadowOf(((ImageView) exit.findViewById(R.id.img_main_app_banner)).getDrawable()).getCreatedFromResId());
        RecyclerView grid = exit.findViewById(R.id.rec_all_apps);
        // Three apps come back from the server, so there are three grid cells, and position 2, the
        // third, is Shayari Status.
        assertEquals(3, grid.getAdapter().getItemCount());
        View shayari = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Shayari Status", ((TextView) shayari.findViewById(R.id.txt_explore_app_name)).getText().toString());
        shayari.findViewById(R.id.rl_explore_app_single_main).performClick();
        // The tap should start an intent whose data is the market URI carrying that app's package
        // id.
        assertEquals(Uri.parse("market://details?id=com.example.shayari"), shadowOf(exit).getNextStartedActivity().getData());
    }

    @Test
    public void opensWithAnEmptyFeaturedEntryWhenNoPromoAppsWereFetched() {
        // Replacing the shared static list keeps apps fetched by an earlier test from showing up
        // here.
        StatusApi.ads = new ArrayList<>();
        Jugadu_ExitActivity exit = Robolectric.buildActivity(Jugadu_ExitActivity.class).setup().get();
        assertEquals("", ((TextView) exit.findViewById(R.id.txt_main_app_title)).getText().toString());
        assertEquals(0, ((RecyclerView) exit.findViewById(R.id.rec_all_apps)).getAdapter().getItemCount());
    }
}
