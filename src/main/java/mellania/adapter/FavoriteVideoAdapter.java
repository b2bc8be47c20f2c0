/*
 * Shows a list of saved videos in a RecyclerView, where each row is a FrameLayout that inflates
 * the video layout only for view type 2. getItemViewType maps each item's type to a view type,
 * onCreateViewHolder wraps a new FavoriteItemView in a GenericViewHolder, and onBindViewHolder
 * fills only type-2 rows. bind sizes the thumbnail from screenWidth and picks a thumbnail source
 * from the title or URL. It then wires four click targets that report the bound position to the
 * listener from setActionListener and call VideoUtils.onAdTrigger. The showDeleteButtons flag,
 * fixed at construction, switches every row between share and delete icons and the Remove label.
 */
package mellania.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.Utility.AppPreferences;
import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;

public class FavoriteVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<ModelVideoList> items;
    private FavoriteActionListener actionListener;
    /**
     * Set only by the constructor; bind reads it for every row to show either the delete and share
     * icons or the Remove label, never both at once.
     */
    private boolean showDeleteButtons = false;


    /**
     * Usable row width in pixels: the display width minus dpToPx(22), measured once in the
     * constructor; bind divides it by 1.78 to get the thumbnail height.
     */
    private int screenWidth;
    private AppPreferences helper;


    /**
     * context must be an Activity, because the constructor casts it to read the display metrics;
     * any other Context throws ClassCastException. items is kept by reference, so later changes to
     * that list show up in getItemCount and binding.
     */
    public FavoriteVideoAdapter(Context context,ArrayList<ModelVideoList> items,boolean showDeleteButtons) {
        this.context = context;
        this.items = items;
        helper = new AppPreferences(context);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: if the display is 1080 px wide and dpToPx(22, context) returns 66, screenWidth
        // is 1014 and each thumbnail holder is (int)(1014 / 1.78) = 569 px tall.
        this.screenWidth = displayMetrics.widthPixels - VideoUtils.dpToPx(22,context);

        this.showDeleteButtons = showDeleteButtons;


    }

    /**
     * Every holder, whatever its view type, wraps a FavoriteItemView, which is why
     * onBindViewHolder can cast holder.itemView without checking; for types other than 2 the view
     * stays empty.
     */
    public GenericViewHolder<FavoriteItemView> createItemViewHolder(ViewGroup parent,int viewType){
            FavoriteItemView itemView = new FavoriteItemView(context,viewType);
        return new GenericViewHolder<>(itemView);
    }


    /**
     * May be left unset; each click handler checks for null and then only runs the ad trigger.
     */
    public void setActionListener(FavoriteActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        Log.e("RomanticAdapterVideoFav", "getItemCount: " + items.size() );
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are loading rows; only type 2 gets a bound item layout
        if (items.get(position) == null) return 3;
        if (items.get(position).getType() == 8) return 8;
        if (items.get(position).getType() == 4) return 4;
        if (items.get(position).getType()== 6) return 6;
        if (items.get(position).getType()== 5) return 5;
        // An item whose type is not 2, 4, 5, 6 or 8, for example 1 or 7, maps to -1 and gets an
        // empty FrameLayout like the other non-2 types.
        return items.get(position).getType() == 2 ? 2 : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteItemView itemView = (FavoriteItemView) holder.itemView;
        ModelVideoList video = items.get(position);
        // The type check keeps bind away from null entries and from empty rows whose child views
        // were never looked up.
        if (holder.getItemViewType() == 2) {
            itemView.bind(video,position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }


    private class FavoriteItemView extends FrameLayout {

        final FavoriteVideoAdapter owner;

        ImageView imgThumb,imgDelete,imgShare;
        View layoutThumbHolder,layoutLanguage;

        View layoutItemClicked;
        TextView txtCategory,txtTitle,txtLanguage;

        /**
         * Only type 2 inflates list_item_video_new and looks up its children; for any other type
         * every view field stays null, so bind must never be called on such a view.
         */
        public FavoriteItemView(Context context, int itemType) {
            super(context);
            this.owner = FavoriteVideoAdapter.this;
            if (itemType == 2) {
                inflate(context,R.layout.list_item_video_new,this);
                layoutThumbHolder = findViewById(R.id.layoutVideoThumbImgHolder);
                imgThumb = findViewById(R.id.imgThumbVideo);
                txtTitle = findViewById(R.id.txtVideoTitle);
                txtCategory = findViewById(R.id.txtCategoryAndViewCount);
                layoutItemClicked = findViewById(R.id.layoutItemClicked);
                imgDelete = findViewById(R.id.imgDeleteVideo);
                imgShare = findViewById(R.id.imgShareWhatsappListItem);

                txtLanguage = findViewById(R.id.txtLanguageList);
                layoutLanguage = findViewById(R.id.layoutLanguageAndRemove);


            }
        }

        public void bind(final ModelVideoList video, final int position) {
            Log.e("RomanticAdapterVideoFav", "bind: pos"+ position );
            // Thumbnail height follows a 1.78 (16:9) aspect ratio
            layoutThumbHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (owner.screenWidth / 1.78)));

            layoutItemClicked.setBackgroundResource(VideoUtils.getSelectableBackgroundId(owner.context));


            imgDelete.setBackgroundResource(VideoUtils.getRippleBackgroundId(owner.context));
            imgShare.setBackgroundResource(VideoUtils.getRippleBackgroundId(owner.context));


            // The category and view-count line is hidden in every favorite row.
            txtCategory.setVisibility(View.GONE);

            if (showDeleteButtons) {
                imgDelete.setVisibility(View.VISIBLE);
                imgShare.setVisibility(View.VISIBLE);
                txtLanguage.setVisibility(View.GONE);
            }else {
                imgDelete.setVisibility(View.GONE);
                imgShare.setVisibility(View.GONE);
                txtLanguage.setVisibility(View.VISIBLE);
            }

            Log.e("RomanticAdapterVideoFav", "bind: getVideoTitle"+video.getVideoTitle() );
            // The thumbnail source is chosen in this order: a title containing TikTok uses the
            // separate thumbnail URL, a URL containing youtube.com uses the ytimg image, and
            // anything else appends .jpg to the video URL.
            if (video.getVideoTitle().contains("TikTok")){
                Log.e("RomanticAdapterVideoFav", "bind: isIstiktok"+video.getVideoThumbig() );
                Glide.with(owner.context).load(video.getVideoThumbig())
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).dontAnimate())
                        .transition(DrawableTransitionOptions.withCrossFade()).into(imgThumb);
            }else if (video.getVideoUrl().contains("youtube.com")) {
                String yvideoThumb = "https://i.ytimg.com/vi/"+video.getVideoUrl()+"/hqdefault.jpg";
                String thumbUrl = yvideoThumb.replace("http://youtube.com/watch?v=","");
                Log.e("RomanticAdapterVideoFav", "bind: thumbthumb"+thumbUrl );
                Glide.with(owner.context).load(thumbUrl)
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).dontAnimate())
                        .transition(DrawableTransitionOptions.withCrossFade()).into(imgThumb);
            } else {
                Log.e("RomanticAdapterVideoFav", "bind: isIstiktok not"+video.getVideoUrl()+".jpg" );
                Glide.with(owner.context).load(video.getVideoUrl()+".jpg")
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).dontAnimate())
                        .transition(DrawableTransitionOptions.withCrossFade()).into(imgThumb);
            }


            txtTitle.setText(VideoUtils.truncateToWords(video.getVideoTitle()));
            // txtLanguage is reused as the Remove label, and its parent layoutLanguage carries the
            // remove click.
            txtLanguage.setText("Remove");
            layoutLanguage.setBackgroundResource(VideoUtils.getRippleBackgroundId(owner.context));
            // Each listener captures the position passed to this bind call, so it reports that
            // index until the row is bound again.
            layoutLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemRemove(position);
                    }
                    VideoUtils.onAdTrigger(context);
                }
            });
            layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemClick(position);
                    }
                    VideoUtils.onAdTrigger(context);
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        Log.e("RomanticAdapterVideoFav", "onClick: " + position);
                        // The delete icon goes to the menu callback rather than removing directly,
                        // and passes the icon view itself along with the position.
                        actionListener.onItemMenu(position, imgDelete);
                    }
                    VideoUtils.onAdTrigger(context);

                }
            });
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs checkShareAppInstalled(..., 1) to pass and getVideoFile to
                    // return a local file that exists; otherwise the click only runs the ad
                    // trigger.
                    if (VideoUtils.checkShareAppInstalled((Activity) context, 1)) {
                        File file = VideoUtils.getVideoFile(video);
                        if (file != null && file.exists()) {
                            VideoUtils.shareVideo((Activity) context, 1, video);
                        }
                    }

                    VideoUtils.onAdTrigger(context);

                }
            });

        }
    }

    /**
     * Callbacks receive positions in items as they were captured when the row was last bound.
     */
    public interface FavoriteActionListener {

        void onItemClick(int pos);
        void onItemRemove(int pos);
        void onItemMenu(int pos, ImageView view);
    }

}
