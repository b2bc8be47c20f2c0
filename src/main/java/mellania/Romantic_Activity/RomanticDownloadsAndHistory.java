/*
 * Lists either downloaded videos or watch history, with the mode chosen by the is_from_downloads
 * flag from saved state or the intent. refreshList clears the shared videos list, puts a null
 * placeholder at index 0, and reads rows from VideoDatabaseHelper in an AsyncTask whose result is
 * appended on the main thread; onCreate and swipe-to-refresh both call it. The adapter's listener
 * either opens a player chosen by title and URL, or confirms and then removes one row from the
 * list and the database, also deleting the file in downloads mode. The options menu clears all
 * history. clickBlocked is shared by the item handlers and reset by a delayed Handler task.
 */
package mellania.Romantic_Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.Romantic_utils.VideoDatabaseHelper;
import mellania.Utility.AppPreferences;
import mellania.Utility.DialogResponseHolder;
import mellania.Utility.VideoUtils;
import mellania.adapter.FavoriteVideoAdapter;
import mellania.model.ModelVideoList;

public class RomanticDownloadsAndHistory extends BaseActivity {

    private TextView messageView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private FavoriteVideoAdapter adapter;

    /**
     * Source of both lists, getFavoriteVideos for downloads and getHistoryVideos for history;
     * removals go back to it by video id.
     */
    private VideoDatabaseHelper videoDatabase;
    /**
     * Picks the data source, the dialog and empty texts, and whether the menu item is shown.
     */
    private boolean fromDownloads;
    private AppPreferences preferences;
    private DialogResponseHolder dialogResponseHolder;

    private boolean userTouched = false, loadPending = false, reloadPending = false;
    private LinearLayoutManager layoutManager;
    /**
     * List shared with the adapter; after refreshList it holds a null at index 0 ahead of the
     * loaded rows, so having no rows shows up as size 1 holding only null.
     */
    private ArrayList<ModelVideoList> videos = new ArrayList<>();
    /**
     * Last load started, kept so that a new refresh can cancel it.
     */
    private AsyncTask<Void, Void, Void> loadTask;


    /**
     * Set by the item handlers and cleared by blockClicksFor after a delay; while it is true, item
     * taps are ignored.
     */
    boolean clickBlocked = false;

