/*
 * Watches the clipboard and downloads a video linked from a copied web page. onStartCommand
 * registers a listener, and each clip change passes the text to downloadFromClipText. That method
 * takes the first URL and runs ScrapeTask, which fetches the page off the main thread and cuts out
 * the og:video:url meta value. On the main thread it then starts a PRDownloader download into
 * DOWNLOAD_DIR, and a finished file goes to VideoUtils.scanMediaFile. The fields videoUrl,
 * downloadUrl and downloadId carry data between these steps. onCreate must run first, because it
 * creates sessionHelper and initialises PRDownloader.
 */
package mellania.RomanticTikTok.Activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

import mellania.Romantic_utils.AppSessionHelper;
import mellania.Utility.VideoUtils;

public class FullscreenClipServiceoftiktok extends Service{
    ClipboardManager clipboard;
    AppSessionHelper sessionHelper;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the service.
     */
    Handler handler=new Handler();
    long elapsedTime=0;
    String videoUrl;
    Document document;
    String downloadUrl;
    int downloadId;
    Context context;
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    /**
     * Computed once when the class loads. It ends in "/", so startDownload and onDownloadComplete
     * can append a file name directly.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).toString() + "/Musical.ly Video FullscreenDownloader/";
    public FullscreenClipServiceoftiktok() {

        }

    public FullscreenClipServiceoftiktok(Context context) {
        this.context = context;
        PRDownloader.initialize(this.context);
        // permitAll lifts StrictMode's checks on disk and network access for the calling thread.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        Log.i("HERE", "here I am!");

    }

    /**
     * A TimerTask cannot be scheduled twice, because Timer.schedule throws IllegalStateException
     * for a task already used. So each startTimer call needs a fresh one from here.
     */
    public void initTimerTask(){
        timerTask=new TimerTask() {
            @Override
            public void run() {
                Log.i("in timer", "in timer ++++  " + (timerTicks++));
            }
        };
    }
    /**
     * Reposts itself every 1000 ms and does nothing else. It keeps cycling until
     * handler.removeCallbacks stops it.
     */
    Runnable pollRunnable = new Runnable() {
        public void run() {
            handler.postDelayed(pollRunnable, 1000);
        }
    };

    /**
     * Cancels the previous timer and poller first, so one of each runs however often the clip
     * changes.
     */
    public void startTimer(){
        if (timer != null) timer.cancel();
        handler.removeCallbacks(pollRunnable);
        timer=new Timer();
        Log.e("", "startTimer: in" );
        initTimerTask();
        // First run after one second, then once a second on the Timer's own thread, adding 1 to
        // timerTicks each time.
        timer.schedule(timerTask,1000,1000);
        handler.postDelayed(pollRunnable, 1000);
    }


    /**
     * Keeps counting across restarts, because startTimer never resets it.
     */
    int timerTicks=0;



