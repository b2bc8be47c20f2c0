/*
 * Builds the related-videos list from three row kinds chosen by position: video rows from items,
 * promo rows filled from a random StatusApi.ads entry, and native app-install ad rows loaded with
 * AdLoader. getItemViewType decides the kind, onCreateViewHolder inflates the matching holder, and
 * VideoRows maps rows to items and counts them. Video and category clicks share the static
 * StatusApi.adClickCount, which decides when adManager shows the interstitial that the constructor
 * loads. Promo holders share the adapter's promoLink field and report through PostRequestTask. Ads
 * and promos are loaded when holders are created, not when they are bound.
 */
package mellania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.RomanticAdservices.tasks.PostRequestTask;
import mellania.Romantic_Activity.RomanticCategoryViewVideoStatus;
import mellania.Romantic_Activity.StatusApi;
import mellania.Utility.AppPreferences;
import mellania.Utility.RoundedTransform;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;
import mellania.model.NamedCount;

/**
 * Adapter for the related-videos list, mixing three row kinds: video rows, promo rows drawn from
 * StatusApi.ads, and one native app-install ad row. Extra rows are added between the items, so
 * every item is shown as a video.
 */
public class RelatedVideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdDisplayManager.AdCompletionListener {

    /**
     * These are plain static ints that onCreateViewHolder compares against the value returned by
     * getItemViewType.
     */
    public static int VIEW_TYPE_VIDEO = 1;
    public static int VIEW_TYPE_PROMO = 2;
    public static int VIEW_TYPE_AD = 3;
    /**
     * One link is shared by all promo holders: each constructor overwrites it, so the click
     * handler recomputes it from its own entry before opening it.
     */
    String promoLink;
    /**
     * Static, so every instance shares it, and each constructor resets it to true;
     * onCreateViewHolder reads it only for a view type that matches none of the three constants.
     */
    private static boolean showFallback = true;
    AdDisplayManager adManager;
    /**
     * Read on every getItemViewType call, so a changed revenue setting changes the row kinds at
     * the next layout.
     */
    AdPreferences revenuePrefs;

    private ItemClickListener clickListener;
    private Context context;
    private ArrayList<ModelVideoList> items;
    private AppPreferences helper;

    /**
     * context must be an Activity because of the cast below; the list is kept by reference.
     */
    public RelatedVideoAdapter2(Context context, ArrayList<ModelVideoList> items) {
        this.context = context;
        // This first manager has no listener, and loadAds replaces it straight away with one that
        // reports to this adapter; the click handlers use that second instance.
        adManager = new AdDisplayManager(context, null);
        revenuePrefs = AdPreferences.getInstance(context);
        this.items = items;
        helper = new AppPreferences(context);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        showFallback = true;
        // Requests the interstitial once, at construction, before any click can ask to show it.
        loadAds();
    }

    private void loadAds() {
        adManager = new AdDisplayManager(context, RelatedVideoAdapter2.this);
        adManager.loadInterstitial(false);
    }




    /**
     * Registers each asset view with the NativeAppInstallAdView, fills the headline,
     * call-to-action and icon, then shows or hides price, store and rating. Missing optional
     * assets are set to INVISIBLE, so the layout keeps their space. If getIcon() is null the call
     * throws here, and AdViewHolder catches it.
     */
    private void bindAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();

            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ( (TextView) adView.getHeadlineView() ).setText( nativeAppInstallAd.getHeadline() );
        ( (Button)adView.getCallToActionView() ).setText(nativeAppInstallAd.getCallToAction());
        ( (ImageView) adView.getIconView() ).setImageDrawable ( nativeAppInstallAd.getIcon().getDrawable() );

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ( (TextView) adView.getPriceView() ).setText( nativeAppInstallAd.getPrice() );
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ( (TextView) adView.getStoreView() ).setText( nativeAppInstallAd.getStore() );
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ( (RatingBar) adView.getStarRatingView() )
                    .setRating ( ( nativeAppInstallAd.getStarRating().floatValue() ) );
            adView.getStarRatingView().setVisibility(View.VISIBLE);

            // setTint exists from API 21; older devices get the same #ffcc00 through a SRC_ATOP
            // color filter.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {

