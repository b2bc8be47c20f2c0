package mellania.Romantic_utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt database shipped in the assets under dbName. onCreate and onUpgrade do nothing,
 * so the schema comes from that file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, dbName, null, 1);
        this.context = context;
        // This is the folder SQLiteOpenHelper uses for dbName, so the copy lands on the file it
        // opens.
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
    }

    private static String dbName = "fundrive.db";
    private String databasePath;
    private final Context context;
    String lastMessage = "";
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private boolean databaseExists() {
        File file = new File(databasePath + dbName);
        // Only existence is checked, so an outdated or partial file is kept as is.
        return file.exists();
    }

    private void copyDatabaseFromAssets() throws IOException {
        InputStream inputStream = context.getAssets().open(dbName);
        String outDbName = databasePath + dbName;

        OutputStream outputStream = new FileOutputStream(outDbName);
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    // Copies the bundled database out of the assets when it is not on disk yet.
    public void createIfNeeded() throws IOException {
        if (!databaseExists()) {
            // Opening first creates the databases folder and an empty file, so FileOutputStream
            // has a directory to write into. It is closed again, so the copy overwrites a file
            // that no handle holds and the next open reads the copied one.
            getReadableDatabase();
            close();
            copyDatabaseFromAssets();
        }
    }
}
