/*
 * Local SQLite store named "videos", schema version 3, with favourite, history and liked tables of
 * video rows converted to and from ModelVideoList. The constructor opens one handle into a static
 * field, and every instance and method uses that handle, so the first Context to construct the
 * helper decides it. Favourites come back newest-added first, with a type-4 item in every fifth
 * slot. History comes back by latest time stamp, with one row per video. The read methods catch
 * their errors and return whatever list was built so far.
 */
package mellania.Romantic_utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import mellania.model.ModelVideoList;

public class VideoDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared across instances; getReadableDatabase normally returns a writable handle, which the
     * insert and delete methods rely on.
     */
    private static SQLiteDatabase database;

    public VideoDatabaseHelper(Context context) {
        super(context, "videos", null, 3);
        if (database == null) {
            database = getReadableDatabase();
        }
    }

    public ArrayList<ModelVideoList> getFavoriteVideos() {
        ArrayList<ModelVideoList> arrayList = new ArrayList();
        try {
            Cursor cursor = database.rawQuery("SELECT  * FROM fav_video ORDER BY id DESC", null);
            // An empty table skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                while (true) {
                    String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
                    String title = cursor.getString(cursor.getColumnIndex("video_title"));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb_image"));
                    String path = cursor.getString(cursor.getColumnIndex("video_path"));
                    String views = cursor.getString(cursor.getColumnIndex("total_views"));
                    String downloads = cursor.getString(cursor.getColumnIndex("downloads"));
                    // Rows with an empty thumb_image are skipped and take no slot; a null thumb is
                    // not empty and is kept.
                    if (!"".equals(thumb)) {
                        ModelVideoList modelVideoList = new ModelVideoList(2);
                        modelVideoList.setVideoId(videoId);
                        // Both id fields take the stored video_id.
                        modelVideoList.setId(videoId);
                        modelVideoList.setVideoTitle(title);
                        modelVideoList.setVideoThumbig(thumb);
                        modelVideoList.setVideoUrl(path);
                        modelVideoList.setTotalViews(views);
                        modelVideoList.setDownloads(downloads);
                        arrayList.add(modelVideoList);
                        // every fifth slot holds an item of type 4
                        if (((arrayList.size() + 1) % 5) == 0) {
                            // Example: after the fourth video the size is 4 and (4+1)%5 is 0, so a
                            // marker goes at index 4; the next one follows the eighth video at
                            // index 9. Fewer than four videos gives no marker.
                            arrayList.add(new ModelVideoList(4));
                        }
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public void removeFavorite(String videoId) {
        // Removes every favourite row with this video_id, since adding the same video twice stores
        // two rows.
        database.delete("fav_video", "video_id = ?", new String[]{String.valueOf(videoId)});
    }

    /**
     * Copies the six display fields into a new row; SQLite assigns the id that sets the read
     * order.
     */
    public void addFavorite(ModelVideoList modelVideoList) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_id", modelVideoList.getVideoId());
        contentValues.put("video_title", modelVideoList.getVideoTitle());
        contentValues.put("total_views", modelVideoList.getTotalViews());
        contentValues.put("downloads", modelVideoList.getDownloads());
        contentValues.put("thumb_image", modelVideoList.getVideoThumbig());
        contentValues.put("video_path", modelVideoList.getVideoUrl());

        // fav_video only conflicts on its autoincrement id, so adding
        // the same video again inserts another row.
        Log.e("myInsertId ", "addToDownload " + String.valueOf(database.insertWithOnConflict("fav_video", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)));
    }

    public ArrayList<ModelVideoList> getHistoryVideos() {
        ArrayList<ModelVideoList> arrayList = new ArrayList();
        try {
            Cursor cursor = database.rawQuery("SELECT  * FROM history_video ORDER BY time_stamp DESC", null);
            // Unlike favourites, every row is kept and no marker items are added.
            if (cursor.moveToFirst()) {
                while (true) {
                    String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
                    String title = cursor.getString(cursor.getColumnIndex("video_title"));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb_image"));
                    String path = cursor.getString(cursor.getColumnIndex("video_path"));
                    String views = cursor.getString(cursor.getColumnIndex("total_views"));
                    String downloads = cursor.getString(cursor.getColumnIndex("downloads"));
                    // Logs each row's id, title, thumbnail and path at error level.
                    Log.e("DatabaseHandler", "getAllHistory: string " + videoId);
                    Log.e("DatabaseHandler", "getAllHistory: string2 " + title);
                    Log.e("DatabaseHandler", "getAllHistory: string3 " + thumb);
                    Log.e("DatabaseHandler", "getAllHistory: string4 " + path);
                    ModelVideoList modelVideoList = new ModelVideoList(2);
                    modelVideoList.setVideoId(videoId);
                    modelVideoList.setId(videoId);
                    modelVideoList.setVideoTitle(title);
                    modelVideoList.setVideoThumbig(thumb);
                    modelVideoList.setVideoUrl(path);
                    modelVideoList.setTotalViews(views);
                    modelVideoList.setDownloads(downloads);
                    arrayList.add(modelVideoList);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public void removeFromHistory(String videoId) {
        // video_id is this table's primary key, so at most one row is removed.
        database.delete("history_video", "video_id = ?", new String[]{String.valueOf(videoId)});
    }

    public void addToHistory(ModelVideoList modelVideoList) {
        Log.e("DatabaseHandler", "addToHistory: " + modelVideoList);
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_id", modelVideoList.getVideoId());
        contentValues.put("video_title", modelVideoList.getVideoTitle());
        contentValues.put("total_views", modelVideoList.getTotalViews());
        contentValues.put("downloads", modelVideoList.getDownloads());
        contentValues.put("thumb_image", modelVideoList.getVideoThumbig());
        contentValues.put("video_path", modelVideoList.getVideoUrl());
        // Milliseconds since the epoch; getHistoryVideos sorts on this value in descending order.
        contentValues.put("time_stamp", System.currentTimeMillis());

        // CONFLICT_REPLACE on the video_id key replaces an earlier entry, so re-adding a video
        // keeps one row and moves it to the top of the history. The logged value is the new row
        // id, or -1 on failure.
        Log.d("myInsertId", "addToHistory " + String.valueOf(database.insertWithOnConflict("history_video", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)));
    }

    public void clearHistory() {
        // Deletes every history row but keeps the table; favourites are untouched.
        database.delete("history_video", null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fav_video(id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT ,total_views TEXT,downloads TEXT, thumb_image TEXT , video_path TEXT )");
        db.execSQL("CREATE TABLE history_video(video_id INTEGER PRIMARY KEY , video_title TEXT ,total_views TEXT,downloads TEXT, thumb_image TEXT , video_path TEXT , time_stamp INTEGER )");
        db.execSQL("CREATE TABLE liked_video(video_id INTEGER PRIMARY KEY , video_title TEXT ,total_views TEXT,downloads TEXT, thumb_image TEXT , video_path TEXT , time_stamp INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from below version 2 adds history_video; no other step changes the
        // schema.
        Log.e("DatabaseHandler", "onUpgrade: old:" + oldVersion + " new: " + newVersion);
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE history_video(video_id INTEGER PRIMARY KEY , video_title TEXT ,total_views TEXT,downloads TEXT, thumb_image TEXT , video_path TEXT , time_stamp INTEGER )");
        }
    }
}