    /**
     * Reloads the list from the database: it clears videos, inserts the null placeholder, shows
     * the spinner and starts a background read whose rows are appended in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private void refreshList() {
        messageView.setVisibility(View.GONE);
        videos.clear();
        // Drops cached row views so none is reused for the new rows.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
        // The list was just cleared, so the placeholder is always added here.
        if (!videos.contains(null))
            videos.add(0, null);

        // The spinner stays on until onPostExecute turns it off.
        swipeRefresh.setRefreshing(true);
        // A load still running belongs to the list just cleared: it is cancelled, so its rows never
        // join this one.
        if (loadTask != null)
            loadTask.cancel(false);
        loadTask = new AsyncTask<Void, Void, Void>() {
            final ArrayList<ModelVideoList> loaded = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                // The rows are read on a background thread into loaded; videos, which the adapter
                // holds, gets them only in onPostExecute, on the main thread.
                if (fromDownloads)
                    loaded.addAll(videoDatabase.getFavoriteVideos());
                else {
                    Log.e("RomanticDownloadsAndHistory", "AsyncTask a: "+videoDatabase.getHistoryVideos());
                    loaded.addAll(videoDatabase.getHistoryVideos());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                super.onPostExecute(voids);
                // Loaded rows go after the placeholder at index 0.
                videos.addAll(loaded);
                swipeRefresh.setRefreshing(false);
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                // With the placeholder present the list is not empty here; an empty table leaves
                // size 1 holding only null, which the second branch catches with the same text.
                if (videos.isEmpty()) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(!fromDownloads ? "You have no watch history" : "You have no downloads");
                } else if (videos.size() <= 1 && videos.contains(null)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(!fromDownloads ? "You have no watch history" : "You have no downloads");
                }
            }
        }.execute();
    }

    // Re-enables item clicks after the given delay
    private void blockClicksFor(int millis) {
        // The Handler is built on the calling thread, here the main thread, so the reset runs
        // there; callers set clickBlocked themselves before calling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickBlocked = false;
            }
        }, millis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_and_history);
        // Saved state wins over the intent extra, so a recreated activity keeps its mode; with
        // neither present, the default false selects history.
        fromDownloads = savedInstanceState != null ? savedInstanceState.getBoolean("is_from_downloads", false) : getIntent().getBooleanExtra("is_from_downloads", false);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        setToolbarTitle(fromDownloads ? "Downloads" : "Watch History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoDatabase = new VideoDatabaseHelper(this);
        preferences = new AppPreferences(this);
        dialogResponseHolder = VideoUtils.getDialogResponseHolder(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefreshVideo);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewVideo);
        messageView = (TextView) findViewById(R.id.txtMessageFragmentDownload);
        // The adapter gets the mode as well as the shared list.
        adapter = new FavoriteVideoAdapter(this, videos, fromDownloads);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the RecyclerView still handle the touch; the flag only
                // records that the list was touched.
                userTouched = true;
                return false;
            }
        });


        // Every row action arrives here with the row's index into videos.
        adapter.setActionListener(new FavoriteVideoAdapter.FavoriteActionListener() {
            @Override
            public void onItemClick(final int position) {

                // Taps are ignored while blocked; a tap that gets through opens the player and
                // blocks clicks for 1000 ms, so a quick double tap starts one activity.
                if (!clickBlocked) {
                    final ModelVideoList video = videos.get(position);
                    Intent intent;
                    // Player choice: a title containing TikTok wins, then a URL containing
                    // youtube.com opens the fullscreen player, and anything else opens
                    // VideoViewActivity; a row titled with TikTok and a YouTube URL still opens
                    // the TikTok player.
                    if (video.getVideoTitle().contains("TikTok")){
                        intent = new Intent(RomanticDownloadsAndHistory.this, tiktokRomanticVideoViewActivity.class);
                    }
                    else if (video.getVideoUrl().contains("youtube.com"))
                        intent = new Intent(RomanticDownloadsAndHistory.this, VideoViewActivityFullscreen.class);
                    else {
                        intent = new Intent(RomanticDownloadsAndHistory.this, VideoViewActivity.class);
                    }
                    // The model travels to the player as an intent extra under video_model.
                    intent.putExtra("video_model", video);
                    startActivity(intent);
                    clickBlocked = true;
                    blockClicksFor(1000);
                }
            }

            // Asks for confirmation, then removes the row at position from videos and from the
            // database; downloads mode also deletes the video file.
            @Override
            public void onItemMenu(final int position, ImageView menuView) {
                // The block does not gate the dialog, which opens every time; it only holds off
                // item taps for 1000 ms.
                if (!clickBlocked) {
                    clickBlocked = true;
                    blockClicksFor(1000);
                }
                Log.e("RomanticDownloadsAndHistory", "onDeleteButtonClicked: " + position);

                AlertDialog.Builder builder = new AlertDialog.Builder(RomanticDownloadsAndHistory.this);
                if (fromDownloads) {
                    builder.setTitle("Delete");
                    builder.setMessage("Note: This video will be deleted from SD Card.\n\nAre you sure you want to delete?");
                } else {
                    builder.setTitle("Remove");
                    builder.setMessage("Are you sure you want to remove this video from watch history?");
                }
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            Log.e("RomanticDownloadsAndHistory", "onClick: 1.0 " + i);
                            // Read before removal so its id and file stay available after the row
                            // leaves the list.
                            ModelVideoList removedVideo = videos.get(position);
                            Log.e("RomanticDownloadsAndHistory", "onClick: 1. 1");
                            videos.remove(position);
                            Log.e("RomanticDownloadsAndHistory", "onClick: 1. 2");
                            recyclerView.getRecycledViewPool().clear();
                            Log.e("RomanticDownloadsAndHistory", "onClick: 1. 3");
                            adapter.notifyDataSetChanged();
                            Log.e("RomanticDownloadsAndHistory", "onClick: 1. 4");
                            // Same empty tests as refreshList: an empty list, or only the null
                            // placeholder left.
                            if (videos.isEmpty()) {
                                Log.e("RomanticDownloadsAndHistory", "onClick: 1. 5");
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText(fromDownloads ? "You have no downloads" : "You have no watch history");
                                Log.e("RomanticDownloadsAndHistory", "onClick: 1. 6");
                            } else if (videos.size() <= 1 && videos.contains(null)) {
                                Log.e("RomanticDownloadsAndHistory", "onClick: 1. 7");
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText(fromDownloads ? "You have no downloads" : "You have no watch history");
                            }

                            // Downloads are stored as favorites, so the row is dropped with
                            // removeFavorite; the file from VideoUtils.getVideoFile is then
                            // deleted if it exists and passed to scanMediaFile.
                            if (fromDownloads) {
                                Log.e("RomanticDownloadsAndHistory", "onClick: 1. 8");
                                videoDatabase.removeFavorite(removedVideo.getId());
                                Log.e("RomanticDownloadsAndHistory", "onClick: 1. 9");
                                File file = VideoUtils.getVideoFile(removedVideo);
                                Log.e("RomanticDownloadsAndHistory", "onClick: 1. 10");
                                if (file != null && file.exists()) {
                                    Log.e("RomanticDownloadsAndHistory", "onClick: 1. 11");
                                    file.delete();
                                    Log.e("RomanticDownloadsAndHistory", "onClick: 1. 12");
                                    VideoUtils.scanMediaFile(RomanticDownloadsAndHistory.this, file);
                                    Log.e("RomanticDownloadsAndHistory", "onClick: 1. 13");
                                }
                                Log.e("RomanticDownloadsAndHistory", "onClick: 1. 14");
                                showToast("Removed from downloads");
                                Log.e("RomanticDownloadsAndHistory", "onClick: 1. 15");
                                return;
                            } else {
                                videoDatabase.removeFromHistory(removedVideo.getId());
                                showToast("Removed from watch history");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }

            // Same removal as the history branch of onItemMenu, always against watch history, with
            // the dialog dismissed before the work.
            @Override
            public void onItemRemove(final int position) {
                if (!clickBlocked) {
                    clickBlocked = true;
                    blockClicksFor(1000);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(RomanticDownloadsAndHistory.this);
                builder.setTitle("Remove");
                builder.setMessage("Are you sure you want to remove this video from watch history?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        try {
                            ModelVideoList removedVideo = videos.get(position);
                            videos.remove(position);
                            recyclerView.getRecycledViewPool().clear();
                            adapter.notifyDataSetChanged();
                            if (videos.isEmpty()) {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText("You have no watch history");
                            } else if (videos.size() <= 1 && videos.contains(null)) {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText("You have no watch history");
                            }
                            videoDatabase.removeFromHistory(removedVideo.getId());
                            showToast("Removed from watch history");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Pulling down reloads from the database through refreshList.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        // Initial load, which also shows the spinner.
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_history, menu);
        MenuItem item = menu.findItem(R.id.menuRemoveOrDelete);
        // In downloads mode the item is hidden, so the clear-all path in onOptionsItemSelected
        // runs only from watch history.
        if (fromDownloads){
            item.setTitle("Delete all");
            item.setVisible(false);
        }
        else
            item.setTitle("Clear All");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menuRemoveOrDelete) {
            // Only the placeholder left means there is nothing to clear.
            if (videos.contains(null) && videos.size() <= 1) {
                showToast("No records");
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(RomanticDownloadsAndHistory.this);
            if (fromDownloads) {
                builder.setTitle("Delete All");
                builder.setMessage("Are you sure you want to delete all downloaded videos?");
            } else {
                builder.setTitle("Clear All");
                builder.setMessage("Are you sure you want to clear all videos from watch history?");
            }
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    try {
                        // Clearing also removes the placeholder, so the isEmpty branch shows the
                        // message.
                        videos.clear();
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                        if (videos.isEmpty()) {
                            messageView.setVisibility(View.VISIBLE);
                            messageView.setText("You have no watch history");
                        } else if (videos.size() <= 1 && videos.contains(null)) {
                            messageView.setVisibility(View.VISIBLE);
                            messageView.setText("You have no watch history");
                        }
                        // Removes every history row from the database once the list is cleared.
                        videoDatabase.clearHistory();
                        showToast("Removed from watch history");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so that onCreate can restore the mode after the activity is recreated.
        outState.putSerializable("is_from_downloads", fromDownloads);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
