/*
 * Builds a RecyclerView list of related videos with banner-ad rows and app-promo rows placed
 * between them. getItemViewType picks each row's kind, onCreateViewHolder inflates the matching
 * holder, and video rows turn row positions back into list indexes through videoIndex. Video taps
 * go to the listener given to setItemClickListener, while category taps open the category screen.
 * Both kinds of tap advance the shared StatusApi.adClickCount, which decides when the interstitial
 * loaded in the constructor is shown. Promo rows pick a random entry of StatusApi.ads when they
 * are created and report both the view and the tap with PostRequestTask.
 */
package mellania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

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

public class RelatedVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdDisplayManager.AdCompletionListener {

    /**
     * Must be an Activity: the constructor casts it, and it is used to start the category screen
     * and to open promo links.
     */
    private Context context;
    private AppPreferences preferenceHelper;
    /**
     * Held by reference, not copied. Indexes into it come from videoIndex, not from row positions.
     */
    private ArrayList<ModelVideoList> videos;
    /**
     * Static, so every instance of this adapter shares it. Each constructor sets it back to true,
     * and onCreateViewHolder reads it only for view types other than the three below.
     */
    private static boolean adsEnabled = true;
    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder; they must
     * stay distinct.
     */
    public static int VIEW_TYPE_AD=3;
    public static int VIEW_TYPE_VIDEO=1;
    public static int VIEW_TYPE_PROMO=2;
    /**
     * Created by loadAds in the constructor, so it is set before any row can be tapped. The click
     * handlers of video holders use it to show the interstitial.
     */
    AdDisplayManager adManager;

    /**
     * Written by every PromoBannerViewHolder of this adapter, so it holds the link of whichever
     * promo row was created or tapped last.
     */
    String promoLink;

    public RelatedVideoAdapter(Context context, ArrayList<ModelVideoList> videos) {
        this.context = context;
        this.videos = videos;
        preferenceHelper=new AppPreferences(context);
        // The cast throws ClassCastException unless context is an Activity.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);

        // Resets the static flag for every adapter built, whatever an earlier instance left in it.
        adsEnabled = true;
        loadAds();

    }

    /**
     * Nothing happens after the interstitial closes; the list stays as it was.
     */
    @Override
    public void onAdClosed(int position) {

    }

