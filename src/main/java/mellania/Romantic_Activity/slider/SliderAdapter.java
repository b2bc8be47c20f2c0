/*
 * Supplies pages to a view pager, one for each ModelVideoList added through addItem. Each page
 * inflates the adapter layout, loads a rounded thumbnail with Glide, shows the title in title case
 * and opens VideoViewActivity with the item on a tap. items and cardViews grow together in
 * addItem, so one page position indexes both lists. cardViews holds the CardView of each page that
 * is currently built and null for every other page.
 */
package mellania.Romantic_Activity.slider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.Romantic_Activity.VideoViewActivity;
import mellania.model.ModelVideoList;

public class SliderAdapter extends PagerAdapter {

    /**
     * Taken from the first card that gets built and reused for every later card, so all pages get
     * the same maximum elevation.
     */
    private float elevation;

    private ArrayList<ModelVideoList> items = new ArrayList<>();
    private List<CardView> cardViews = new ArrayList<>();

    Context context;

    public SliderAdapter(Context context) {
        this.context = context;
    }


    // Capitalizes the first letter of each run of letters and lowercases the rest.
    private String toTitleCase(String src) {
        final StringBuffer res = new StringBuffer();
        // CASE_INSENSITIVE lets [a-z] match capitals too, so "my LOVE song" becomes "My Love
        // Song". Digits and punctuation split the runs, so "o'neil" gives "O'Neil".
        Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(src);
        while (matcher.find()) {
            matcher.appendReplacement(res, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(res).toString();
    }
    private void bindView( ModelVideoList item, View view) {
        ImageView thumbImg = (ImageView) view.findViewById(R.id.img_thumb);
        // The thumbnail address is the item's video URL with ".jpg" appended.
        Glide
                .with(context)
                .load(item.getVideoUrl() + ".jpg")
                .thumbnail(0.5f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(3)}))
                .transition(DrawableTransitionOptions.withCrossFade(5)).into(thumbImg);
        TextView title = (TextView) view.findViewById(R.id.titleTextView);
        title.setText(toTitleCase(item.getVideoTitle()));


        thumbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are an empty "array", a position of 5 and the tapped item under
                // "video_model". The item is captured from bindView, so each page opens its own
                // item.
                Intent intent = new Intent(context, VideoViewActivity.class);
                intent.putExtra("array", "");
                intent.putExtra("position", 5);
                intent.putExtra("video_model", item);
                context.startActivity(intent);
            }
        });

    }

    public void addItem( ModelVideoList item) {
        // The null slot keeps cardViews as long as items, so set(position, ...) in instantiateItem
        // and destroyItem stays in range.
        cardViews.add(null);
        items.add(item);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot goes back to null when the page is destroyed, so cardViews only keeps the cards
        // of pages that are still built.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return items.size();
    }




    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity is enough here because instantiateItem returns the page view itself as the key
        // object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With attachToRoot false the call returns the inflated page rather than the container.
        // The page is then added by hand, as PagerAdapter expects.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);

        container.addView(view);
        bindView( items.get(position), view);

        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }
        // With a card elevation of 2, the maximum is set to 16.
        cardView.setMaxCardElevation(elevation * 8);


        cardViews.set(position, cardView);
        return view;
    }
}