    /**
     * Nothing happens unless sessionHelper.isNetworkAvailable() returns true. The first span from the extractor
     * cuts videoUrl out of the clipboard text, and scraping then starts on a background task. If
     * no span is found, next() throws NoSuchElementException, which the catch below only prints.
     */
    void downloadFromClipText(String str, Context context) {
        if (sessionHelper.isNetworkAvailable()) {
                try {
                    // Empty clipboard text produces no download.
                    if(str.toString().isEmpty()) {

                    }else {
                        if(str.toString().contains("")) {
                            EnumSet list = EnumSet.of(LinkType.URL,LinkType.URL);
                            Iterator localIterator = org.nibor.autolink.LinkExtractor.builder().linkTypes(list).build().extractLinks(str.toString()).iterator();
                            LinkSpan span = (LinkSpan)localIterator.next();
                            span.getType();
                            span.getBeginIndex();
                            span.getEndIndex();
                            this.videoUrl = str.toString().substring(span.getBeginIndex(), span.getEndIndex());
                            // The empty String[] is only a placeholder, because scrapeVideoUrl
                            // reads the videoUrl field set just above, not its params.
                            new ScrapeTask().execute(new String[0]);
                            System.out.println("Final urlllllllllllllllll::::" + this.videoUrl);
                        }else{
                            System.out.println("Coming here");
                        }
                    }

                } catch (Exception e) {
                    System.out.println("e.getMessage()::::" + e.getMessage());
                }
        }
    }
    /**
     * Raw AsyncTask: doInBackground runs on a worker thread, and onPostExecute runs back on the
     * main thread, where the download is started.
     */
    private class ScrapeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The array passed to execute is itself a String[], so this cast succeeds.
            return scrapeVideoUrl((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            downloadScrapedVideo((String) o);
        }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected final String scrapeVideoUrl(String... params) { try {
        // The page is requested with a fixed mobile-browser user-agent string, and the serialised
        // document is then searched as plain text.
        document = Jsoup.connect(videoUrl).userAgent("Mozilla/5.0 (Linux; U; Android 4.1.1; en-us; Samsung Galaxy S2 - 4.1.1 - API 16 - 480x800 Build/JRO03S) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30").get();
        System.out.println("doc= "+document);
        // tagParts[1] holds everything after the first og:video:url tag. If the tag is absent, the
        // array has one element, and reading tagParts[1] throws ArrayIndexOutOfBoundsException,
        // which is caught below and yields "".
        String[] tagParts = document.toString().split("og:video:url\" content=\"");
        System.out.println(" getVideo::1" + tagParts[0]);
        System.out.println(" getVideo::2" + tagParts[1]);
        String[] valueParts = tagParts[1].split("\">");
        // The serialised page escapes "&" as "&amp;", so the value is unescaped. It is then resolved
        // against the final page location, so a relative value such as "/v/1.mp4" becomes absolute
        // on the page's own host.
        downloadUrl = new URL(new URL(document.location()), Parser.unescapeEntities(valueParts[0], true)).toString();
        System.out.println(" getVideo::3" + downloadUrl);
        if ((!downloadUrl.contains("api2")) && (downloadUrl.contains("mpak-sinc1"))) {
            String[] queryParts = downloadUrl.split("\\?");
            downloadUrl = queryParts[0];
            System.out.println(" final url:: " + downloadUrl);
        }
        return downloadUrl;
    } catch (ArrayIndexOutOfBoundsException e) {
        System.out.println("Do not cross size of array sir." + e);
    } catch (IOException | IllegalArgumentException e) {
        e.printStackTrace();
        System.out.println("IOException in Scraping Data::" + e.toString());
    }
        return "";
    }

        /**
         * The argument, "" after a failed scrape, replaces the downloadUrl field that
         * startDownload reads. The file name is a millisecond count plus ".mp4", so two starts within
         * the same millisecond share one name.
         */
        protected void downloadScrapedVideo(String downloadUrl) {
            FullscreenClipServiceoftiktok.this.downloadUrl = downloadUrl;
            if (sessionHelper.isNetworkAvailable()) {
                String fileName = System.currentTimeMillis() + ".mp4";
                startDownload(DOWNLOAD_DIR,fileName);
            }
        }
    }
    public void startDownload(final String dirPath, final String fileName) {
        // The returned id is kept in downloadId so the pause listener can refer to this download.
        this.downloadId = PRDownloader.download(this.downloadUrl, dirPath, fileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onPause() {
                PRDownloader.pause(FullscreenClipServiceoftiktok.this.downloadId);
                Toast.makeText(FullscreenClipServiceoftiktok.this.getApplicationContext(), "Download Paused", Toast.LENGTH_SHORT).show();
            }
        }).setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Multiplying before dividing keeps the percentage. With currentBytes=512 and totalBytes=2048 this
                // gives 51200/2048 = 25, while dividing first would give 0.
                long percent= progress.currentBytes * 100L / progress.totalBytes;
                Log.e("tiktokdownloading", "onProgress: "+percent+"%");
               System.out.println("Progress is::"+(int)percent);
            }
        }).start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Resets the id once the file is complete, so it no longer names a live download.
                FullscreenClipServiceoftiktok.this.downloadId = 0;
                // This points at the saved file only because downloadScrapedVideo always passes
                // DOWNLOAD_DIR as dirPath.
                File f = new File(DOWNLOAD_DIR +fileName);
                VideoUtils.scanMediaFile(getApplicationContext(), f);
            }

            @Override
            @SuppressLint({"WrongConstant"})
            public void onError(com.downloader.Error error) {
                System.out.println("Error is ::" + error);
                Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_LONG).show();
            }
        });
        // Queried right after start, so this logs the status at launch, not the final outcome.
        System.out.println("Status of download is ::"+PRDownloader.getStatus(downloadId));
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any onStartCommand, so sessionHelper and PRDownloader are ready before the
        // clipboard listener can fire.
        this.clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        this.sessionHelper = new AppSessionHelper(this);
        PRDownloader.initialize(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener and stops both the Timer and the poller, so none of them
        // outlive the service.
        if (clipboardManager != null) clipboardManager.removePrimaryClipChangedListener(clipListener);
        if (timer != null) timer.cancel();
        handler.removeCallbacks(pollRunnable);
    }
    /**
     * START_STICKY lets the system restart the service after it is killed. That calls this method
     * again, which registers the clipboard listener anew; onDestroy removes the old one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command on the same instance returns early, so only one listener is
        // ever registered per instance.
        if (clipboardManager != null) {
            return Service.START_STICKY;
        }
        clipboardManager = (ClipboardManager) getSystemService(
                CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(
                clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

                    @Override
                    public void onPrimaryClipChanged() {
                        // The text is read in two ways. The legacy getText value is only shown in
                        // a toast, while the first clip item coerced to text is what gets parsed
                        // for a link.
                        String copiedText = clipboardManager.getText().toString();
                        String str = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(FullscreenClipServiceoftiktok.this).toString();
                        Toast.makeText(FullscreenClipServiceoftiktok.this.getApplicationContext(),copiedText, Toast.LENGTH_LONG).show();
                      Log.i("LOG", "" + copiedText);
                        downloadFromClipText(str, getApplicationContext());
                        // Restarts the timer and poller on every clip change, so at most one of
                        // each runs.
                        startTimer();
                    }
                });
        return Service.START_STICKY;

    }
}
