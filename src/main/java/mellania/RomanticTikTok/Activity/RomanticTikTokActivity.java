package mellania.RomanticTikTok.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticTikTok.adapters.FragmentTabAdapter;
import mellania.RomanticTikTok.adapters.MediaGridAdapter;
import mellania.RomanticTikTok.utils.AppUtils;

/**
 * TikTok link downloader: starts the clipboard service, which saves the video of a copied TikTok
 * link into FullscreenClipServiceoftiktok.DOWNLOAD_DIR, and shows the saved files in a grid.
 */
public class RomanticTikTokActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("TikTok Downloader");
        getSupportActionBar().setSubtitle("Copy a TikTok link to save its video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startService(new Intent(this, FullscreenClipServiceoftiktok.class));

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(MediaFragment.newInstance(FullscreenClipServiceoftiktok.DOWNLOAD_DIR), "Downloads");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Grid of the files in one folder, newest first. A long press selects a file (a tap then
     * selects or unselects more), and Delete in the toolbar removes the selected files.
     */
    public static class MediaFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        private static final int MENU_DELETE = 1;
        private final ArrayList<String> mediaPaths = new ArrayList<>();
        private GridView gridView;

        public static MediaFragment newInstance(String folder) {
            MediaFragment fragment = new MediaFragment();
            Bundle args = new Bundle();
            args.putString("folder", folder);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            gridView = new GridView(getActivity());
            gridView.setNumColumns(3);
            gridView.setOnItemClickListener(this);
            gridView.setOnItemLongClickListener(this);
            return gridView;
        }

        @Override
        public void onResume() {
            super.onResume();
            loadFiles();
        }

        /** MediaGridAdapter keeps its list in a static field, so each load hands it a new one. */
        public void loadFiles() {
            AppUtils.selectedPositions.clear();
            mediaPaths.clear();
            File[] files = new File(getArguments().getString("folder")).listFiles();
            if (files != null) {
                Arrays.sort(files, Collections.<File>reverseOrder());
                for (File file : files) {
                    mediaPaths.add(file.getAbsolutePath());
                }
            }
            gridView.setAdapter(new MediaGridAdapter(getActivity(), mediaPaths));
            getActivity().invalidateOptionsMenu();
        }

        private void toggleSelection(int position) {
            if (!AppUtils.selectedPositions.remove(Integer.valueOf(position))) {
                AppUtils.selectedPositions.add(position);
            }
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            toggleSelection(position);
            return true;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (AppUtils.selectedPositions.size() > 0) {
                toggleSelection(position);
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            if (AppUtils.selectedPositions.size() > 0) {
                menu.add(0, MENU_DELETE, 0, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() != MENU_DELETE) {
                return super.onOptionsItemSelected(item);
            }
            for (int position : AppUtils.selectedPositions) {
                new File(mediaPaths.get(position)).delete();
            }
            loadFiles();
            return true;
        }
    }
}
