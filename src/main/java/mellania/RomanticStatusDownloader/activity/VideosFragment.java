/*
 * Shows the .mp4 and .gif files of one folder on external storage as a two-column grid of
 * thumbnails, and opens DetailedActivity for the tapped item. onCreateView builds the folder path
 * from ActivityHome.statusFolder, and listVideoFiles collects the matching files once. The inner
 * adapter keeps that list, and each holder's click handler indexes into the same list to fill the
 * intent extras.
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

import mellania.RomanticStatusDownloader.ActivityHome;

public class VideosFragment extends Fragment {
    String videoFolder = "/Video/Video Status App";
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    VideoAdapter adapter;

    /**
     * Reads only the folder's direct entries, not subfolders. It keeps names ending in .mp4 or
     * .gif, and the test is case-sensitive, so "A.MP4" is skipped. When listFiles returns null, as
     * for a missing or unreadable folder, the result is an empty list and the grid shows nothing.
     */
    private ArrayList<File> listVideoFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4") || file.getName().endsWith(".gif")) {
                    if (!inFiles.contains(file))
                    {
                        inFiles.add(file);
                    }
                }
            }
            // Reverses whatever order listFiles returned, so entries a, b, c become c, b, a.
            Collections.reverse(inFiles);
        }
        return inFiles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_videos, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview_videofrag);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The list is built only here, so files added to the folder later appear only when the
        // view is created again.
        adapter = new VideoAdapter(listVideoFiles(new File(Environment.getExternalStorageDirectory().toString() + ActivityHome.statusFolder)), getContext());
        recyclerView.setAdapter(adapter);
        return root;
    }

    /**
     * Holds the list it is given. The overridden create and bind callbacks delegate to typed
     * helpers, so the raw RecyclerView.Adapter can work with VideoViewHolder.
     */
    private class VideoAdapter extends RecyclerView.Adapter {
        private ArrayList<File> files;
        Context context;

        public VideoAdapter(ArrayList<File> files, Context context) {
            this.files = files;
            this.context = context;
        }

        public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item1, parent, false);
            return new VideoViewHolder(view);
        }

        public void bindHolder(VideoViewHolder holder, int position) {
            // Glide receives the File unchanged for both .mp4 and .gif entries.
            com.bumptech.glide.Glide.with(context).load(this.files.get(position)).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return this.files.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VideoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView thumbnail;

            private VideoViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.imageView);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition is read when the click happens, so the extras come from the
                // file the tapped card shows at that moment.
                String path = files.get(getAdapterPosition()).getAbsolutePath();
                Intent intent = new Intent(context, DetailedActivity.class);
                intent.putExtra("FileBitmap", path);
                intent.putExtra("filename", files.get(getAdapterPosition()).getName());
                intent.putExtra("intentfrom", "Home");
                context.startActivity(intent);
            }
        }
    }
}
