/*
 * Fills a RecyclerView with ModelVideoList items mixed with two kinds of ad rows: promo cards
 * taken from the static StatusApi.ads list, and Google unified native ads. getItemViewType picks a
 * row kind from the adapter position. onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder fills the video and promo rows. A native row loads its ad once, in its
 * holder's constructor, not on bind. The adapter and its inner holders share the items list, the
 * context and an AdDisplayManager; that manager preloads an interstitial when the adapter is built
 * and shows it from video clicks.
 */
package mellania.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.RomanticAdservices.display.AdNetworkUtils;
import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.RomanticAdservices.tasks.PostRequestTask;
import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.TikTokApi;
import mellania.Romantic_Activity.tiktokRomanticVideoViewActivity;
import mellania.Romantic_utils.ApiEndpoints;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;

public class MultiViewTypeAdapter3 extends RecyclerView.Adapter implements AdDisplayManager.AdCompletionListener {
    Context context;
    private ArrayList<ModelVideoList> items;
    AdPreferences adConfig;
    int itemCount;
    AdDisplayManager adManager;
    private boolean adShown = false;
    /**
     * Shared across the whole adapter: each NativeAdViewHolder constructor replaces it with a new
     * builder, so it only ever holds the one made most recently.
     */
    com.google.android.gms.ads.AdLoader.Builder nativeAdLoader;

    public MultiViewTypeAdapter3(ArrayList<ModelVideoList> items, Context cntx) {
        this.items = items;
        context = cntx;
        itemCount = items.size();
        adConfig = AdPreferences.getInstance(context);
        loadAds();
    }
    /**
     * Runs from the constructor, so an interstitial is already being loaded before any row is
     * clicked; the adapter registers itself as the manager's completion listener.
     */
    private void loadAds() {
        adManager = new AdDisplayManager(context, this);
        adManager.loadInterstitial(false);
    }
    /**
     * Empty, so closing an interstitial neither reloads one nor changes the list; the next
     * interstitial depends on whatever AdDisplayManager does itself.
     */
    @Override
    public void onAdClosed(int id) {

    }
    /**
     * Ad rows are added between the items, until every item has a video row. The count is read
     * live from the shared list, not from the snapshot taken in the constructor.
     */
    public int getItemCount() {
        return VideoRows.count(this, 0, items.size());
    }

