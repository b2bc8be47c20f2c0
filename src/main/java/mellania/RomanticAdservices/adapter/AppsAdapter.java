/*
 * Binds the shared promo list into grid cells that show each app's name and icon and open the
 * app's store page when tapped. onCreateViewHolder and onBindViewHolder only forward to
 * inflateHolder and bindHolder, which do the work. The package name travels from the list to the
 * click handler through the cell's view tag.
 */
package mellania.RomanticAdservices.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.data.AdConstants;
import mellania.RomanticAdservices.data.BitmapUtils;
import mellania.Romantic_Activity.StatusApi;
import mellania.Utility.RoundedTransform;

/**
 * Every call reads the shared static StatusApi.ads. The row count and row contents
 * reflect whatever that list holds at the moment of the call.
 */
public class AppsAdapter extends RecyclerView.Adapter{
    Context context;
    Activity activity;

    public AppsAdapter(Context context) {
        this.context = context;
        // The cast makes the constructor throw ClassCastException when given a context that is not
        // an Activity, such as the application context.
        activity=(Activity)context;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView name;
        RelativeLayout container;
        public AppViewHolder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.img_explore_app_icon);
            name=(TextView)itemView.findViewById(R.id.txt_explore_app_name);
            container=(RelativeLayout)itemView.findViewById(R.id.rl_explore_app_single_main);
        }

    }
    public AppViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, which bindHolder then uses for
        // asset loading, Picasso and starting activities.
        context=parent.getContext();
        View itemview= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ad_adapter_explore_apps,parent,false);
        AppViewHolder holder=new AppViewHolder(itemview);
        return holder;

    }

    /**
     * Reads StatusApi.ads at position on every call; if that list has shrunk below position, get
     * throws IndexOutOfBoundsException.
     */
    public void bindHolder(AppViewHolder holder, int position) {
        holder.name.setText(StatusApi.ads.get(position).getAppName());
        Bitmap bitmap = BitmapUtils.loadAssetBitmap(context, AdConstants.appAdFolder+
                AdConstants.topBgImage);
        bitmap = BitmapUtils.scaleToScreenWidth(bitmap, context, 1080);
        // The bundled asset is put into the icon view first; the Picasso request below then
        // targets the same view and replaces it.
        holder.icon.setImageBitmap(bitmap);

        String iconUrl=StatusApi.ads.get(position).getIconLink();
        Picasso.with(context)
                .load(iconUrl).fit().transform(new RoundedTransform(context, 4, 0))
                .placeholder(R.drawable.placeholder).centerCrop().into(holder.icon);
        // Storing the package name on the view lets the listener read the value bound last, so a
        // recycled cell opens the app it shows now rather than one it showed before.
        holder.container.setTag(StatusApi.ads.get(position).getPkgName());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String package_name = v.getTag().toString();
                // The market: URI opens an installed store app; when no activity can handle it,
                // startActivity throws ActivityNotFoundException and the same details page is
                // opened over HTTP instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + package_name)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" +
                                    package_name)));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return StatusApi.ads.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than identifying an app.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only AppViewHolder instances.
        bindHolder((AppViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

}
