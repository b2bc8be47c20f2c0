/*
 * Shows each GSCategory as a RecyclerView row with its name and thumbnail, and opens
 * RomanticCategoryViewVideoStatus with the category's name and id when the row is tapped. One
 * AdDisplayManager is created with the adapter and starts loading an interstitial at once, and row
 * clicks use the shared StatusApi counter to decide when to show it. onCreateViewHolder and
 * onBindViewHolder pass straight to createCategoryViewHolder and bindCategory.
 */
package mellania.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.RomanticCategoryViewVideoStatus;
import mellania.Romantic_Activity.TiktokMellaNia;
import mellania.model.GSCategory;

/**
 * Extends the raw adapter type, so the base methods deal in plain ViewHolders and binding must
 * cast. The adapter is also the listener handed to its own ad manager.
 */
public class CategoryAdapter extends RecyclerView.Adapter implements AdDisplayManager.AdCompletionListener {
    /**
     * The constructor stores this reference without copying the list, and getItemCount and the
     * click handlers read it when they run.
     */
    private ArrayList<GSCategory> categories;
    private Context context;
    AdDisplayManager adLoader;

    public CategoryAdapter(Context context, ArrayList<GSCategory> categories)
    {
        this.categories = categories;
        this.context = context;
        initAds();
    }

    private void initAds() {
        adLoader = new AdDisplayManager(context, this);
        adLoader.loadInterstitial(false);
    }

    @Override
    public void onAdClosed(int type) {
    }
    /**
     * Inflates item_category with the parent for layout params but does not attach it, since
     * RecyclerView attaches rows itself. The view type is ignored, so every row uses this one
     * layout.
     */
    public CategoryAdapter.CategoryViewHolder createCategoryViewHolder(ViewGroup viewGroup, int type) {
        final View categoryView=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category,viewGroup,false);
        final CategoryAdapter.CategoryViewHolder categoryViewHolder= new CategoryAdapter.CategoryViewHolder(categoryView);
        return categoryViewHolder;
    }

    public void bindCategory(CategoryAdapter.CategoryViewHolder categoryViewHolder, int i) {
        final GSCategory category = categories.get(i);
        categoryViewHolder.nameText.setText(category.getCategoryName());
        AdPreferences preferences = AdPreferences.getInstance(context);
        if(i==0)
        {
            preferences.isShowNew();
        }

        // Set to GONE on every bind, so this view and the TikTok listener below receive no clicks.
        categoryViewHolder.tiktokLink.setVisibility(View.GONE);

        categoryViewHolder.tiktokLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TiktokMellaNia.class);
                context.startActivity(intent);
            }
        });

        // Glide loads the category image center-cropped and shows the placeholder drawable until
        // the image arrives.
        Glide.with(context).load(category.getCategoryImage()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).dontAnimate()).transition(DrawableTransitionOptions.withCrossFade()).into(categoryViewHolder.thumbnail);
        categoryViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show an interstitial on every adClickInterval-th category click
                StatusApi.adClickCount++;
                // adClickCount is a shared static counter, incremented before the check. With
                // adClickInterval 3, the 3rd, 6th and 9th clicks across all rows show the ad. adClickInterval
                // must not be 0, or the modulo throws.
                if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                    adLoader.showInterstitial(0, false);
                }

                // Uses the position captured when this row was bound, so the extras come from
                // whatever item sits at that index when the click happens.
                GSCategory category=categories.get(i);
                Intent intent = new Intent(context, RomanticCategoryViewVideoStatus.class);
                // These extra keys must match the ones the receiving activity looks up.
                intent.putExtra("catname",category.getCategoryName());
                intent.putExtra("catid",category.getCategoryId());
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns CategoryViewHolder instances.
        this.bindCategory((CategoryAdapter.CategoryViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createCategoryViewHolder(viewGroup, i);
    }

    /**
     * Looks up the row's views by id once per holder, so binding does not repeat findViewById. The
     * casts require item_category to use these widget types for these ids.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public TextView countText;
        LinearLayout clickLayout;
        ImageView thumbnail;
        View tiktokLink;


        public CategoryViewHolder(View view) {
            super(view);
            nameText=(TextView)view.findViewById(R.id.textCategoryName);
            countText=(TextView)view.findViewById(R.id.textCountWallpaper);
            clickLayout=(LinearLayout)view.findViewById(R.id.LLcatclick);
            thumbnail=(ImageView)view.findViewById(R.id.imgcategory);
            tiktokLink=  view.findViewById(R.id.ll_tiktoklink);
        }
    }
}
