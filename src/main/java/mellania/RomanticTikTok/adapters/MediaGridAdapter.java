/*
 * Fills a grid with image and video files given as paths, loading each thumbnail with Glide and
 * showing a play icon on paths containing "mp4". The play icon opens the file in an outside
 * player, and the share control sends it through a chooser, both via a FileProvider content URI.
 * Both taps add to one counter in StatusApi, and every adClickInterval-th tap shows an
 * interstitial. When AppUtils.selectedPositions is non-empty the grid is in selection mode: play
 * and share controls are hidden and listed positions are marked. The context, path list and last
 * played path are static, so every instance sees the values of the adapter built last.
 */
package mellania.RomanticTikTok.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.RomanticTikTok.utils.AppUtils;
import mellania.Romantic_Activity.StatusApi;

public class MediaGridAdapter extends BaseAdapter implements AdDisplayManager.AdCompletionListener {
    /**
     * Static, so each new adapter replaces the context seen by all instances.
     */
    public static Context context;
    public static ArrayList<String> mediaPaths;
    /**
     * Set to the path most recently passed to playVideo.
     */
    public static String currentVideoPath;
    AdDisplayManager adManager;
    public final int modeOne = 1;
    public final int modeTwo = 2;
    public final int modeThree = 3;

    /**
     * Caches a cell's child views in its tag, so recycled cells skip the findViewById lookups.
     */
    class GridViewHolder {
        ImageView thumbnail, videoIcon, shareButton, deleteButton;
        RelativeLayout selectedLayout, shareLayout, deleteCheckLayout;
    }

    public MediaGridAdapter(Context context, ArrayList<String> mediaPaths) {
        this.context = context;
        this.mediaPaths = mediaPaths;
        initAdManager();
    }

    /**
     * Loads the interstitial at construction so it can be ready before a tap reaches the interval.
     */
    private void initAdManager() {
        adManager = new AdDisplayManager(context, this);
        adManager.loadInterstitial(false);
    }


    private void playVideo(String filePath) {
        currentVideoPath = filePath;
        try {
            Intent playIntent = new Intent(Intent.ACTION_VIEW);
            playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            System.out.println("videopath" + filePath);
            // The authority is the package name plus ".provider", and getUriForFile only succeeds
            // if a FileProvider is registered under that authority with a root covering the file.
            // The MIME type is fixed to video/mp4.
            playIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(filePath)), "video/mp4");
            // Without this grant the chosen player could not read the content URI.
            playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(playIntent, "Play with"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Please install any video player to play the video !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing waits on the ad: playback or sharing is already started in the same click.
     */
    @Override
    public void onAdClosed(int operation) {
    }

    @Override
    public int getCount() {
        return mediaPaths.size();
    }

    @Override
    public Object getItem(int i) {
        return mediaPaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so IDs are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        GridViewHolder gvh;
        if (convertView == null) {
            gvh = new GridViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.media_grid_list_item, parent, false);
            gvh.thumbnail = rowView.findViewById(R.id.Imaage);
            gvh.videoIcon = rowView.findViewById(R.id.image_video);
            gvh.shareButton = rowView.findViewById(R.id.share_video);
            gvh.deleteButton = rowView.findViewById(R.id.delte_video);
            gvh.selectedLayout = rowView.findViewById(R.id.selected_layout);
            gvh.shareLayout = rowView.findViewById(R.id.share_layout);
            gvh.deleteCheckLayout = rowView.findViewById(R.id.delete_check_layout);
            rowView.setTag(gvh);
        } else {
            rowView = convertView;
            gvh = (GridViewHolder) rowView.getTag();
        }
        // Matches "mp4" anywhere in the path, not only the extension. The two branches load the
        // same thumbnail and differ only in the icon.
        if (mediaPaths.get(position).contains("mp4")) {
            gvh.videoIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(Uri.fromFile(new File(mediaPaths.get(position)))).into(gvh.thumbnail);
        } else {
            gvh.videoIcon.setVisibility(View.GONE);
            Glide.with(context).load(Uri.fromFile(new File(mediaPaths.get(position)))).into(gvh.thumbnail);
        }
        // While items are selected, hide the play/share controls and mark selected ones
        if (AppUtils.selectedPositions.size() > 0) {
            gvh.shareLayout.setVisibility(View.GONE);
            gvh.videoIcon.setVisibility(View.GONE);
            // A position is marked only when it is present in selectedPositions.
            int ind = AppUtils.selectedPositions.indexOf(position);
            if (ind != -1 && AppUtils.selectedPositions.get(ind) == position) {
                gvh.deleteCheckLayout.setVisibility(View.VISIBLE);
                gvh.selectedLayout.setVisibility(View.VISIBLE);
            } else {
                gvh.deleteCheckLayout.setVisibility(View.GONE);
                gvh.selectedLayout.setVisibility(View.GONE);
            }
        } else {
            gvh.deleteCheckLayout.setVisibility(View.GONE);
            gvh.shareLayout.setVisibility(View.VISIBLE);
            gvh.videoIcon.setVisibility(View.VISIBLE);
            gvh.selectedLayout.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so that a recycled cell uses its current position,
        // not the one it first showed.
        gvh.videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show an interstitial every adClickInterval taps
                StatusApi.adClickCount++;
                // With an interval of 3, taps 3, 6, 9 show an ad, counted across play and share
                // taps together. An interval of 0 would throw ArithmeticException.
                if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                    adManager.showInterstitial(0, false);
                }
                // A tap on a non-mp4 path still counts toward the ad but plays nothing.
                if (mediaPaths.get(position).contains("mp4")) {
                    playVideo(mediaPaths.get(position));
                }
            }
        });

        gvh.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusApi.adClickCount++;
                if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                    adManager.showInterstitial(0, false);
                }
                // Built before the try, so an exception from getUriForFile here is not caught by
                // it.
                Uri mediaUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(mediaPaths.get(position)));

                try {
                    Intent intent = new Intent(
                            Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A wildcard type lets any share target accept both images and videos.
                    intent.setType("*/*");
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rowView;
    }
}
