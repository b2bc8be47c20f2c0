/*
 * Feeds a RecyclerView of mixed rows built from a list of ModelVideoList items: portrait video
 * cards, a loading row, a swipeable slider of videos fetched from a server, a randomly chosen
 * promoted app, and banner or native install ads. getItemViewType turns each item's type code into
 * a view type, and onCreateViewHolder wraps a new ItemView for that type. ItemView's constructor
 * does almost all the building, so only video rows are bound again in onBindViewHolder. On a video
 * tap, the adapter's AdDisplayManager and the StatusApi click counter decide whether an
 * interstitial is shown before the fullscreen player opens. The slider row owns a timer that is
 * started and stopped as the row enters and leaves the window.
 */
package mellania.adapter;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.VideoViewActivity;
import mellania.Romantic_Activity.VideoViewActivityFullscreen;
import mellania.Romantic_Activity.slider.SliderAdapter;
import mellania.Romantic_Activity.slider.viewpagers.KKViewPager;
import mellania.Romantic_utils.ApiEndpoints;
import mellania.RomanticAdservices.tasks.PostRequestTask;
import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.RomanticAdservices.display.AdNetworkUtils;
import mellania.Utility.AppPreferences;
import mellania.Utility.VideoUtils;
import mellania.network.ApiCallback;
import mellania.network.ApiClient;
import mellania.network.AppLogger;
import mellania.model.ModelVideoList;

public class MultiViewTypeAdapter2 extends RecyclerView.Adapter implements AdDisplayManager.AdCompletionListener{
    private ArrayList<ModelVideoList> items;

    private boolean isLoading = false;
    /**
     * Must be an Activity: the constructor casts it to read the display size and throws
     * ClassCastException otherwise.
     */
    Context context;
    int itemCount;
    AdPreferences adPreferences;
    /**
     * Also read by ItemView.bindVideo, whose video clicks call showInterstitial on this instance.
     */
    AdDisplayManager adLoader;
    private AppPreferences preferences;
    /**
     * Content width in pixels, used to give ad images a height of about 16:9.
     */
    private int screenWidth;
    /**
     * Nothing to do on close: the click handler in bindVideo starts the video activity right after
     * calling showInterstitial, not from this callback.
     */
    @Override
    public void onAdClosed(int loadType) {

    }


    /**
     * The list is held by reference, so later changes show up through getItemCount and
     * getItemViewType. The interstitial is requested here, once per adapter, so it can be ready by
     * the first qualifying tap.
     */
    public MultiViewTypeAdapter2(ArrayList<ModelVideoList> items, Context con) {
        this.items = items;
        context = con;
        itemCount = this.items.size();
        adPreferences = AdPreferences.getInstance(context);
        setupAdLoader();

        preferences = new AppPreferences(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen width minus 22 dp of margin. For example, if this gives 1000 px, ad images
        // become (int)(1000 / 1.78) = 561 px tall.
        screenWidth = displaymetrics.widthPixels - VideoUtils.dpToPx(22, con);
    }


    /**
     * The adapter is passed as the completion listener, so ad closes land in the adapter's empty
     * onAdClosed.
     */
    private void setupAdLoader() {
        adLoader = new AdDisplayManager(context, this);

        adLoader.loadInterstitial(false);

    }

    /**
     * Registers each asset view with the ad view, then fills them in. A missing icon throws a
     * NullPointerException, which the caller in the type-6 branch catches by hiding the whole ad.
     * setNativeAd must stay last, after every view has been filled.
     */
    private void bindInstallAd(final NativeAppInstallAd nativeAppInstallAd, final NativeAppInstallAdView adView, Context context) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon()
                .getDrawable());

        ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This changes the existing LayoutParams object in place, so the new height applies on the
        // next layout pass.
        params.height = (int) (screenWidth / 1.78);