    // Every 10th row shows a promo banner, every other 5th row a native ad when online.
    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so a promo wins on shared multiples. With promos and a network,
        // position 0 gives 2, 10 gives 2 and 15 gives 1. With no promos but a network and revenue
        // ads on, 10 gives 1 and 0 gives 0.
        if (position % 10 == 0 && StatusApi.ads != null && StatusApi.ads.size() > 0) {
            return 2;
        } else if (position % 5 == 0 && AdNetworkUtils.isNetworkAvailable(context) && position != 0 && adConfig.isRevenueAd()) {
            Log.e("MultiViewTypeAdapter", "getItemViewType: nativecall");
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Native ad holders are skipped here: they fill themselves when their ad loads, so a
        // recycled native row keeps its earlier ad.
        if (holder instanceof VideoViewHolder) {
            (((VideoViewHolder) holder)).bindVideo(VideoRows.videoIndex(this, 0, position));
        } else if (holder instanceof PromoViewHolder) {
            ((PromoViewHolder) holder).bindPromo(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_portrait_video_list, parent, false);
                return new VideoViewHolder(this, view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                return new NativeAdViewHolder(this, view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.typelocalads, parent, false);
                return new PromoViewHolder(this, view);
        }
        // Reached only for a view type other than 0, 1 or 2. It falls back to a video row but
        // inflates with the adapter's context, not the parent's.
        return new VideoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_portrait_video_list, parent, false));
    }

    /**
     * Inner, non-static class, so it reads the outer adapter's items, context and adManager
     * directly, besides keeping its own adapter reference.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements AdDisplayManager.AdCompletionListener {
        public TextView titleView;
        ImageView thumbView;
        ImageView shareButton;
        ImageView deleteButton;
        View itemLayout;
        public TextView categoryView;
        public TextView downloadsView;
        final MultiViewTypeAdapter3 adapter;

        public VideoViewHolder(MultiViewTypeAdapter3 multiViewTypeAdapter,View view) {
            super(view);
            this.adapter = multiViewTypeAdapter;
            titleView = view.findViewById(R.id.txtVideoTitle);
            thumbView = view.findViewById(R.id.imgThumbVideo);
            shareButton = view.findViewById(R.id.imgShareWhatsappListItem);
            deleteButton = view.findViewById(R.id.imgDeleteVideo);
            itemLayout = view.findViewById(R.id.layoutItemClicked);
            categoryView = view.findViewById(R.id.txtCategoryAndViewCountDetails);
            downloadsView = view.findViewById(R.id.txttotaldownloads);
        }

        @Override
        public void onAdClosed(int id) {

        }

        void bindVideo(final int position) {
            // Any failure, such as a null title, is only logged. The row then keeps the texts a
            // recycled holder showed before, but not their thumbnail and click.
            try {
                // An index past the end of a shrunken list throws here and lands in the catch
                // below.
                ModelVideoList video = items.get(position);

                // Underscores become spaces, so "Love_Song" is shown as "Love Song".
                titleView.setText(video.getVideoTitle().replace("_"," "));
                categoryView.setText(TikTokApi.formatViews(video.getTotalViews()));
                downloadsView.setText(TikTokApi.formatDownloads(video.getDownloads()));
                com.bumptech.glide.Glide.with(context).load(video.getVideoThumbig()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)).into(this.thumbView);
                Log.d("imgurlimgurl", "" + video.getVideoThumbig());
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Show an interstitial on every third opened video.
                        TikTokApi.adClickCount++;
                        // The counter is static on TikTokApi, so clicks from every row and every
                        // adapter add up. With an interval of 3, clicks 3, 6 and 9 show the
                        // interstitial; the video opens either way.
                        if (TikTokApi.adClickCount%ApiEndpoints.adInterval==0){
                            adManager.showInterstitial(0, false);
                        }
                        // The item's index is the one captured at bind time, not one taken from
                        // the holder's current adapter position.
                        ModelVideoList video = items.get(position);

                        Intent intent = new Intent(context, tiktokRomanticVideoViewActivity.class);
                        // The same item goes in under both "array" and "video_model", together
                        // with its list index under "position".
                        intent.putExtra("array", (Serializable) items.get(position));
                        intent.putExtra("position", position);
                        intent.putExtra("video_model", video);
                        context.startActivity(intent);

                    }
                });
            } catch (Exception e) {
                Log.e("MultiViewTypeAdapter", "c: erroe" + e.getMessage());
                // The stale thumbnail request is cleared and the click removed, so a failed row
                // cannot open the video a recycled holder showed before.
                com.bumptech.glide.Glide.with(context).clear(thumbView);
                itemLayout.setOnClickListener(null);
            }
        }
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        ImageView thumbView;
        CardView cardView;
        View promoView;
        View googleAdView;
        AppCompatTextView descView;
        String appUrl;
        final MultiViewTypeAdapter3 adapter;
        public PromoViewHolder(MultiViewTypeAdapter3 multiViewTypeAdapter,View view) {
            super(view);
            this.adapter = multiViewTypeAdapter;
            googleAdView = view.findViewById(R.id.inc_googlead);
            promoView = view.findViewById(R.id.inc_promo);
            cardView = (CardView) view.findViewById(R.id.card_view_promo);
            titleView = (TextView) view.findViewById(R.id.txtVideoTitle_promo);
            descView = (AppCompatTextView) view.findViewById(R.id.txtDescBannerRelated_promo);
            thumbView = (ImageView) view.findViewById(R.id.imgThumbVideo_promo);

        }

        /**
         * A promo is chosen afresh on every bind, so scrolling back to the same position can show
         * a different app.
         */
        public void bindPromo(final int position) {
            if (StatusApi.ads != null) {
                try {
                    Log.e("MultiViewTypeAdapter", "onBind pos 5in:" + StatusApi.ads.size());
                    // nextInt throws IllegalArgumentException on an empty list. This is caught
                    // below, and the row then keeps whatever it showed before.
                    int promoPos = new Random().nextInt(StatusApi.ads.size());
                    Log.e("MultiViewTypeAdapter", "onBind 1.0" + promoPos);
                    promoView.setVisibility(View.VISIBLE);
                    appUrl = StatusApi.ads.get(promoPos).getPkgName();
                    // A bare package name is turned into a Play Store link.
                    if (!appUrl.contains("http")){
                        // Any value that contains "http" anywhere is left as it is;
                        // "com.example.app" becomes the Play Store details link for that id.
                        appUrl = "https://play.google.com/store/apps/details?id="+appUrl;
                    }
                    Log.e("MultiViewTypeAdapter", "PromoBanner 1.1"+appUrl );

                    titleView.setText(StatusApi.ads.get(promoPos).getAppName());
                    descView.setText(StatusApi.ads.get(promoPos).getDescription());
                    com.bumptech.glide.Glide.with(context).load(StatusApi.ads.get(promoPos).getIconLink()).apply(new com.bumptech.glide.request.RequestOptions()
                            .centerCrop().placeholder(R.drawable.placeholder).dontAnimate())
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(this.thumbView);
                    // Posted on every bind with the key "gid", whether or not the card is ever
                    // tapped; the click below posts the same app id under "appids" instead.
                    new PostRequestTask(context, AppUpdateUrls.downloadUpdateUrl, "gid", StatusApi.ads.get(promoPos).getAppId()).execute();

                    // The listener captures this bind's promoPos. appUrl is read from the field
                    // when clicked, but the listener and the field are both reset on every bind,
                    // so they stay matched.
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new PostRequestTask(adapter.context, AppUpdateUrls.downloadUpdateUrl, "appids",
                                    StatusApi.ads.get(promoPos).getAppId()).execute();
                            VideoUtils.openUrl(context,appUrl);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MultiViewTypeAdapter", "onBindViewHolder: catch" + e.getMessage());
                }
            } else {
                // With no promo list at all, the promo part is hidden. The card row still takes
                // its slot, because the view type was already chosen.
                promoView.setVisibility(View.GONE);
            }

        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        View nativeAdContainer;
        final MultiViewTypeAdapter3 adapter;
        public NativeAdViewHolder(MultiViewTypeAdapter3 multiViewTypeAdapter, View view) {
            super(view);
            this.adapter = multiViewTypeAdapter;
            try {
                // The SDK is initialized again each time a native holder is created, before the
                // loader is built.
                com.google.android.gms.ads.MobileAds.initialize(adapter.context, adapter.context.getString(R.string.admobtestinit));
                nativeAdContainer = view.findViewById(R.id.idadnatives);
                nativeAdLoader = new com.google.android.gms.ads.AdLoader.Builder(adapter.context, adapter.context.getString(R.string.ad_unit_native_id));
                // The check is made on a loader just built from the builder; when it passes, the
                // builder is configured and built once more for the real request.
                if (!nativeAdLoader.build().isLoading()) {
                    nativeAdLoader.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                            nativeAdContainer.setVisibility(View.VISIBLE);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) view.findViewById(R.id.itemViewadunified);
                            populateNativeAd(unifiedNativeAd, adView);
                        }
                    });

                    com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                            .setStartMuted(true).build();

                    com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();

                    nativeAdLoader.withNativeAdOptions(adOptions);

                    // The failure listener hides the container, so a row whose ad fails to load
                    // collapses instead of showing an empty ad frame.
                    nativeAdLoader.withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e("MultiViewTypeAdapter", "onAdFailedToLoad: ");
                            nativeAdContainer.setVisibility(View.GONE);

                        }
                    }).build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                }
            } catch (Exception e) {
                // A failure while setting up only logs; the row keeps its inflated layout with no
                // ad request made.
                Log.e("MultiViewTypeAdapter", "TypeNativeViewHolder: catch" + e.getMessage());
            }
        }

        private void populateNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            com.google.android.gms.ads.VideoController videoController = nativeAd.getVideoController();

            // The callback only defers to the default behaviour; it is registered but does nothing
            // on video end.
            videoController.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {

                    super.onVideoEnd();
                }
            });

            // Set the media view, or the first image when the ad has no video.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            ImageView imageView = adView.findViewById(R.id.ad_image);
            // Only one of the two views is given to the ad view and shown; the other is hidden, so
            // the media slot shows either the video or a still image.
            if (videoController.hasVideoContent()) {
                adView.setMediaView(mediaView);
                imageView.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
            } else {
                adView.setImageView(imageView);
                mediaView.setVisibility(View.GONE);

                imageView.setVisibility(View.VISIBLE);
                // Uses only the first of the ad's images.
                imageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            }

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // Missing icon, price and store are set to GONE and give up their space. Missing
            // rating and advertiser below are set to INVISIBLE instead, so their space stays in
            // the layout.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Called last, after every asset view has been registered and filled, so the ad is
            // attached to the views in their final state.
            adView.setNativeAd(nativeAd);
        }

    }


}
