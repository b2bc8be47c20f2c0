/*
 * Shows an exit screen built from the shared promo list. The entry at index fills the icon, title
 * and description, a bundled asset image fills the banner, and the whole list appears as a
 * three-column grid when a network is available. A runnable posted on the horizontal strip pages
 * it sideways every three seconds and wraps back to the start. The screen reads StatusApi.ads but
 * never fills it, so it shows only what an earlier fetch left there.
 */
package mellania.RomanticAdservices.LasActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.adapter.AppsAdapter;
import mellania.RomanticAdservices.model.AdItem;
import mellania.RomanticAdservices.data.AdConstants;
import mellania.RomanticAdservices.data.BitmapUtils;
import mellania.RomanticAdservices.data.ConnectionChecker;
import mellania.Romantic_Activity.StatusApi;
import mellania.Utility.RoundedTransform;

public class Jugadu_ExitActivity extends AppCompatActivity {
    /**
     * Horizontal distance, in pixels, that the timer counts as already scrolled; it returns to 0
     * whenever the strip wraps.
     */
    int scrollOffset;
    ConnectionChecker connectionChecker;
    RecyclerView appsList;
    AppsAdapter appsAdapter;
    TextView titleView, descView;
    ImageView bannerImage, iconImage;
    /**
     * Captures the list object StatusApi.ads points to when the activity is created; if
     * StatusApi.ads is reassigned later, this field keeps the older list while the adapter reads
     * the new one.
     */
    public ArrayList<AdItem> apps = StatusApi.ads;
    /**
     * Not assigned in this class, so it keeps Java's default of 0 and the featured entry is the
     * first promo.
     */
    int index;
    int scrollWidth;

    /**
     * The adapter reads its rows from StatusApi.ads, the promo list the server filled, as apps
     * does.
     */
    private void setupAppsList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        appsList.setLayoutManager(gridLayoutManager);
        appsAdapter = new AppsAdapter(this);
        appsList.setAdapter(appsAdapter);
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen, with no confirmation step.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        scrollOffset = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jugadu__exit);

        bannerImage = (ImageView) findViewById(R.id.img_main_app_banner);
        iconImage = (ImageView) findViewById(R.id.img_main_app_icon);
        titleView = (TextView) findViewById(R.id.txt_main_app_title);
        descView = (TextView) findViewById(R.id.txt_main_app_desc);

        // The featured entry stays empty while apps holds no entry at index, as when the promo
        // list could not be fetched.
        if (index < apps.size()) {
            String iconUrl = apps.get(index).getIconLink();
            Picasso.with(Jugadu_ExitActivity.this)
                    .load(iconUrl).fit().transform(new RoundedTransform(Jugadu_ExitActivity.this, 4, 0))
                    .placeholder(R.drawable.placeholder).centerCrop().into(iconImage);
        }
        // The banner does not depend on the promo list, so it is set even when apps is empty.
        Bitmap bitmap = BitmapUtils.loadAssetBitmap(this, AdConstants.appAdFolder +
                AdConstants.topBgImage);
        bitmap = BitmapUtils.scaleToScreenWidth(bitmap, this, 1080);
        bannerImage.setImageBitmap(bitmap);


        if (index < apps.size()) {
            titleView.setText(apps.get(index).getAppName());
            Log.e("App","Name........"+index);

            descView.setText(apps.get(index).getDescription());
            Log.e("App","Name........"+index);
        }

        connectionChecker = new ConnectionChecker(getApplicationContext());
        // appsList must be looked up before setupAppsList runs, since that method sets the layout
        // manager and adapter on it.
        appsList = (RecyclerView) findViewById(R.id.rec_all_apps);
        // Without a network the grid is hidden and no adapter is attached, so no icon loads start.
        if (connectionChecker.isNetworkAvailable())
            setupAppsList();
        else findViewById(R.id.rec_all_apps).setVisibility(View.GONE);

        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.hs_recomdads);

        // Only a starting value; each run of the timer recomputes scrollWidth from the current
        // layout before using it.
        scrollWidth = scrollView.getMaxScrollAmount();
        // Advances the recommended apps strip every 3 seconds, restarting once the end is reached
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scrollable range is the content width minus the visible width, e.g. 3000
                // minus 1080 gives 1920 pixels.
                scrollWidth = scrollView.getChildAt(0).getWidth() - scrollView.getWidth();
                Log.e("widthScroll ", "" + scrollWidth);

                // Tracing 1920: the first tick sees 0 < 1920 and moves to 1080, the second moves
                // to 2160, and the third sees 1920 <= 2160 and jumps back to 0, so three ticks
                // make one cycle.
                if (scrollWidth <= scrollOffset) {
                    scrollOffset = 0;
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    scrollOffset = scrollOffset + 1080;
                    scrollView.smoothScrollBy(1080, 0);
                }

                // Each run schedules exactly one next run of the same runnable, which is what
                // keeps the paging going.
                scrollView.postDelayed(this, 3000);
            }
        }, 3000);

    }
}
