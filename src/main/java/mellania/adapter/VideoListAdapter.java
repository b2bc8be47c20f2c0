/*
 * Feeds a RecyclerView a list of videos mixed with two extra kinds of row: native ad rows loaded
 * through the Google Mobile Ads SDK, and promo banner rows drawn at random from the shared
 * StatusApi.ads list. getItemViewType picks each row's kind from its position alone, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then gives video rows a video
 * index mapped from the adapter position, while promo rows get the raw position. Video rows open
 * VideoViewActivity and share the global StatusApi.adClickCount to pace interstitials through one
 * AdDisplayManager. The inner holders share the adapter's context, adLoader and promoLink fields.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.data.AppUpdateUrls;
import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.RomanticAdservices.display.AdNetworkUtils;
import mellania.RomanticAdservices.tasks.PostRequestTask;
import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.VideoViewActivity;
import mellania.Romantic_utils.ApiEndpoints;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;
import static mellania.Romantic_Activity.StatusApi.ads;
import static mellania.Romantic_Activity.StatusApi.formatDownloads;
import static mellania.Romantic_Activity.StatusApi.formatViews;

public class VideoListAdapter extends RecyclerView.Adapter implements AdDisplayManager.AdCompletionListener {
    Context context;
    private ArrayList<ModelVideoList> videos;
    private boolean loaded = false;
    int itemCount;
    /**
     * Every PromoViewHolder.bind call overwrites this field, so it holds only the link of the most
     * recently bound banner. Each click listener uses its own captured copy instead.
     */
    String promoLink;


    /**
     * adPreferences must be set before the list is laid out, because getItemViewType calls
     * isRevenueAd on it for rows that are multiples of five. The interstitial is requested once
     * here; later clicks only call showInterstitial on the same manager.
     */
    public VideoListAdapter(ArrayList<ModelVideoList> videos, Context context) {
        this.videos = videos;
        this.context = context;
        itemCount = this.videos.size();
        adPreferences = AdPreferences.getInstance(context);
        initAdLoader();
    }

    AdDisplayManager adLoader;
    AdPreferences adPreferences;

    /**
     * One AdDisplayManager serves the whole adapter, and the adapter itself is its completion
     * listener. Every VideoViewHolder click calls showInterstitial on this instance.
     */
    private void initAdLoader() {
        adLoader = new AdDisplayManager(context, this);
        adLoader.loadInterstitial(false);
    }


    @Override
    public int getItemCount() {
        // Promo and ad rows are added between the videos, until every video has a row.
        return VideoRows.count(this, VIEW_TYPE_ITEM, videos.size());
    }

    /**
     * The checks run in order, so a row that is a multiple of both 8 and 5, such as 40, gets the
     * promo banner when ads is non-empty. Otherwise it becomes an ad row only if the native ad
     * conditions hold. Position 0 is always a video. With ads empty, rows 8, 16 and 24 fall back
     * to videos, while 5, 10 and 40 can still be ad rows.
     */
    @Override
    public int getItemViewType(int position) {

        // Promo banner on every 8th row, native ad on every 5th row
        if (position % 8 == 0 && ads != null && ads.size() > 0 && position != 0) {
            return VIEW_TYPE_PROMO_BANNER;
        }
        else if (position % 5 == 0 && AdNetworkUtils.canShowAds(context) && position != 0 && adPreferences.isRevenueAd()) {
            return VIEW_TYPE_AD_LAYOUT;

        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Video rows get an index into videos mapped from the adapter position, because promo and ad
     * rows take up positions too. Ad rows are not bound here at all: each keeps the ad its
     * constructor loaded, so a recycled ad row shows its earlier ad.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bindVideo(VideoRows.videoIndex(this, VIEW_TYPE_ITEM, position));
        } else {


            if (holder instanceof PromoViewHolder) {
                ((PromoViewHolder) holder).bind(position);
            }
        }
    }


    /**
     * AdViewHolder sends its ad request from its constructor. A new native ad is therefore
     * requested each time the RecyclerView creates an ad row, not on each bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                return new VideoViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false));
            case VIEW_TYPE_AD_LAYOUT:
                return new AdViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false));
            case VIEW_TYPE_PROMO_BANNER:
                return new PromoViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.typelocalads, parent, false));
            default:
                return new VideoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_video, parent, false));
        }
    }

    /**
     * Row kinds returned by getItemViewType. VIEW_TYPE_ITEM is also passed to VideoRows when
     * counting rows and when mapping positions to video indexes.
     */
    final static int VIEW_TYPE_ITEM = 0;
    final static int VIEW_TYPE_AD_LAYOUT = 1;
    final static int VIEW_TYPE_PROMO_BANNER = 2;


    /**
     * Non-static, so it reads the adapter's videos, context and adLoader directly. The stored
     * adapter reference supplies the context for Glide.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements AdDisplayManager.AdCompletionListener {

        final VideoListAdapter adapter;
        public TextView titleText;
        public TextView detailsText;
        public TextView downloadsText;
        ImageView shareButton, deleteButton;
        View clickLayout;
        ImageView thumbView;

        public VideoViewHolder(VideoListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            titleText = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            thumbView = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            shareButton = (ImageView) itemView.findViewById(R.id.imgShareWhatsappListItem);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDeleteVideo);
            clickLayout = itemView.findViewById(R.id.layoutItemClicked);
            detailsText = (TextView) itemView.findViewById(R.id.txtCategoryAndViewCountDetails);
            downloadsText = (TextView) itemView.findViewById(R.id.txttotaldownloads);
        }

        /**
         * Capitalises the first letter of each run of letters and lowercases the rest of that run,
         * leaving digits, spaces and punctuation untouched. For example, after underscores become
         * spaces, 'my_NEW_song2' becomes 'my NEW song2' and then 'My New Song2'.
         */
        private String toTitleCase(String input) {
            StringBuffer titleCase = new StringBuffer();
            Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);

            while (matcher.find()) {
                matcher.appendReplacement(titleCase, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
            }

            return matcher.appendTail(titleCase).toString();
        }

        @Override
        public void onAdClosed(int position) {

        }

        /**
         * position is an index into videos, not an adapter position. The click listener captures
         * it at bind time and uses it to fetch the model again on click.
         */
        void bindVideo(final int position) {
            // A null title or thumb path throws here. The error is only logged, and the row is left
            // partly bound, without the thumbnail and click of the video it showed before.
            try {
                final ModelVideoList video = videos.get(position);
                titleText.setText(toTitleCase(video.getVideoTitle().replace("_", " ")));
                detailsText.setText(formatViews(video.getTotalViews()));
                downloadsText.setText(formatDownloads(video.getDownloads()));
                // The thumbnail URL is the video URL with spaces escaped and '.jpg' appended, so
                // 'clips/my song' gives 'clips/my%20song.jpg'.
                String filepath = video.getVideoUrl().replace(" ", "%20") + ".jpg";

                Log.e("MultiViewTypeAdapter", "onBindViewHolder: " + filepath);
                Glide.with(adapter.context).load(filepath).thumbnail(0.5f).apply(new RequestOptions().placeholder(R.drawable.placeholder).transforms(new CenterCrop(), new RoundedCorners(3))).transition(withCrossFade(5)).into(thumbView);
                // Splits the thumbnail path at its last slash and prefixes the file name:
                // 'clips/my%20song.jpg' gives 'clips/' + '200x200_' + 'my%20song.jpg'.
                String smallThumbUrl = VideoListAdapter.this.getFolderPath(filepath) + "200x200_" + getFileName(filepath);
                Log.d("imgurlimgurl", "" + smallThumbUrl);

                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Interstitial on every third opened video
                        StatusApi.adClickCount += 1;
                        // adClickCount is a global count of opened videos, so the 3rd, 6th, 9th...
                        // open shows an interstitial. The activity starts right after, whether or
                        // not the ad shows.
                        if (StatusApi.adClickCount % ApiEndpoints.adInterval == 0) {
                            adLoader.showInterstitial(0, false);
                        }
                        // The same model goes into the intent twice, under 'array' and under
                        // 'video_model', next to the video index under 'position'.
                        // VideoViewActivity reads these keys, so renaming them here breaks the
                        // hand-off.
                        ModelVideoList model = videos.get(position);
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("array", (Serializable) videos.get(position));
                        intent.putExtra("position", position);
                        intent.putExtra("video_model", model);

                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                Log.e("MultiViewTypeAdapter", "c: erroe" + e.getMessage());
                Glide.with(adapter.context).clear(thumbView);
                clickLayout.setOnClickListener(null);
            }
        }


    }

    /**
     * With no slash, lastIndexOf returns -1, so substring(0) returns the whole path. A null path
     * throws, and the catch turns that into an empty name. For example, 'a/b/c.jpg' gives 'c.jpg'.
     */
    String getFileName(String filePath) {
        String fileName = "";

        try {
            fileName = filePath
                    .substring(filePath.lastIndexOf('/') + 1);
        } catch (Exception e) {
            fileName = "";
        }

        return fileName;
    }

    @Override
    public void onAdClosed(int position) {

    }

    /**
     * Keeps everything up to and including the last slash, so 'a/b/c.jpg' gives 'a/b/'. With no
     * slash the result is substring(0, 0), an empty string; a null path is caught and also gives
     * an empty string.
     */
    String getFolderPath(String filePath) {
        String folderPath = "";
        try {
            folderPath = filePath.substring(0, filePath.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            folderPath = "";
        }
        return folderPath;
    }


    /**
     * The {@link RecyclerView.ViewHolder} for rows that display ads.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        final VideoListAdapter adapter;

        /**
         * Each construction sends one native ad request for the unit id in ad_unit_native_id. When
         * the ad loads, it is drawn into the UnifiedNativeAdView inside this row's itemView. A
         * failed load leaves the inflated layout as it is.
         */
        public AdViewHolder(VideoListAdapter adapter, final View itemView) {
            super(itemView);
            this.adapter = adapter;
            AdLoader.Builder builder = new AdLoader.Builder(adapter.context, adapter.context.getString(R.string.ad_unit_native_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) itemView.findViewById(R.id.itemViewadunified);
                    populateNativeAd(unifiedNativeAd, adView);
                }
            });

            NativeAdOptions adOptions = new
                    NativeAdOptions.Builder()
                    .build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }

        /**
         * Each asset view is registered on adView and filled before setNativeAd, which comes last
         * so the SDK is given views that are already registered and populated. The video lifecycle
         * callback is set whether or not the ad has video content.
         */
        private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            VideoController vc = nativeAd.getVideoController();
            VideoController.VideoLifecycleCallbacks vcCallback = new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }

            };

            vc.setVideoLifecycleCallbacks(vcCallback);
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            ImageView mainImageView = adView.findViewById(R.id.ad_image);

            // Video ads use the media view, all others the first image.
            if (vc.hasVideoContent()) {
                adView.setMediaView(mediaView);
                mainImageView.setVisibility(View.GONE);
            } else {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);

                // Only the first image of a non-video ad is shown; any further images are not
                // used.
                NativeAd.Image image = nativeAd.getImages().get(0);
                mainImageView.setImageDrawable(image.getDrawable());
            }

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

            // Optional assets are hidden when missing.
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

            // The star rating and advertiser are hidden with INVISIBLE rather than GONE, so they
            // keep their space in the layout. The icon, price and store collapse when missing.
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

            adView.setNativeAd(nativeAd);
        }
    }

    /**
     * Non-static, so every promo row shares the adapter's promoLink field and context.
     */
    public class PromoViewHolder extends RecyclerView.ViewHolder {
        CardView promoCard;
        public TextView promoTitle;
        AppCompatTextView promoDescription;
        ImageView promoThumb;
        View googleAdContainer, nativeAdContainer, promoLayout;

        VideoListAdapter adapter;

        public PromoViewHolder(VideoListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            googleAdContainer = itemView.findViewById(R.id.inc_googlead);
            nativeAdContainer = itemView.findViewById(R.id.fl_nativev);
            promoLayout = itemView.findViewById(R.id.inc_promo);
            promoCard = itemView.findViewById(R.id.card_view_promo);
            promoTitle = itemView.findViewById(R.id.txtVideoTitle_promo);
            promoDescription = itemView.findViewById(R.id.txtDescBannerRelated_promo);
            promoThumb = itemView.findViewById(R.id.imgThumbVideo_promo);
        }

        /**
         * Picks a random entry from ads on every bind, so a banner scrolled away and back can show
         * a different promo. Each bind posts the chosen app id to downloadUpdateUrl under 'gid',
         * and each click posts it under 'appids'. An empty list makes nextInt throw
         * IllegalArgumentException; it is only logged, and the row keeps whatever it showed
         * before.
         */
        public void bind(final int position) {
            if (ads != null) {
                try {
                    Log.e("MultiViewTypeAdapter", "onBind pos 5in:" + ads.size());
                    Random random = new Random();
                    final int index;
                    index = random.nextInt(ads.size());
                    Log.e("MultiViewTypeAdapter", "onBind 1.0" + index);

                    promoLayout.setVisibility(View.VISIBLE);

                    promoLink = ads.get(index).getPkgName();
                    // A bare package name gets the Play Store details prefix, while any value
                    // containing 'http' is used as it is. For example, 'com.example.app' becomes
                    // the store details link with id=com.example.app.
                    if (!promoLink.contains("http")) {
                        promoLink = "https://play.google.com/store/apps/details?id=" + promoLink;
                    }
                    Log.e("MultiViewTypeAdapter", "PromoBanner 1.1" + promoLink);
                    // Copied into a final local because the next banner's bind overwrites
                    // promoLink. This way the click opens this banner's own link.
                    final String link = promoLink;

                    promoTitle.setText(ads.get(index).getAppName());
                    promoDescription.setText(ads.get(index).getDescription());
                    Glide.with(adapter.context).load(ads.get(index).getIconLink()).thumbnail(0.5f).apply(new RequestOptions().placeholder(R.drawable.placeholder).transforms(new CenterCrop(), new RoundedCorners(3))).transition(withCrossFade(5)).into(promoThumb);
                    new PostRequestTask(adapter.context, AppUpdateUrls.downloadUpdateUrl,"gid",ads.get(index).getAppId()).execute();

                    promoCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new PostRequestTask(adapter.context, AppUpdateUrls.downloadUpdateUrl,"appids",ads.get(index).getAppId()).execute();
                            VideoUtils.openUrl(context, link);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MultiViewTypeAdapter", "onBindViewHolder: catch" + e.getMessage());

                }
            } else {
                // A null ads list hides the promo content. getItemViewType already avoids promo
                // rows while ads is null, so this branch only runs if the list became null after
                // the row kinds were decided.
                promoLayout.setVisibility(View.GONE);

            }
        }
    }
}
