package mellania.Romanticinstasaver.Activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticTikTok.Activity.RomanticTikTokActivity;
import mellania.Utility.VideoUtils;

/**
 * Insta saver: reads the og:video (else og:image) of the post whose link is pasted, saves that
 * file into DOWNLOAD_DIR and shows the saved files in a grid.
 */
public class RomanticMainActivityInsta extends AppCompatActivity {
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).toString() + "/Insta Saver/";
    EditText linkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Insta Saver");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PRDownloader.initialize(getApplicationContext());
        linkText = (EditText) findViewById(R.id.edtInstaLink);
        findViewById(R.id.btnInstaDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ScrapeTask().execute(linkText.getText().toString().trim());
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.instaContainer, RomanticTikTokActivity.MediaFragment.newInstance(DOWNLOAD_DIR)).commit();
        }
    }

    private void save(String url, String extension) {
        final File file = new File(DOWNLOAD_DIR + System.currentTimeMillis() + extension);
        PRDownloader.download(url, DOWNLOAD_DIR, file.getName()).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                VideoUtils.scanMediaFile(getApplicationContext(), file);
                Toast.makeText(getApplicationContext(), "Saved in " + DOWNLOAD_DIR, Toast.LENGTH_SHORT).show();
                RomanticTikTokActivity.MediaFragment grid = (RomanticTikTokActivity.MediaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.instaContainer);
                if (grid != null && grid.isResumed()) {
                    grid.loadFiles();
                }
            }

            @Override
            public void onError(Error error) {
                Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class ScrapeTask extends AsyncTask<String, Void, Document> {
        @Override
        protected Document doInBackground(String... links) {
            try {
                return Jsoup.connect(links[0]).get();
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Document document) {
            String videoUrl = document == null ? "" : document.select("meta[property=og:video], meta[property=og:video:url]").attr("abs:content");
            String imageUrl = document == null ? "" : document.select("meta[property=og:image]").attr("abs:content");
            if (!videoUrl.isEmpty()) {
                save(videoUrl, ".mp4");
            } else if (!imageUrl.isEmpty()) {
                save(imageUrl, ".jpg");
            } else {
                Toast.makeText(getApplicationContext(), "No picture or video found at this link", Toast.LENGTH_LONG).show();
            }
        }
    }
}