                ((RatingBar) adView.getStarRatingView()).getProgressDrawable().setTint(Color.parseColor("#ffcc00"));
            }else{
                ((RatingBar) adView.getStarRatingView()).getProgressDrawable().setColorFilter(Color.parseColor("#ffcc00"), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // setNativeAd comes last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Required by AdCompletionListener; closing an interstitial triggers nothing here.
     */
    @Override
    public void onAdClosed(int type) {

    }


    /**
     * Without a listener, row clicks still advance the ad counter and may show an interstitial.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts promo and ad rows too, added until every item has a video row.
        return VideoRows.count(this, VIEW_TYPE_VIDEO, items.size());
    }

    /** The index in items of the video row at this position. */
    private int videoIndex(int position) {
        return VideoRows.videoIndex(this, VIEW_TYPE_VIDEO, position);
    }

    /**
     * With revenue ads on and a non-empty StatusApi.ads, positions 3, 6, 9… are promos, 4 is the
     * ad, and 0, 1, 2, 5, 7… are videos.
     */
    @Override
    public int getItemViewType(int position) {

        Log.e("RomanticAdapterRelated", "getItemViewType: lasPrefbs.getIsRevenewAd()"+revenuePrefs.isRevenueAd() );

        // Native ad at position 4 when revenue ads are on; promo banner on every third row after the first
        if (position == 4 && revenuePrefs.isRevenueAd()) {

            return VIEW_TYPE_AD;
        }else if (position % 3 == 0 && StatusApi.ads != null){
            // Position 0 always stays a video, even though 0 % 3 == 0.
            if (position != 0) {
                if (StatusApi.ads.size() > 0) {

                    return VIEW_TYPE_PROMO;
                }
            }
        }
        return VIEW_TYPE_VIDEO;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad and placeholder holders get no binding: the ad loads in its constructor, and the
        // placeholder holds nothing to fill.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bindVideo(position);
        }   else if (holder instanceof PromoBannerViewHolder) {
            ((PromoBannerViewHolder) holder).bind(position);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("RomanticAdapterRelated", "onCreateViewHolder: "+viewType );
        // Each kind inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the row itself.
        if (viewType == VIEW_TYPE_VIDEO) {

            Log.e("RomanticAdapterRelated", "onCreateViewHolder: 1.0"+viewType );
            return new VideoViewHolder(this,LayoutInflater.from(context).inflate(R.layout.list_item_related_newfullscreen, parent, false));
        }else  if (viewType == VIEW_TYPE_PROMO) {

            Log.e("RomanticAdapterRelated", "onCreateViewHolder: 1.1"+viewType );
            return new PromoBannerViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_promo_banner_related_listing_fulscreen, parent, false));
        }else  if (viewType == VIEW_TYPE_AD) {
            Log.e("RomanticAdapterRelated", "onCreateViewHolder: 1.2"+viewType );
            return new AdViewHolder(this,LayoutInflater.from(context).inflate(R.layout.list_item_ads_app_install_relatedfullscreen, parent, false));
        }else {
            if (showFallback) {
                Log.e("RomanticAdapterRelated", "onCreateViewHolder: 1.3"+viewType );
                return new PlaceholderViewHolder(this,LayoutInflater.from(context).inflate(R.layout.list_item_ads_app_install_relatedfullscreen, parent, false));

            } else {
                Log.e("RomanticAdapterRelated", "onCreateViewHolder: 1.4"+viewType );
                return new VideoViewHolder(this,LayoutInflater.from(context).inflate(R.layout.list_item_related_newfullscreen, parent, false));
            }
        }
    }

    /**
     * Video row. Clicking the row passes the video's index in items to clickListener; clicking
     * the category opens the category screen.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder
    {

        public TextView txtTitle,txtViewCount,txtCategory;
        ImageView imgThumb;
        CardView cardLayout;

        final RelatedVideoAdapter2 owner;

        /**
         * Listeners are set once here and read getAdapterPosition at click time, so they follow
         * the row after inserts or removals without rebinding.
         */
        public VideoViewHolder(final RelatedVideoAdapter2 owner, View itemView) {
            super(itemView);


            this.owner = owner;

            txtTitle = itemView.findViewById(R.id.txtVideoTitle);
            txtViewCount = itemView.findViewById(R.id.txtViewCountRelated);
            txtCategory = itemView.findViewById(R.id.txtCategoryNameRelated);
            imgThumb = itemView.findViewById(R.id.imgThumbVideo);

            cardLayout = itemView.findViewById(R.id.layoutItemClicked);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    // Show an interstitial once every adClickInterval clicks
                    StatusApi.adClickCount++;
                    // Example: with adClickInterval 3, the 3rd, 6th and 9th clicks across all
                    // video rows and category labels show an interstitial, because the counter is
                    // static in StatusApi.
                    if(StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                        adManager.showInterstitial(0,false);
                    }
                    // getAdapterPosition is -1 while the row is being removed or laid out; the
                    // click is dropped then, but adClickCount above has already advanced.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (clickListener != null) clickListener.onItemClick(videoIndex(getAdapterPosition()));
                    }
                }



            });
            txtCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the row click, a category click on a row without a position does not
                    // advance the counter.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        StatusApi.adClickCount++;
                        if(StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                            adManager.showInterstitial(0,false);
                        }

                        ModelVideoList video = items.get(videoIndex(getAdapterPosition()));
                        NamedCount catInfo = new NamedCount(String.valueOf(video.getCatId()),video.getCategoryName(),2);

                        Intent i = new Intent(context, RomanticCategoryViewVideoStatus.class);
                        i.putExtra("catname", video.getCategoryName());
                        // The catid extra carries getCid(), while catInfo above is built from
                        // getCatId().
                        i.putExtra("catid", video.getCid());
                        context.startActivity(i);
                    }
                }



            });
        }

        void bindVideo(int position) {

            // position is a row position, so videoIndex converts it before items is read.
            final ModelVideoList video = items.get(videoIndex(position));

            // The thumbnail URL is the video URL plus .jpg, with CenterCrop and then 4 px
            // RoundedCorners applied in array order.
            Glide.with(owner.context)
                    .load(video.getVideoUrl()+".jpg")
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder)
                            .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(4)}))
                    .into(imgThumb);

            // A marquee scrolls only in a single-line TextView that is selected, which is why
            // setSelected(true) goes with the two calls after it.
            txtTitle.setSelected(true);
            txtTitle.setSingleLine(true);
            txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            Log.e("RomanticAdapterRelated", "c: aaaaaaaaaaaa"+video.getVideoTitle() );
            txtTitle.setText(video.getVideoTitle());
            txtCategory.setText(video.getCategoryName());
            txtViewCount.setText(StatusApi.formatViews(video.getTotalViews()));

        }

    }

    /**
     * Each new ad holder starts its own AdLoader request for one app-install ad; a recycled holder
     * keeps the ad it loaded, because onBindViewHolder does nothing for it.
     */
    class AdViewHolder extends RecyclerView.ViewHolder implements AdDisplayManager.AdCompletionListener {
        View appInstallContainer;

        public AdViewHolder(final RelatedVideoAdapter2 owner, View itemView) {
            super(itemView);
            Log.e("RomanticAdapterRelated","ContentAdViewHolder: ");
            AdLoader.Builder builder = new AdLoader.Builder(owner.context, owner.context.getString(R.string.ad_unit_native_id));
            final NativeAppInstallAdView adView = itemView.findViewById(R.id.nativeAppInstallAd);
            appInstallContainer = itemView.findViewById(R.id.layoutAppInstallContainer);

            itemView.setVisibility(View.VISIBLE);
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    try {
                        // The container is shown before binding; if bindAppInstallAd throws,
                        // INVISIBLE hides it while the row keeps its height.
                        appInstallContainer.setVisibility(View.VISIBLE);
                        owner.bindAppInstallAd(appInstallAd,adView);
                    }catch (Exception e){
                        e.printStackTrace();
                        appInstallContainer.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // Native ad video starts muted
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());

            // A failed load is ignored, and the row stays as it was inflated.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build().loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());

        }

        /**
         * Required by the interface; nothing happens on close.
         */
        @Override
        public void onAdClosed(int type) {

        }
    }

    /**
     * Promo row for one StatusApi.ads entry picked at random when the holder is created; bind
     * does nothing, so a recycled holder keeps its entry.
     */
    class PromoBannerViewHolder extends RecyclerView.ViewHolder
    {

        public TextView txtTitle ;
        AppCompatTextView txtDesc;
        ImageView imgThumb;
        RelatedVideoAdapter2 owner;

        public PromoBannerViewHolder(final RelatedVideoAdapter2 owner ,View itemView) {
            super(itemView);
            // Any exception during this setup is logged and swallowed, leaving the row with
            // whatever was set before the failure.
            try {
                // With ads null or empty, nothing is looked up and every field, owner included,
                // stays null; getItemViewType returns the promo type only when ads is non-empty.
                if (StatusApi.ads != null) {
                    if (StatusApi.ads.size() > 0) {
                        this.owner = owner;
                        Random random = new Random();
                        // randomNumber is fixed for this holder and indexes StatusApi.ads as it
                        // was at creation; the click handler reuses it.
                        int randomNumber = random.nextInt(StatusApi.ads.size());
                        Log.e("RomanticAdapterRelated", "PromoBannerViewHolder: random"+randomNumber );
                        txtTitle = itemView.findViewById(R.id.txtVideoTitle_promo);
                        txtDesc = itemView.findViewById(R.id.txtDescBannerRelated_promo);

                        imgThumb = itemView.findViewById(R.id.imgThumbVideo_promo);
                        promoLink = StatusApi.ads.get(randomNumber).getPkgName();
                        // A bare package name becomes a Play Store link
                        if (!promoLink.contains("http")){
                            promoLink = "https://play.google.com/store/apps/details?id=" + promoLink;
                        }

                        Log.e("RomanticAdapterRelated", "PromoBannerViewHolder: " + promoLink);

                        txtTitle.setSelected(true);
                        txtTitle.setSingleLine(true);
                        txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        txtTitle.setText(StatusApi.ads.get(randomNumber).getAppName());
                        txtDesc.setText(StatusApi.ads.get(randomNumber).getDescription());


                        Picasso.with(owner.context).load(StatusApi.ads.get(randomNumber).getIconLink()).fit().
                                transform(new RoundedTransform(owner.context, 4, 0)).
                                placeholder(R.drawable.placeholder).centerInside().into(imgThumb);
                        // One gid request is sent each time a holder is created, carrying the
                        // chosen entry's app id; a click sends a separate appids request.
                        new PostRequestTask(owner.context,
                                AppUpdateUrls.downloadUpdateUrl,
                                "gid",
                                StatusApi.ads.get(randomNumber).getAppId()
                        ).execute();
                        // The holder is not bound yet, so getAdapterPosition returns
                        // RecyclerView.NO_POSITION and both tags receive -1.
                        imgThumb.setTag(getAdapterPosition());
                        itemView.setTag(getAdapterPosition());
                        itemView.setBackgroundResource(VideoUtils.getSelectableBackgroundId(owner.context));
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new PostRequestTask(PromoBannerViewHolder.this.owner.context,
                                        AppUpdateUrls.downloadUpdateUrl, "appids",
                                        StatusApi.ads.get(randomNumber).getAppId())
                                        .execute();
                                promoLink = StatusApi.ads.get(randomNumber).getPkgName();
                                if (!promoLink.contains("http")) {
                                    promoLink = "https://play.google.com/store/apps/details?id=" + promoLink;
                                }

                                Log.e("RomanticAdapterRelated", "onClick: " + getAdapterPosition());
                                // Opens the link recomputed just above from this holder's own
                                // entry, not the value another holder last wrote to promoLink.
                                VideoUtils.openUrl(context, promoLink);
                            }
                        });
                    }
                }
            }
            catch (Exception ex){
                Log.e("RomanticAdapterRelated", "PromoBannerViewHolder: catch"+ex.getMessage() );
            }

        }

        void bind(int position) {

        }
    }



    /**
     * Holds the inflated ad layout without loading an ad or binding anything.
     */
    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(RelatedVideoAdapter2 adapter2, View itemView) {
            super(itemView);

        }
    }

    /**
     * Receives the index in the list of a clicked video row's item; never called with -1.
     */
    public interface ItemClickListener
    {
         void onItemClick(int position);
    }
}