    /**
     * Receives the index in videos of the tapped video, not its row position.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Passes this adapter as the listener and loads the interstitial ahead of time. The click
     * handlers later show it with showInterstitial(0, false).
     */
    private void loadAds() {
         adManager = new AdDisplayManager(context, this);
        adManager.loadInterstitial(false);

    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        final RelatedVideoAdapter adapter;
        public TextView titleView;
        public TextView viewCountView;
        public TextView categoryView;
        ImageView thumbnail;
        CardView cardView;

        /**
         * The listeners are attached once here and read the position only at tap time, so a
         * recycled holder reports whatever row it shows at that moment.
         */
        public VideoViewHolder(RelatedVideoAdapter adapter,View itemView) {
            super(itemView);
            this.adapter=adapter;
            this.titleView = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            this.viewCountView = (TextView) itemView.findViewById(R.id.txtViewCountRelated);
            this.categoryView = (TextView) itemView.findViewById(R.id.txtCategoryNameRelated);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            this.cardView=(CardView)itemView.findViewById(R.id.layoutItemClicked);
            itemView.setBackgroundResource(VideoUtils.getSelectableBackgroundId(adapter.context));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show an interstitial after every adClickInterval clicks
                    StatusApi.adClickCount++;
                    // StatusApi.adClickCount is shared with the category click below, so both kinds of
                    // click advance the same count. With adClickInterval 4, the 4th, 8th and 12th clicks
                    // show the interstitial; a adClickInterval of 0 throws ArithmeticException.
                    if(StatusApi.adClickCount % StatusApi.adClickInterval==0) {
                      adManager.showInterstitial(0, false);
                    }
                    // The position is read at click time; it is NO_POSITION when the item has been
                    // removed or the layout is pending. The listener gets the video's index in the
                    // list.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (adapter.itemClickListener != null) {
                            adapter.itemClickListener.onItemClick(videoIndex(getAdapterPosition()));

                        }

                    }
                }
            });
            // categoryView has its own listener, so it takes the tap and the item click above does
            // not also run. Unlike the item click, this handler advances the shared count only
            // when the position is valid.
            categoryView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                  StatusApi.adClickCount++;
                  if (StatusApi.adClickCount % StatusApi.adClickInterval==0) {
                      adManager.showInterstitial(0, false);
                  }
                  // The row position also counts ad and promo rows, so it goes through videoIndex
                  // before indexing videos.
                  ModelVideoList video = adapter.videos.get(videoIndex(getAdapterPosition()));
                  new NamedCount(String.valueOf(video.getVideoId()), video.getCategoryName(), 2);
                  // Starts the category screen from the adapter's context, passing the category
                  // name and id under the keys catname and catid.
                  Intent intent = new Intent(context, RomanticCategoryViewVideoStatus.class);

                  intent.putExtra("catname", video.getCategoryName());
                  intent.putExtra("catid", video.getCid());
                  context.startActivity(intent);


              }
          }
      });

        }
        /**
         * Called from onBindViewHolder on every bind, so all view state is set here again for the
         * row's video. position is a row position, which videoIndex turns into a list index.
         */
        void bind(int position) {
            final ModelVideoList video = videos.get(videoIndex(position));
            // The thumbnail URL is the video URL with ".jpg" appended.
            Glide.with(adapter.context).load(video.getVideoUrl() +
                    ".jpg").apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).dontAnimate())
                    .transition(DrawableTransitionOptions.withCrossFade()).into(this.thumbnail);
            // Marquee scrolling runs only while the TextView is selected and single-line, so these
            // three calls belong together before the text is set.
            titleView.setSelected(true);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setText(video.getVideoTitle());
            categoryView.setText(video.getCategoryName());

            viewCountView.setText(StatusApi.formatViews(video.getTotalViews()));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("RomanticAdapterRelatedVertical", "onCreateViewHolder: "+viewType);
        // Each known view type gets its own layout. Ad and promo holders load their content in
        // their constructors, because onBindViewHolder does not fill them.
        if(viewType==VIEW_TYPE_VIDEO) {
            Log.e("RomanticAdapterRelatedVertical", "onCreateViewHolder: 1.0"+viewType);
           return  new VideoViewHolder(this,LayoutInflater.from(this.context).inflate(R.layout.list_item_related_new, parent, false));
        }else if(viewType==VIEW_TYPE_PROMO) {
            Log.e("RomanticAdapterRelatedVertical", "onCreateViewHolder: 1.1"+viewType);
            return new PromoBannerViewHolder(this,LayoutInflater.from(context).inflate(R.layout.list_item_promo_banner_related_listing, parent, false));

        }
        else if(viewType==VIEW_TYPE_AD) {
            Log.e("RomanticAdapterRelatedVertical", "onCreateViewHolder: 1.2"+viewType);
            final AdViewHolder adViewHolder =new AdViewHolder(this,LayoutInflater.from(context).inflate(R.layout.list_item_ads_content_related, parent, false));

            return adViewHolder;
        }else if(adsEnabled)
        {
            // Reached only for a view type other than the three constants. The holder reuses the
            // ad layout but puts nothing into it.
            Log.e("RomanticAdapterRelatedVertical", "onCreateViewHolder: 1.3"+viewType);
            final FallbackAdViewHolder fallbackAdViewHolder =  new FallbackAdViewHolder(this,LayoutInflater.from(context).inflate(R.layout.list_item_ads_content_related, parent, false));

            return fallbackAdViewHolder;
        }else {
            // With ads disabled, an unknown view type falls back to a plain video row.
            Log.e("RomanticAdapterRelatedVertical", "onCreateViewHolder: 1.4"+viewType);
            return new VideoViewHolder(this,LayoutInflater.from(this.context).inflate(R.layout.list_item_related_new, parent, false));

        }
    }

    class PromoBannerViewHolder extends RecyclerView.ViewHolder {

        RelatedVideoAdapter adapter;
        public TextView titleView;
        AppCompatTextView descriptionView;

        ImageView thumbnail;

        /**
         * Content is chosen once per holder, not per bind, so a recycled promo holder keeps
         * showing the same app. If StatusApi.ads is null or empty, the views stay unset and no
         * click listener is attached. Any exception is logged and can leave the row partly filled.
         */
        public PromoBannerViewHolder(RelatedVideoAdapter adapter,View itemView) {
            super(itemView);
            try{
                if(StatusApi.ads!=null && StatusApi.ads.size()>0) {
                    this.adapter=adapter;
                    // nextInt(size) returns 0 to size-1; with 5 entries, one of indexes 0 through
                    // 4. The click listener below keeps using this same index.
                    int random=new Random().nextInt(StatusApi.ads.size());
                    Log.e("RomanticAdapterRelatedVertical", "PromoBannerViewHolder: random"+random);
                    titleView = (TextView) itemView.findViewById(R.id.txtVideoTitle_promo);
                    descriptionView = (AppCompatTextView) itemView.findViewById(R.id.txtDescBannerRelated_promo);
                    thumbnail = (ImageView) itemView.findViewById(R.id.imgThumbVideo_promo);
                    promoLink=StatusApi.ads.get(random).getPkgName();
                    // A bare package name is turned into a Play Store link
                    if(!promoLink.contains("http")){
                        promoLink="https://play.google.com/store/apps/details?id="+promoLink;
                    }
                    Log.e("RomanticAdapterRelatedVertical", "PromoBannerViewHolder: "+promoLink);
                    titleView.setText(StatusApi.ads.get(random).getAppName());
                    descriptionView.setText(StatusApi.ads.get(random).getDescription());
                    Picasso.with(adapter.context).load(StatusApi.ads.get(random).getIconLink()).fit().transform(new RoundedTransform(adapter.context,4,0)).placeholder(R.drawable.placeholder).centerInside().into(thumbnail);
                    // Sends the chosen app's id under the key gid to
                    // AppUpdateUrls.downloadUpdateUrl once, when the holder is created. The tap
                    // handler below sends it under the key appids.
                    PostRequestTask postRequestTask=new PostRequestTask(adapter.context,AppUpdateUrls.downloadUpdateUrl,"gid",StatusApi.ads.get(random).getAppId());
                    postRequestTask.execute();
                    // The holder is not bound yet at this point, so getAdapterPosition() returns
                    // RecyclerView.NO_POSITION (-1) and both tags hold that value.
                    thumbnail.setTag(getAdapterPosition());
                    itemView.setTag(getAdapterPosition());
                    itemView.setBackgroundResource(VideoUtils.getSelectableBackgroundId(adapter.context));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PostRequestTask postRequestTask=new PostRequestTask(adapter.context,AppUpdateUrls.downloadUpdateUrl,"appids",StatusApi.ads.get(random).getAppId());
                            postRequestTask.execute();
                            // Rebuilt from the captured index because promoLink is an adapter
                            // field that other promo holders may have overwritten since this one
                            // was built.
                            promoLink=StatusApi.ads.get(random).getPkgName();
                            if(!promoLink.contains("http")){
                                promoLink="https://play.google.com/store/apps/details?id="+promoLink;
                            }
                            Log.e("RomanticAdapterRelatedVertical", "onClick: "+getAdapterPosition());
                            VideoUtils.openUrl(context, promoLink);
                        }
                    });
                }

            }catch (Exception e){
                Log.e("RomanticAdapterRelatedVertical", "PromoBannerViewHolder: catch"+e.getMessage());
            }
        }



        /**
         * Empty because the promo content was already set in the constructor.
         */
        void bind(int position) {


        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder implements AdDisplayManager.AdCompletionListener {

        /**
         * Each holder that is created builds its own AdDisplayManager with no listener and
         * requests a banner into adView once. Rebinding the holder to another row does not reload
         * the banner.
         */
        public AdViewHolder(RelatedVideoAdapter adapter,View itemView) {
            super(itemView);
            Log.e("RomanticAdapterRelatedVertical", "ContentAdViewHolder: ");
            AdDisplayManager adManager = new AdDisplayManager(context, null);
            RelativeLayout adContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
            AdView adView = (AdView) itemView.findViewById(R.id.adView);
            adManager.showBannerAd(adView, adContainer, false);
        }

        @Override
        public void onAdClosed(int position) {

        }
    }

    class FallbackAdViewHolder extends RecyclerView.ViewHolder {


        /**
         * Shows the inflated ad layout as it is: nothing is loaded into it, and onBindViewHolder
         * skips it.
         */
        public FallbackAdViewHolder(RelatedVideoAdapter adapter,View itemView) {
            super(itemView);


        }


    }

    // Positions 0 and 4 show banner ads; other positions divisible by 3 show a promo banner
    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 4 are tested first, so 0 is a banner ad even though 0 % 3 == 0. With
        // promos present, 3, 6, 9 and 12 are promos and 1, 2, 5, 7 are videos. These rows are
        // added between the videos, so every video still gets a row.
        if(position==0 || position==4 ) {
            return VIEW_TYPE_AD;
        } else if (position%3==0 && StatusApi.ads!=null && StatusApi.ads.size()>0){
            return VIEW_TYPE_PROMO;
        } else {
            return VIEW_TYPE_VIDEO;
        }
    }

    /**
     * Only video and promo holders are bound here; ad holders were filled when they were created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(position);


        }else if(holder instanceof PromoBannerViewHolder){
            ((PromoBannerViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Ad and promo rows are added to the videos, so rows are counted until every video has
        // one; an empty list has no rows.
        return VideoRows.count(this, VIEW_TYPE_VIDEO, videos.size());
    }

    /**
     * The index in videos of the video row at this position, e.g. 0 for position 1, which follows
     * the ad row at 0.
     */
    private int videoIndex(int position) {
        return VideoRows.videoIndex(this, VIEW_TYPE_VIDEO, position);
    }
}
