/*
 * Lists .jpg files from the status folder under external storage in a two-column grid, and opens
 * DetailedActivity for a tapped picture. onCreateView builds the file list once and hands it to
 * ImageAdapter, which owns its own AdDisplayManager. A tap bumps the shared StatusApi.adClickCount
 * and may show an interstitial, but the detail screen is started in the same tap either way.
 */
package mellania.RomanticStatusDownloader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.Romantic_Activity.StatusApi;
import mellania.RomanticStatusDownloader.ActivityHome;

public class PicturesFragment extends Fragment {
    RecyclerView recyclerView;
    ImageAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Returns an empty list when listFiles gives null, which happens when the folder is missing or
     * unreadable. The list is reversed once at the end. Example: matches A, B, C in listing order
     * end up as C, B, A.
     */
    private ArrayList<File> loadImageFiles(File folder) {
        ArrayList<File> list = new ArrayList<>();
        File[] fileList = folder.listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                // The match is case-sensitive and checks only the ending: photo.jpg is kept, while
                // photo.JPG and photo.jpg.tmp are skipped.
                if (f.getName().endsWith(".jpg")) {
                    if (!list.contains(f))
                        list.add(f);
                }
            }
            Collections.reverse(list);
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_pictures, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_picturefrag);
        // Two columns. GridLayoutManager extends LinearLayoutManager, which is why the field's
        // type accepts it.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // statusFolder begins with a slash, so it joins the storage root directly. The folder is
        // read only here, so files added later appear only when the view is created again.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + ActivityHome.statusFolder);
        ArrayList<File> files = loadImageFiles(folder);

        adapter = new PicturesFragment.ImageAdapter(files, getContext());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    private class ImageAdapter extends RecyclerView.Adapter implements AdDisplayManager.AdCompletionListener {
        private ArrayList<File> files;
        Context context;

        public ImageAdapter(ArrayList<File> files, Context context){
            this.files = files;
            this.context = context;
            // Starts loading an interstitial as soon as the adapter exists, before any item is
            // tapped.
            initAdManager();
        }


        AdDisplayManager adManager;

        private void initAdManager() {
            adManager = new AdDisplayManager(context,this);
            adManager.loadInterstitial(false);
        }

        public ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.recycler_item1, parent, false);
            return new ImageViewHolder(view);
        }

        public final int itemTypeOne = 1, itemTypeTwo = 2,itemTypeThree=3;

        /**
         * Empty because onClick opens the detail screen itself right after calling
         * showInterstitial, so nothing is left to resume when the ad closes.
         */
        @Override
        public void onAdClosed(int position) {

        }

        public void bindItem(ImageViewHolder holder, int position) {
            // Glide loads each thumbnail from the File at the holder's position, in the reversed
            // listing order from loadImageFiles.
            com.bumptech.glide.Glide.with(context).load(files.get(position)).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener { ImageView thumbnail;
            private ImageViewHolder(View view){
                super(view);
                thumbnail=(ImageView)view.findViewById(R.id.imageView);
                // The whole item view takes the click, not just the thumbnail.
                view.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                StatusApi.adClickCount++;
                // Unlike in DetailedActivity there is no else branch, so the detail screen opens
                // whether or not an ad is shown.
                if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                    adManager.showInterstitial(0, false);
                }
                // getAdapterPosition gives the item's current index in files, the same index
                // bindItem loaded the thumbnail from.
                File file = files.get(getAdapterPosition());
                String path = file.getAbsolutePath();
                Intent intent = new Intent(context, DetailedActivity.class);
                intent.putExtra("FileBitmap", path);
                intent.putExtra("filename", file.getName());
                // "Home" differs from "downloaded", so DetailedActivity keeps its download button
                // visible.
                intent.putExtra("intentfrom", "Home");
                context.startActivity(intent);
            }
        }


    }


}
