/*
 * Feeds a RecyclerView of video rows mixed with promotion and ad rows, all from one shared list of
 * ModelVideoList items that each carry a type number. getItemViewType passes that number through
 * as the view type, and onCreateViewHolder wraps a new ItemView built for it. The ItemView
 * constructor inflates and fills every non-video row once, while onBindViewHolder refills only
 * video rows for their position. Video clicks go through a click counter in StatusApi that can
 * show an interstitial from the adapter's AdDisplayManager before opening VideoViewActivity. The
 * slider row fetches its slides over the network and drives its pager with a Timer that runs only
 * while the row is attached.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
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

import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.RomanticAdservices.display.AdNetworkUtils;
import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.tasks.PostRequestTask;
import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.VideoViewActivity;
import mellania.Romantic_Activity.slider.SliderAdapter;
import mellania.Romantic_Activity.slider.viewpagers.KKViewPager;
import mellania.Romantic_utils.ApiEndpoints;
import mellania.Utility.AppPreferences;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import mellania.network.ApiCallback;
import mellania.network.ApiClient;
import mellania.network.AppLogger;

public class VideoAdapter extends RecyclerView.Adapter implements AdDisplayManager.AdCompletionListener{

    /**
     * Kept by reference, not copied. getItemCount and every bind read it live, so callers that
     * change it must notify the adapter, and positions held by click listeners index into whatever
     * it holds at click time.
     */
    private ArrayList<ModelVideoList> videos;
    /**
     * Must be an Activity: the constructor casts it to read the display size, and rows start
     * VideoViewActivity with it.
     */
    Context context;
    int itemCount;
    /**
     * Usable row width in pixels. Thumbnails and ad images get a height of this width divided by
     * 1.78, which is close to 16:9.
     */
    private int screenWidth;
    private boolean initialized = false;

    /**
     * Order matters here: context is stored before initAdLoader builds the AdDisplayManager from
     * it, and adHelper is set before any ItemView reads it for banner rows.
     */
    public VideoAdapter(ArrayList<ModelVideoList> videos, Context context){
        this.videos = videos;
        this.context = context;
        itemCount = this.videos.size();
        adHelper = AdPreferences.getInstance(context);
        initAdLoader();
        preferences = new AppPreferences(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Subtracts 22 dp of side margin from the display width. Example: on a 1080 px wide screen
        // where dpToPx(22) returns 66, screenWidth is 1014, and an image row becomes (int)(1014 /
        // 1.78) = 569 px tall.
        screenWidth = displaymetrics.widthPixels - VideoUtils.dpToPx(22, context);
    }





    /**
     * Banner rows (type 4) call isRevenueAd on this before they load a banner.
     */
    AdPreferences adHelper;
    /**
     * Created once per adapter and shared by all rows; video-row clicks call showInterstitial on
     * this instance.
     */
    AdDisplayManager adLoader;
    private void initAdLoader() {
        adLoader = new AdDisplayManager(context, this);
        // Requests an interstitial at construction, ahead of any click that may call
        // showInterstitial.
        adLoader.loadInterstitial(false);
    }

    // Binds a loaded app-install ad to its view
    private void populateAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView, Context context) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Uses the same width-based height as the video thumbnails, so ad and video images line
        // up; a 1014 px width gives 569 px.
        params.height = (int) (screenWidth / 1.78);
        ((LayerDrawable) ((RatingBar) adView.findViewById(R.id.appinstall_stars)).getProgressDrawable()).getDrawable(2)
                .setColorFilter(ContextCompat.getColor(context, R.color.rattingBarAds),
                PorterDuff.Mode.SRC_ATOP);
        adView.setImageView(imageView);
        List<NativeAd.Image> images = appInstallAd.getImages();
        // The main image stays empty when the ad has no images, but the view keeps the height set
        // above.
        if (images != null && images.size() > 0) {
            imageView.setImageDrawable(images.get(0).getDrawable());
        }
        // INVISIBLE rather than GONE, so a missing price, store or rating keeps its space and the
        // layout does not shift from one ad to the next.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }
        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
        }
        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(appInstallAd);
    }

    /**
     * Nothing happens when an interstitial closes; the click that showed it has already asked to
     * start VideoViewActivity.
     */
    @Override
    public void onAdClosed(int request) {
    }


    @Override
    public int getItemCount() {
        // Reads the list size on every call, not the itemCount taken in the constructor, so items
        // added to the shared list appear once the adapter is notified.
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Passes through only the six known numbers 1, 2, 4, 6, 11 and 122. Anything else becomes
        // -1, for which ItemView inflates no layout and the row stays empty.
        int type= -1;
        Log.e("MultiViewTypeAdapter", "getItemViewType: "+videos.get(position).getType() );
        if (videos.get(position).getType()==2)
            type= 2;
        else if (videos.get(position).getType()==4)
            type= 4;
        else if (videos.get(position).getType()==11)
            type= 11;
        else if (videos.get(position).getType()==122)
            type= 122;
        else if (videos.get(position).getType()==1)
            type= 1;
        else if (videos.get(position).getType()==6)
            type=6;
        else
            type= -1;
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ItemView v = (ItemView) holder.itemView;
        if (holder.getItemViewType()==2) {
            v.bindVideoItem(position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the holder's current position at click time instead of the bound one.
                    // It ignores clicks while the row has no position, as during a removal
                    // animation.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ModelVideoList clickedDataItem = videos.get(holder.getAdapterPosition());

                        Intent intent = new Intent(context, VideoViewActivity.class);
                        // Only the model is passed here, under video_model; the listener set in
                        // bindVideoItem also passes array and position.
                        intent.putExtra("video_model", clickedDataItem);
                        context.startActivity(intent);

                    }
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type gets a fresh ItemView that inflates its own layout in its constructor.
        // For ad and slider rows, the network loading therefore happens here rather than in
        // onBindViewHolder. The ItemView becomes the holder's itemView, which onBindViewHolder
        // casts back.
        return new GenericViewHolder<ItemView>(new ItemView(this,context,viewType));
    }

    AppPreferences preferences ;

    /**
     * One row class serves every view type: the constructor picks the layout by type number and
     * wires its content.
     */
    private class ItemView extends FrameLayout implements AdDisplayManager.AdCompletionListener {


        //video
        public TextView titleView;
        /**
         * Set only for type 2 rows. bindVideoItem, which onBindViewHolder calls only for that
         * type, reads them.
         */
        public TextView detailsView,downloadsView;
        ImageView thumbView;
        ImageView shareButton;
        ImageView deleteButton;
        View thumbLayout;
        View clickLayout;
        final int padding;
        /**
         * The adapter that built this row, read for screenWidth and its context.
         */
        final VideoAdapter outer;


        //slider ad
        private KKViewPager sliderPager;
        private SliderAdapter sliderAdapter;
        /**
         * Slides received for this row; its size bounds currentPage in the slide runnable.
         */
        private ArrayList<ModelVideoList> sliderItems = new ArrayList<ModelVideoList>();
        TabLayout tabLayout;
        /**
         * The first timer tick moves the pager to index 3, or to 0 with three slides or fewer.
         */
        int currentPage = 3;

        final long animationDelay = 500;
        final long slideInterval = 3000;

        /**
         * Runs only while the row is attached: it is cancelled when the row leaves the window (it
         * is scrolled off, or its list or screen is gone) and made again by startSlideTimer when
         * the row comes back.
         */
        Timer slideTimer;
        /**
         * Built only after a successful slider response, so a row without slides never starts a
         * timer. onAttachedToWindow reuses it to restart sliding.
         */
        Runnable startSlideTimer;
        /**
         * Set only for promo rows (type 122). The click listener reads this field, so it must hold
         * the final, possibly prefixed, URL.
         */
        String promoUrl;

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Both checks matter: startSlideTimer is null until slides arrive, and a non-null
            // slideTimer means one already runs, so a second would make two timers advance the
            // same pager.
            if (startSlideTimer != null && slideTimer == null) {
                startSlideTimer.run();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Cancelling stops future ticks, and clearing the field lets onAttachedToWindow start
            // a fresh Timer; a cancelled java.util.Timer cannot be scheduled again.
            if (slideTimer != null) {
                slideTimer.cancel();
                slideTimer = null;
            }
        }

        public ItemView(final VideoAdapter outer, final Context context, int itemViewType) {
            super(context);
            this.outer = outer;
            padding = VideoUtils.dpToPx(7, context);

            // Default layout for type 1; the other branches replace it with their own layout
            // before inflating.
            int layoutResId = R.layout.item_loading;
            // Type 1 rows show only the item_loading layout and bind no data.
            if(itemViewType==1)
            {
                inflate(context, layoutResId, this);
            }
            else if(itemViewType==2)
            {
                layoutResId= R.layout.list_item_video;
                inflate(context, layoutResId, this);
                thumbLayout = findViewById(R.id.layoutVideoThumbImgHolder);
                titleView = (TextView) findViewById(R.id.txtVideoTitle);
                thumbView = (ImageView) findViewById(R.id.imgThumbVideo);
                shareButton = (ImageView) findViewById(R.id.imgShareWhatsappListItem);
                deleteButton = (ImageView) findViewById(R.id.imgDeleteVideo);
                clickLayout = findViewById(R.id.layoutItemClicked);
                detailsView = (TextView) findViewById(R.id.txtCategoryAndViewCountDetails);
                downloadsView=(TextView)findViewById(R.id.txttotaldownloads);

                // Thumbnail height comes from the row width, so 1014 px gives 569 px.
                // LinearLayout.LayoutParams assumes the thumbnail's parent is a LinearLayout.
                thumbLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (outer.screenWidth / 1.78)));
                clickLayout.setBackgroundResource(VideoUtils.getSelectableBackgroundId(context));

            }else if(itemViewType==6)
            {

                Log.e("MultiViewTypeAdapter", "ItemViewWrapper: 6" );
                AdLoader.Builder builder;
                String adUnitId = context.getString(R.string.ad_unit_native_id);
                builder = new AdLoader.Builder(context, adUnitId);
                layoutResId = R.layout.list_item_ads_app_install;
                inflate(context, layoutResId, this);
                final NativeAppInstallAdView adView = (NativeAppInstallAdView) findViewById(R.id.nativeAppInstallAd);
                final View adHolder = findViewById(R.id.layoutAppInstallContainer);
                ImageView imageView=(ImageView)adView.findViewById(R.id.appinstall_image);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // The image height is set before any ad loads, so the empty row already has its
                // final size.
                params.height = (int) (outer.screenWidth/1.78);
                // Kept INVISIBLE, not GONE, until an ad loads, so the row holds its space; a
                // failed populate switches it to GONE.
                adHolder.setVisibility(View.INVISIBLE);


                // Runs when the SDK delivers an ad. Any exception while filling the view, such as
                // a null icon or a wrong view class, hides the container instead of crashing.
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        try {
                            adHolder.setVisibility(View.VISIBLE);
                            populateAppInstallAd(appInstallAd, adView,context);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            adHolder.setVisibility(View.GONE);
                        }
                    }
                });
                // Video creatives start muted inside the list.
                NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();
                builder.withNativeAdOptions(adOptions);
                // Load failures are ignored, so a row whose ad never loads stays invisible but
                // keeps its height.
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                }).build();
                // One ad request per created row. Recycled type 6 rows keep the first ad they got,
                // because onBindViewHolder does not reload it.
                adLoader.loadAd(new AdRequest.Builder().build());

            }
            else if(itemViewType==11)
            {
                layoutResId = R.layout.activity_swipe_data;
                inflate(context, layoutResId, this);
                // Starts the request before sliderPager, sliderAdapter and tabLayout are assigned.
                // The response handler uses all three, so it relies on the callback arriving after
                // this constructor returns.
                loadSliderAds("http://api.example/api_services/statusApi.php?mainslider");
                sliderPager = (KKViewPager) findViewById(R.id.viewPager);
                sliderAdapter = new SliderAdapter(context);
                tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                // Links the tab dots to the pager while it has no adapter; the response handler
                // links them again once slides are set.
                tabLayout.setupWithViewPager(sliderPager, true);
            }
            else if (itemViewType==122)
            {
                        // With no promo list the row hides itself and inflates nothing.
                        if(StatusApi.ads ==null ){
                            setVisibility(GONE);
                            return;
                        }
                        try {
                            Log.e("MultiViewTypeAdapter", "onBind pos 5in:" +StatusApi.ads.size());

                            Random r = new Random();
                            // Picks one promo entry at random per created row. An empty list makes
                            // nextInt throw IllegalArgumentException, which the catch at the end
                            // logs, leaving a visible row with no layout.
                            final int index = r.nextInt(StatusApi.ads.size());
                            Log.e("MultiViewTypeAdapter", "onBind 1.0"+index);
                            promoUrl = StatusApi.ads.get(index).getPkgName();

                            // An entry without http is treated as a package name and turned into a
                            // store details URL; for example, com.example.app becomes a store page
                            // URL ending in id=com.example.app. Any value containing http is used
                            // unchanged.
                            if(!promoUrl.contains("http"))
                            {
                                promoUrl = "https://play.google.com/store/apps/details?id="+promoUrl;
                            }

                            Log.e("MultiViewTypeAdapter", "PromoBanner 1.1"+promoUrl );
                            final String url = AppUpdateUrls.downloadUpdateUrl;
                            final String appId =  StatusApi.ads.get(index).getAppId();
                            // Sends this entry's app id under the key gid as soon as the row is
                            // built, before its layout is inflated.
                            new PostRequestTask(context,url,"gid", appId).execute();

                            this.setVisibility(VISIBLE);

                            String mImgAppIconUrl = StatusApi.ads.get(index).getIconLink();
                            TextView mTxtTitle;
                            TextView mTxtDesc;
                            Button mBtnInstall ;
                            View layoutBntPlayBg;
                            ImageView mImgAppIcon;
                            // Inflated only after the random pick and the request above, so an
                            // exception in those steps leaves the row without this layout.
                            inflate(context, R.layout.list_item_header_funny_status, this);
                            mImgAppIcon  = (ImageView) findViewById(R.id.imgAppIconHeader);
                            mTxtTitle = (TextView) findViewById(R.id.txtTitleBanner);
                            mTxtDesc  = (TextView) findViewById(R.id.txtDescBanner);
                            mBtnInstall  = (Button) findViewById(R.id.btnInstallHeader);
                            layoutBntPlayBg = findViewById(R.id.layoutBntPlayBg);
                            // Clears any previous icon before Glide loads the new one; an empty
                            // icon link leaves it blank.
                            mImgAppIcon.setImageResource(0);
                            layoutBntPlayBg.setBackgroundResource(VideoUtils.getSelectableBackgroundId(context));

                            if(!TextUtils.isEmpty(mImgAppIconUrl)){
                                Glide.with(context).load(mImgAppIconUrl).into(mImgAppIcon);
                            }
                            mTxtTitle.setText(  StatusApi.ads.get(index).getAppName());

                            // A click sends the app id again, this time under the key appids, then
                            // hands promoUrl to VideoUtils.openUrlOrToast.
                            layoutBntPlayBg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    new PostRequestTask(context,AppUpdateUrls.downloadUpdateUrl,"appids",  StatusApi.ads.get(index).getAppId()).execute();
                                    VideoUtils.openUrlOrToast(context, promoUrl);

                                }
                            });

                            mTxtDesc.setText( StatusApi.ads.get(index).getDescription());

                            // The button colour is a fixed hex string, and both gradient stops use
                            // it, which gives a solid fill. If parsing fails, the gradient falls
                            // back to the theme's primary dark and primary colours.
                            String btnColor = "16A085";
                            if(!TextUtils.isEmpty(btnColor) && !TextUtils.isEmpty(btnColor))
                            {
                                int[] colors ;
                                try {
                                    colors = new int[]{Color.parseColor("#" + btnColor), Color.parseColor("#" + btnColor)};
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                    colors = new int[]{ContextCompat.getColor(context, R.color.colorPrimaryDark), ContextCompat.getColor(context, R.color.colorPrimary)};
                                }
                                // Horizontal gradient with 4 dp rounded corners, used as the
                                // install button's background.
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                gd.setCornerRadius(VideoUtils.dpToPx(4, context));
                                mBtnInstall.setBackground(gd);
                            } else {
                                int[] colors = new int[]{ContextCompat.getColor(context, R.color.colorPrimaryDark), ContextCompat.getColor(context, R.color.colorPrimary)};
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                gd.setCornerRadius(VideoUtils.dpToPx(4, context));
                                mBtnInstall.setBackground(gd);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            Log.e("MultiViewTypeAdapter", "onBindViewHolder: catch"+e.getMessage() );
                        }
            }
            else if (itemViewType==4)
            {
                // Loads a banner only when the device is online and the preferences allow revenue
                // ads. Otherwise the row shows the ads loading layout and makes no request.
                if(AdNetworkUtils.isNetworkAvailable(context)&& adHelper.isRevenueAd() )
                {
                    AdRequest adRequest =new AdRequest.Builder().addTestDevice("F23F879BDB70EE492EB9707193961384")
                            .build();
                    layoutResId= R.layout.list_item_ads;
                    inflate(context, layoutResId, this);
                    AdView adView =(AdView) findViewById(R.id.adView);
                    // Load, resume and show happen once per created row, in the constructor, so
                    // recycled banner rows keep the same AdView.
                    adView.loadAd(adRequest);
                    Log.e("MultiViewTypeAdapter", "ItemViewWrapper: 122 if" );
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                }else {
                    layoutResId = R.layout.list_item_ads_loading;
                    Log.e("MultiViewTypeAdapter", "ItemViewWrapper: 122 else" );
                    inflate(context, layoutResId, this);
                }

            }



        }

        /**
         * Forces full width on every row, whatever params the layout manager supplies. The params
         * are changed after super stores them, so the stored object ends up with a MATCH_PARENT
         * width.
         */
        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            super.setLayoutParams(params);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        /**
         * Capitalises the first letter of each run of letters and lowercases the rest. Digits and
         * punctuation are kept and split runs: "my FUNNY video2" becomes "My Funny Video2", and
         * "rock'n'roll" becomes "Rock'N'Roll".
         */
        private String toTitleCase(String str) {
            Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(str);
            StringBuffer sb = new StringBuffer();
            while (m.find())
                m.appendReplacement(
                        sb,
                        m.group(1).toUpperCase()
                                + m.group(2).toLowerCase());

            // appendTail copies the text after the last match, so trailing digits or symbols
            // survive.
            return m.appendTail(sb).toString();
        }

        @Override
        public void onAdClosed(int request) {


        }

        //slider
        public void loadSliderAds(String url)
        {
            if(url!="")
            {
                AppLogger log = AppLogger.getInstance();
                log.log("Restorent", url);

                if (AppLogger.getInstance().isConnected(context))
                {
                    ApiClient.getInstance().get(url, new ApiCallback() {
                        @Override
                        public void onResponse(int statusCode, Header[] headers, String response) {

                            if(sliderItems.size()!=0)
                               sliderItems.remove(sliderItems.size() - 1);

                            AppLogger.getInstance().log("Res ", response.toString());

                            if(response.toString()!="")
                            {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    if (jsonObject.has("data")) {

                                        JSONArray dataArray = new JSONArray();
                                        if (jsonObject.has("data")) {
                                            dataArray = jsonObject.getJSONArray("data");
                                        }

                                        List<ModelVideoList> dataInfo = new ArrayList<>();

                                        // Each entry in data becomes one ModelVideoList built with
                                        // type 1; any missing key leaves its field as an empty
                                        // string.
                                        for (int t = 0; t < dataArray.length(); t++) {
                                            ModelVideoList slide = new ModelVideoList(1);
                                            JSONObject object = dataArray.getJSONObject(t);

                                            String id = "";
                                            String catId = "";
                                            String userId = "";
                                            String userName = "";
                                            String videoType = "";
                                            String videoTitle = "";
                                            String videoUrl = "";
                                            String videoId = "";
                                            String videoDuration = "";
                                            String tags = "";
                                            String totalViews = "";
                                            String rateAvg = "";
                                            String totalRate = "";
                                            String cid = "";
                                            String categoryName = "";
                                            String downloads = "";



                                            if (object.has("downloads")) {
                                                downloads = object.getString("downloads");
                                            }
                                            if (object.has("id")) {
                                                id = object.getString("id");
                                            }
                                            if (object.has("cat_id")) {
                                                catId = object.getString("cat_id");
                                            }
                                            if (object.has("user_id")) {
                                                userId = object.getString("user_id");
                                            }
                                            if (object.has("user_name")) {
                                                userName = object.getString("user_name");
                                            }
                                            if (object.has("video_type")) {
                                                videoType = object.getString("video_type");
                                            }
                                            if (object.has("video_title")) {
                                                videoTitle = object.getString("video_title");
                                            }
                                            if (object.has("video_url")) {
                                                videoUrl = object.getString("video_url");
                                            }
                                            if (object.has("video_id")) {
                                                videoId = object.getString("video_id");
                                            }
                                            if (object.has("video_duration")) {
                                                videoDuration = object.getString("video_duration");
                                            }
                                            if (object.has("tags")) {
                                                tags = object.getString("tags");
                                            }
                                            if (object.has("total_views")) {
                                                totalViews = object.getString("total_views");
                                            }

                                            // Only the last four keys and the setters sit inside
                                            // this try. A JSONException here returns from
                                            // onResponse: slides already passed to sliderAdapter
                                            // stay there, but the pager never gets the adapter and
                                            // no timer starts.
                                            try {
                                                if (object.has("rate_avg")) {
                                                    rateAvg = object.getString("rate_avg");
                                                }
                                                if (object.has("total_rate")) {
                                                    totalRate = object.getString("total_rate");
                                                }
                                                if (object.has("cid")) {
                                                    cid = object.getString("cid");
                                                }
                                                if (object.has("category_name")) {
                                                    categoryName = object.getString("category_name");
                                                }
                                                slide.setId(id);
                                                slide.setCatId(catId);
                                                slide.setUserId(userId);
                                                slide.setUserName(userName);
                                                slide.setVideoType(videoType);
                                                slide.setVideoTitle(videoTitle);
                                                slide.setVideoUrl(videoUrl);
                                                slide.setVideoId(videoId);
                                                slide.setVideoDuration(videoDuration);
                                                slide.setTags(tags);
                                                slide.setTotalViews(totalViews);
                                                slide.setRateAvg(rateAvg);
                                                slide.setTotalRate(totalRate);
                                                slide.setCid(cid);
                                                slide.setCategoryName(categoryName);
                                                slide.setDownloads(downloads);

                                                dataInfo.add(slide);
                                            } catch (JSONException e) {
                                                // a bad entry stops the whole slider update
                                                e.printStackTrace();
                                                return;
                                            }

                                            // Slides reach the adapter one at a time inside the
                                            // loop, while sliderItems gets the whole batch only
                                            // after the loop ends.
                                            sliderAdapter.addItem(slide);
                                        }

                                        sliderItems.addAll(dataInfo);
                                        sliderPager.setAdapter(sliderAdapter);

                                        sliderPager.setFadeEnabled(true);
                                        sliderPager.setAnimationEnabled(true);
                                        sliderPager.setFadeFactor(0.2f);
                                        // Relinks the tab dots now that the pager has an adapter,
                                        // so there is one tab per slide.
                                        tabLayout.setupWithViewPager(sliderPager, true);

                                        // advances the slider on the main thread at a fixed interval
                                        final Handler handler = new Handler();
                                        final Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Wraps to 0 once currentPage passes the last slide.
                                                // With 5 slides and the starting value 3, ticks show
                                                // 3, 4, 0, 1, 2, 3. With 2 slides the first tick
                                                // wraps at once, then shows 0, 1, 0.
                                                if (currentPage >= sliderItems.size()) {
                                                    currentPage = 0;
                                                }

                                                // Post-increment: the pager moves to the current
                                                // index, and currentPage then points at the next
                                                // one. Because currentPage is a field, a restarted
                                                // timer carries on from where the last one stopped.
                                                sliderPager.setCurrentItem(currentPage++, true);
                                                sliderPager.setFadeEnabled(true);
                                                sliderPager.setAnimationEnabled(true);
                                                sliderPager.setFadeFactor(0.2f);
                                                sliderPager.scheduleLayoutAnimation();
                                            }
                                        };
                                        // A new Timer starts on every successful response, or
                                        // when the row comes back on screen. The first tick comes
                                        // after 500 ms and later ticks every 3000 ms. TimerTask
                                        // runs on the Timer's own thread, so view changes go
                                        // through handler.post.
                                        startSlideTimer = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Stored in the field so onDetachedFromWindow can
                                                // cancel it and onAttachedToWindow can tell that a
                                                // timer is running.
                                                slideTimer = new Timer();
                                                slideTimer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        handler.post(runnable);
                                                    }
                                                }, animationDelay, slideInterval);
                                            }
                                        };
                                        // Starts sliding at once only if the row is on screen;
                                        // otherwise onAttachedToWindow starts it when the row
                                        // appears.
                                        if (ViewCompat.isAttachedToWindow(ItemView.this)) {
                                            startSlideTimer.run();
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
         * Fills a video row from videos at position and sets its click handling. Any exception,
         * such as a null title or URL, is logged and leaves the row partly filled.
         */
        public void bindVideoItem(final int position)
        {
            try {

                final ModelVideoList videoDataItem = videos.get(position);
                // Underscores become spaces before title casing, so "sad_love_SONG" shows as "Sad
                // Love Song".
                titleView.setText(toTitleCase(videoDataItem.getVideoTitle().replace("_"," ")));
                detailsView.setText(StatusApi.formatViews(videoDataItem.getTotalViews()));
                downloadsView.setText(StatusApi.formatDownloads(videoDataItem.getDownloads()));
                // The thumbnail URL is the video URL with spaces encoded and .jpg appended, so
                // "clips/my clip.mp4" becomes "clips/my%20clip.mp4.jpg". Only spaces are encoded.
                String imgUrl = videoDataItem.getVideoUrl().replace(" ","%20")+".jpg";
                // Shows the placeholder until the image arrives, crops it to fill the thumbnail
                // and cross-fades it in.
                Glide.with(outer.context).load(imgUrl).apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop()).transition(DrawableTransitionOptions.withCrossFade()).into(thumbView);

                // Uses the position from this binding, not getAdapterPosition, so the listener
                // points at the right item only until the list changes without this row being
                // rebound.
                clickLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The counter lives in StatusApi, so it keeps counting across adapters
                        // and screens rather than restarting per list.
                        StatusApi.adClickCount++;
                        // every third click shows an interstitial
                        if (StatusApi.adClickCount % ApiEndpoints.adInterval == 0) {
                            // Shown when the shared click count is a multiple of
                            // ApiEndpoints.adInterval; with an interval of 4, the 4th, 8th and
                            // 12th video clicks across the app show one. The activity starts right
                            // after, whether or not an ad was shown.
                            adLoader.showInterstitial(0, false);
                        }
                        ModelVideoList clickedDataItem = videos.get(position);

                        Intent intent = new Intent(context, VideoViewActivity.class);
                        // The same model is passed under both array and video_model. The cast
                        // succeeds only if ModelVideoList implements Serializable.
                        intent.putExtra("array", (Serializable) videos.get(position));
                        intent.putExtra("position", position);
                        intent.putExtra("video_model", clickedDataItem);
                        context.startActivity(intent);
                    }
                });
            }
            catch (Exception e){
                Log.e("MultiViewTypeAdapter", "c: erroe"+e.getMessage() );
            }
        }

    }
}