        LayerDrawable stars = (LayerDrawable) ((RatingBar) adView.findViewById(R.id.appinstall_stars)).getProgressDrawable();
        // Layer 2 of a RatingBar's progress drawable is the filled-stars layer, so only the shown
        // rating takes the ad colour.
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.rattingBarAds), PorterDuff.Mode.SRC_ATOP);

        adView.setImageView(imageView);

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is used. With no images, the view keeps whatever it already showed.
        if (images != null && images.size() > 0) {
            imageView.setImageDrawable(images.get(0).getDrawable());

        }



        // Some aren't guaranteed, however, and should be checked for null before displaying.
        if (nativeAppInstallAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the slot's space, so the layout does not shift
            // between ads with and without a price.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAppInstallAd);




    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types: 1 loading, 2 portrait video, 4 banner ad, 6 native install ad, 11 slider, 122 promoted app.
    // Items of type 4 are shown as native install ads.
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getType() == 2) {
            return 2;
        } else if (items.get(position).getType() == 4) {
            return 6;
        } else if (items.get(position).getType() == 11) {
            return 11;
        }else if (items.get(position).getType() == 122) {
            return 122;
        }else if (items.get(position).getType() == 1) {
            return 1;
        } else if (items.get(position).getType() == 6) {
            return 6;
        }

        // Unknown type codes give -1. ItemView inflates nothing for that, so such items show as
        // empty rows.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This cast holds because onCreateViewHolder always wraps an ItemView.
        ItemView row = (ItemView) holder.itemView;
        // Only video rows are rebound. Every other type is fully built in the ItemView
        // constructor, so a recycled holder of those types keeps its first content.
        if (holder.getItemViewType() == 2) {
            row.bindVideo(position);
            // container, set in bindVideo, has its own listener that opens the fullscreen player.
            // This row-level listener only handles taps that no child consumes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows inserts and removals that
                    // did not rebind the row. Taps are ignored while the row has no position.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ModelVideoList video = items.get(holder.getAdapterPosition());
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("video_model", video);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new ItemView is built for each holder RecyclerView asks for, and all type-specific
        // setup happens in its constructor.
        return new GenericViewHolder<>(new ItemView(this,context, viewType));
    }

    /**
     * One row of the list. Its layout and behaviour are fixed by the viewType passed at
     * construction, and outer fields such as items, adLoader and adPreferences are read directly.
     */
    private class ItemView extends FrameLayout implements AdDisplayManager.AdCompletionListener {

        public TextView title,views, category;
        ImageView thumbnail;
        View container;
        final int padding;
        private ArrayList<ModelVideoList> slides = new ArrayList<>();
        private KKViewPager viewPager;
        private SliderAdapter sliderAdapter;
        TabLayout tabLayout;
        /**
         * Runs only while the row is attached: it is cancelled when the row leaves the window (it
         * is scrolled off, or its list or screen is gone) and made again by startAutoScroll when
         * the row comes back.
         */
        Timer autoScrollTimer;
        /**
         * Stays null until slides have loaded, so attaching a slider row before then starts no
         * timer.
         */
        Runnable startAutoScroll;
        /**
         * Holds the full store address of the promoted app chosen in the constructor, reused by
         * the install tap.
         */
        String storeUrl;
        /**
         * The first timer tick shows slide 3. With four slides the ticks show 3, 0, 1, 2, 3, 0,
         * 1…, because passing the last index resets the counter to 0.
         */
        int currentSlide = 3;
        /**
         * The first page change comes 500 ms after the response, or after the row comes back on
         * screen, then one every 3000 ms.
         */
        final long initialDelay = 500, slidePeriod = 3000;
        final MultiViewTypeAdapter2 adapter;

        @Override
        public void onAdClosed(int loadType) {

        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The null check on the timer stops a second timer from being stacked when the slides
            // callback has already started one.
            if (startAutoScroll != null && autoScrollTimer == null) {
                startAutoScroll.run();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (autoScrollTimer != null) {
                // A cancelled Timer cannot schedule again, so it is dropped here and rebuilt on
                // the next attach.
                autoScrollTimer.cancel();
                autoScrollTimer = null;
            }
        }

        /**
         * Each branch except loading inflates its own layout and returns. An unknown viewType
         * returns with nothing inflated.
         */
        public ItemView(final MultiViewTypeAdapter2 adpt, final Context context, int viewType) {
            super(context);
            this.adapter = adpt;
            padding = VideoUtils.dpToPx(7, context);
            int layoutId;

            if (viewType == 1) {
                layoutId = R.layout.item_loading;
            } else if (viewType == 122) {
                // With no ad list, the row collapses to GONE with nothing inflated.
                if (StatusApi.ads == null) {
                    this.setVisibility(View.GONE);
                } else {
                    try {
                        Random rand = new Random();
                        // The ad is chosen once per created view. Because type 122 is not rebound,
                        // a recycled row keeps showing the same app. An empty list makes nextInt
                        // throw, which the catch below logs, leaving the row empty.
                        final int index = rand.nextInt(StatusApi.ads.size());
                        storeUrl = StatusApi.ads.get(index).getPkgName();
                        // A value without "http" is treated as a package name and turned into a
                        // Play Store details address.
                        if (!storeUrl.contains("http")) {
                            storeUrl = "https://play.google.com/store/apps/details?id=" + storeUrl;
                        }
                        // Reports the shown app's id under the key "gid" as soon as the row is
                        // built.
                        new PostRequestTask(context, AppUpdateUrls.downloadUpdateUrl, "gid", StatusApi.ads.get(index).getAppId()).execute();
                        this.setVisibility(View.VISIBLE);
                        String imageUrl = StatusApi.ads.get(index).getIconLink();
                        inflate(context, R.layout.list_item_header_funny_status, this);
                        ImageView icon = (ImageView) findViewById(R.id.imgAppIconHeader);
                        TextView title = (TextView) findViewById(R.id.txtTitleBanner);
                        TextView desc = (TextView) findViewById(R.id.txtDescBanner);
                        Button bntInstall = (Button) findViewById(R.id.btnInstallHeader);
                        View btnInstallBg = findViewById(R.id.layoutBntPlayBg);
                        // The icon is cleared first, so it stays blank when there is no icon URL.
                        icon.setImageResource(0);

                        btnInstallBg.setBackgroundResource(VideoUtils.getSelectableBackgroundId(context));

                        btnInstallBg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Each tap sends the same app's id again, this time under
                                // "appids", before opening the store address.
                                new PostRequestTask(context, AppUpdateUrls.downloadUpdateUrl, "appids", StatusApi.ads.get(index).getAppId()).execute();
                                VideoUtils.openUrlOrToast(context, storeUrl);
                            }
                        });

                        if (!TextUtils.isEmpty(imageUrl)) {
                            Glide.with(context).load(imageUrl).into(icon);
                        }
                        title.setText(StatusApi.ads.get(index).getAppName());
                        desc.setText(StatusApi.ads.get(index).getDescription());

                        // Color.parseColor throws IllegalArgumentException on a malformed string.
                        // The catch then falls back to the theme's colorPrimaryDark to
                        // colorPrimary gradient.
                        if (!TextUtils.isEmpty("16A085") && !TextUtils.isEmpty("16A085")) {

                            int colors[];

                            try {
                                colors = new int[]{
                                        Color.parseColor("#" + "16A085"),
                                        Color.parseColor("#" + "16A085"),
                                };
                            } catch (Exception e) {
                                e.printStackTrace();
                                colors = new int[]{
                                        ContextCompat.getColor(context, R.color.colorPrimaryDark),
                                        ContextCompat.getColor(context, R.color.colorPrimary),
                                };
                            }

                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                            gradientDrawable.setCornerRadius(VideoUtils.dpToPx(4,context));
                            bntInstall.setBackground(gradientDrawable);

                        } else {
                            // Without a button colour, the button gets the colorPrimaryDark to
                            // colorPrimary gradient.
                            int colors[];
                            colors = new int[]{
                                    ContextCompat.getColor(context, R.color.colorPrimaryDark),
                                    ContextCompat.getColor(context, R.color.colorPrimary),
                            };
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                            gradientDrawable.setCornerRadius(VideoUtils.dpToPx(4,context));
                            bntInstall.setBackground(gradientDrawable);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MultiViewTypeAdapter", "onBindViewHolder: catch"+e.getMessage());
                    }
                }


                // The promoted-app branch returns on every path, whether or not anything was
                // inflated.
                return;
            } else if (viewType == 2) {
                layoutId = R.layout.list_item_portrait_video_list;
                inflate(context, layoutId, this);
                title = (TextView) findViewById(R.id.txtTitlePortraitVideo);
                thumbnail = (ImageView) findViewById(R.id.imgPortraitList);
                container = findViewById(R.id.activity_main);
                views = (TextView) findViewById(R.id.txtviewsPortraitVideo);
                category = (TextView) findViewById(R.id.txtCategoryPortraitVideo);
                return;

            } else if (viewType == 4) {
                // When ads cannot be shown or revenue ads are off, the ads-loading layout fills
                // the slot instead of a banner.
                if (!AdNetworkUtils.canShowAds(context) || !adPreferences.isRevenueAd()) {
                    layoutId = R.layout.list_item_ads_loading;
                    inflate(context, layoutId, this);
                } else {
                    AdView adView;
                    AdRequest adRequest;

                    // The request registers one test device id.
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("F2856BDB65259340872ED7F1B46649A7")
                            .build();


                    layoutId = R.layout.list_item_ads;
                    inflate(context, layoutId, this);
                    adView = (AdView) findViewById(R.id.adView);
                    adView.loadAd(adRequest);

                    // Called right after loadAd so the banner's refresh is running, and the view
                    // is made visible in case the layout hides it.
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                }
                return;
            } else if (viewType == 6) {
                // The AdLoader built here is local and shadows the adapter's adLoader field. It
                // only loads this one native install ad.
                AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.ad_unit_native_id));

                layoutId = R.layout.list_item_ads_app_install;
                inflate(context, layoutId, this);
                final NativeAppInstallAdView adView = (NativeAppInstallAdView) findViewById(R.id.nativeAppInstallAd);
                final View container = findViewById(R.id.layoutAppInstallContainer);
                final ViewGroup.LayoutParams params = ((ImageView) adView.findViewById(R.id.appinstall_image)).getLayoutParams();

                params.height = (int) (screenWidth / 1.78);

                // Kept invisible until an ad arrives, so an empty ad frame is never shown.
                container.setVisibility(View.INVISIBLE);
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override

                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

                        // Assign native ad object to the native view.
                        try {
                            container.setVisibility(VISIBLE);
                            bindInstallAd(nativeAppInstallAd, adView, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If binding throws, for example on a missing icon, the whole ad is
                            // hidden.
                            container.setVisibility(View.GONE);
                        }

                    }
                });

                // Video assets start muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

                builder.withNativeAdOptions(adOptions);

                AdLoader adLoader = builder.withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                }).build();

                adLoader.loadAd(new AdRequest.Builder().build());

                return;
            } else if (viewType == 11) {
                // loadSlides is started before viewPager, sliderAdapter and tabLayout are looked
                // up below. Its callback uses all three.
                layoutId = R.layout.activity_swipe_data;
                inflate(context, layoutId, this);
                loadSlides("http://api.example/api_services/videoApi.php?mainslider");
                viewPager = (KKViewPager) findViewById(R.id.viewPager);
                sliderAdapter = new SliderAdapter(MultiViewTypeAdapter2.this.context);
                tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                // This links the tab dots to the pager now. The slides callback links them again
                // after setting the adapter, so the dots match the loaded pages.
                tabLayout.setupWithViewPager(viewPager, true);

                return;

            } else {
                // Unknown view types leave this FrameLayout empty.
                return;
            }

            // Only the loading type (1) gets here, since every other branch returns earlier.
            inflate(context, layoutId, this);
        }
        /**
         * Splits on anything that is not a letter: CASE_INSENSITIVE makes [a-z] match both cases.
         * Each run of letters gets an upper-case first letter and a lower-case rest, and other
         * characters are kept in place. For example, "SAD rock2roll" becomes "Sad Rock2Roll".
         */
        private String toTitleCase(String givenString) {
            StringBuffer resultString = new StringBuffer();
            Pattern regex = Pattern
                    .compile(
                            "([a-z])([a-z]*)", // this pattern will capture the start character of every word in its first capturing group
                            Pattern.CASE_INSENSITIVE);
            Matcher regexMatcher = regex.matcher(givenString);
            while (regexMatcher.find()) {
                regexMatcher.appendReplacement(resultString, regexMatcher
                        .group(1).toUpperCase() + regexMatcher.group(2).toLowerCase());
            }
            return regexMatcher.appendTail(resultString).toString();
        }





        /**
         * Fetches slide JSON and fills both sliderAdapter and slides, then sets up the pager and
         * auto-scroll. Without a network connection nothing is requested, so startAutoScroll stays
         * null and the slider never moves.
         */
        public void loadSlides(String slidesUrl) {

            if (slidesUrl != "") {

                AppLogger.getInstance().log("Restorent", slidesUrl);
                if (AppLogger.getInstance().isConnected(context)) {


                    ApiClient.getInstance().get(slidesUrl, new ApiCallback() {
                        @Override
                        public void onResponse(int responseCode, Header[] headers, String strResponse) {


                            // Drops the last existing slide, if any, before new ones are appended.
                            if (slides.size() != 0) {
                                slides.remove(slides.size() - 1);

                            }
                            AppLogger.getInstance().log("Res ", strResponse.toString());

                            if (strResponse.toString() != "") {

                                JSONObject jsonObj = null;
                                JSONArray jSonResults = null;
                                try {


                                    jsonObj = new JSONObject(strResponse);
                                    // getJSONArray throws JSONException when "data" is absent. The
                                    // outer catch takes it, so no slides, pager adapter or timer
                                    // are set up.
                                    jsonObj.getJSONArray("data");

                                    if (jsonObj.has("data")) {
                                        jSonResults = new JSONArray();
                                        if (jsonObj.has("data")) {
                                            jSonResults = jsonObj.getJSONArray("data");
                                        }

                                        List<ModelVideoList> stack = new ArrayList<>();


                                        for (int i = 0; i < jSonResults.length(); i++) {
                                            // Keys missing from an entry stay as "" on the slide.
                                            ModelVideoList slide = new ModelVideoList(1);

                                            String id = "",cat_id="",user_id="",user_name="",video_type="",video_title="",video_url="",video_id="",video_duration="",tags="",total_views="",rate_avg="",total_rate="",cid="",category_name="",downloads="" ;
                                            JSONObject jSonData = jSonResults.getJSONObject(i);
                                            if (jSonData.has("downloads")) {
                                                downloads = jSonData.getString("downloads");
                                            }if (jSonData.has("id")) {
                                                id = jSonData.getString("id");
                                            }if (jSonData.has("cat_id")) {
                                                cat_id = jSonData.getString("cat_id");
                                            }
                                            if (jSonData.has("user_id")) {
                                                user_id = jSonData.getString("user_id");
                                            }
                                            if (jSonData.has("user_name")) {
                                                user_name = jSonData.getString("user_name");
                                            }
                                            if (jSonData.has("video_type")) {
                                                video_type = jSonData.getString("video_type");
                                            }
                                            if (jSonData.has("video_title")) {
                                                video_title = jSonData.getString("video_title");
                                            }
                                            if (jSonData.has("video_url")) {
                                                video_url = jSonData.getString("video_url");
                                            }
                                            if (jSonData.has("video_id")) {
                                                video_id = jSonData.getString("video_id");
                                            }
                                            if (jSonData.has("video_duration")) {
                                                video_duration = jSonData.getString("video_duration");
                                            }
                                            if (jSonData.has("tags")) {
                                                tags = jSonData.getString("tags");
                                            }
                                            if (jSonData.has("total_views")) {
                                                total_views = jSonData.getString("total_views");
                                            }

                                            try {
                                                if (jSonData.has("rate_avg")) {
                                                    rate_avg = jSonData.getString("rate_avg");
                                                }
                                                if (jSonData.has("total_rate")) {
                                                    total_rate = jSonData.getString("total_rate");
                                                }
                                                if (jSonData.has("cid")) {
                                                    cid = jSonData.getString("cid");
                                                }
                                                if (jSonData.has("category_name")) {
                                                    category_name = jSonData.getString("category_name");

                                                }
                                                slide.setId(id);
                                                slide.setCatId(cat_id);
                                                slide.setUserId(user_id);
                                                slide.setUserName(user_name);
                                                slide.setVideoType(video_type);
                                                slide.setVideoTitle(video_title);
                                                slide.setVideoUrl(video_url);
                                                slide.setVideoId(video_id);
                                                slide.setVideoDuration(video_duration);
                                                slide.setTags(tags);
                                                slide.setTotalViews(total_views);
                                                slide.setRateAvg(rate_avg);
                                                slide.setTotalRate(total_rate);
                                                slide.setCid(cid);
                                                slide.setCategoryName(category_name);
                                                slide.setDownloads(downloads);
                                                stack.add(slide);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // Ends the whole callback: the pager adapter and
                                                // timer are never set up, though slides added to
                                                // sliderAdapter on earlier loop passes stay there.
                                                return;
                                            }
                                            // Each slide goes into sliderAdapter straight away,
                                            // but into slides only after the loop, via stack.
                                            sliderAdapter.addItem(slide);
                                        }
                                        // slides is what Update reads for wrap-around, so its size
                                        // sets the cycle length.
                                        slides.addAll(stack);


                                        viewPager.setAdapter(sliderAdapter);
                                        viewPager.setFadeEnabled(true);
                                        viewPager.setAnimationEnabled(true);
                                        viewPager.setFadeFactor(0.2f);
                                        tabLayout.setupWithViewPager(viewPager, true);
                                 /*
                                   After setting the adapter use the timer
                                  */
                                        final Handler handler = new Handler();
                                        // Runs each tick on the handler made above, not on the
                                        // Timer's own thread, and re-applies the fade settings
                                        // after moving.
                                        final Runnable Update = new Runnable() {
                                            @Override
                                            public void run() {

                                                // Wraps past the last index. With fewer slides than
                                                // the starting index of 3, the first tick already
                                                // resets to 0.
                                                if (currentSlide >= slides.size()) {
                                                    currentSlide = 0;

                                                }

                                                viewPager.setCurrentItem(currentSlide++, true);
                                                viewPager.setFadeEnabled(true);
                                                viewPager.setAnimationEnabled(true);
                                                viewPager.setFadeFactor(0.2f);
                                                viewPager.scheduleLayoutAnimation();

                                            }
                                        };

                                        startAutoScroll = new Runnable() {
                                            @Override
                                            public void run() {
                                                // A fresh Timer is made each time, since the old one
                                                // is cancelled on detach.
                                                autoScrollTimer = new Timer();
                                                autoScrollTimer.schedule(new TimerTask() {

                                                    @Override
                                                    public void run() {
                                                        // Timer ticks run on a background thread, so the
                                                        // page change is posted to the handler rather than
                                                        // done here.
                                                        handler.post(Update);
                                                    }
                                                }, initialDelay, slidePeriod);
                                            }
                                        };
                                        // If the row is off screen when slides arrive,
                                        // onAttachedToWindow starts the timer later.
                                        if (ViewCompat.isAttachedToWindow(ItemView.this)) {
                                            startAutoScroll.run();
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


        }

        /**
         * Used only on video rows. title, views, category, thumbnail and container are set only
         * for viewType 2, and any exception, such as a null title or URL, is logged, leaving the
         * row partly filled.
         */
        public void bindVideo(final int pos) {

            try {
                final ModelVideoList obj = items.get(pos);

                // Underscores become spaces first, so they split words for toTitleCase.
                title.setText(toTitleCase(obj.getVideoTitle().replace("_"," ")));
                views.setText(StatusApi.formatViews(obj.getTotalViews()));
                // The category view shows the formatted download count.
                category.setText(StatusApi.formatDownloads(obj.getDownloads()));

                // The fallback thumbnail is the video URL with spaces encoded plus ".jpg". For
                // example, "a/my clip.mp4" becomes "a/my%20clip.mp4.jpg". It is used only when
                // getVideoThumbig is null.
                final String thumbUrl = obj.getVideoUrl().replace(" ", "%20") + ".jpg";

                // Center-crops first, then rounds the corners with a 20-pixel radius.
                RequestOptions options = new RequestOptions().transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(20)}).placeholder(R.drawable.placeholder);

                Glide.with(adapter.context)
                        .load(obj.getVideoThumbig() != null ? obj.getVideoThumbig() : thumbUrl)
                        .apply(options)
                        .into(thumbnail);

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This counter is shared through StatusApi. An interstitial shows when
                        // the incremented value is a multiple of 3, e.g. on the 3rd, 6th and 9th
                        // click counted from 0.
                        StatusApi.adClickCount++;
                        if(StatusApi.adClickCount%ApiEndpoints.adInterval==0) {
                            // This is the adapter's AdDisplayManager, loaded in setupAdLoader. The
                            // activity below starts whether or not an ad is shown.
                            adLoader.showInterstitial(0, false);
                        }
                        // pos was fixed at bind time. Unlike the row listener, it is not re-read
                        // when the tap happens.
                        ModelVideoList video = items.get(pos);
                        Intent intent = new Intent(context, VideoViewActivityFullscreen.class);
                        // The "array" extra carries this single item, cast to Serializable. A
                        // ModelVideoList that is not Serializable would throw ClassCastException
                        // here.
                        intent.putExtra("array",(Serializable) items.get(pos));
                        intent.putExtra("position",pos);
                        intent.putExtra("video_model", video);
                        context.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // Catches everything in binding and setup, so a bad item never breaks the list,
                // only its own row.
                Log.e("MultiViewTypeAdapter", "c: erroe" + e.getMessage());
            }
        }

    }


}
