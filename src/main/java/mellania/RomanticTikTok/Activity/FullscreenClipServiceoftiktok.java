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

import com.c.d_2;
import com.c.e_2;
import com.c.f_2;
import com.c.g_2;
import com.c.j;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.a.a.b_2;
import org.a.a.c_2;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import mellania.Romantic_utils.AppSessionHelper;
import mellania.Utility.VideoUtils;

public class FullscreenClipServiceoftiktok extends Service{
    ClipboardManager clipboard;
    AppSessionHelper permissionChecker;
    private Timer timer;
    private TimerTask timerTask;
    Handler handler=new Handler();
    long elapsedTime=0;
    String videoUrl;
    Document document;
    String downloadUrl;
    int downloadId;
    Context context;
    private ClipboardManager clipboardManager;
    /**
     * Ends with a slash so a bare file name can be appended. The completion handler in
     * startDownload rebuilds the saved path the same way.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).toString() + "/Musical.ly Video FullscreenDownloader/";
    public FullscreenClipServiceoftiktok() {

        }

    /**
     * permitAll lets the calling thread do disk and network work without StrictMode penalties.
     */
    public FullscreenClipServiceoftiktok(Context context) {
        this.context = context;
        g_2.a(this.context);
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        Log.i("HERE", "here I am!");

    }

    public void initTimerTask(){
        timerTask=new TimerTask() {
            @Override
            public void run() {
                Log.i("in timer", "in timer ++++  " + (timerTicks++));
            }
        };
    }
    Runnable pollRunnable = new Runnable() {
        public void run() {
            handler.postDelayed(pollRunnable, 1000);
        }
    };

    public void startTimer(){
        timer=new Timer();
        Log.e("", "startTimer: in" );
        initTimerTask();
        timer.schedule(timerTask,1000,1000);
        handler.postDelayed(pollRunnable, 1000);
    }


    int timerTicks=0;



    /**
     * Nothing happens unless permissionChecker.a() returns true. The first span from the extractor
     * cuts videoUrl out of the clipboard text, and scraping then starts on a background task. If
     * no span is found, next() throws NoSuchElementException, which the catch below only prints.
     */
    void newVersionRequestJson(String str, Context context) {
        if (permissionChecker.a()) {
                try {
                    if(str.toString().isEmpty()) {

                    }else {
                        if(str.toString().contains("")) {
                            EnumSet list = EnumSet.of(c_2.URL,c_2.URL,c_2.EMAIL);
                            Iterator localIterator = org.a.a.a_2.a().a(list).a().a(str.toString()).iterator();
                            b_2 span = (b_2)localIterator.next();
                            span.a();
                            span.b();
                            span.c();
                            this.videoUrl = str.toString().substring(span.b(), span.c());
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
    private class ScrapeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return scrapeVideoUrl((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            downloadScrapedVideo((String) o);
        }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Takes the value of the first og:video:url meta tag: the text after og:video:url" content="
     * up to the next "> sequence. A page without that tag makes index 1 out of range; that case
     * and network failures both return "".
     */
    protected final String scrapeVideoUrl(String... params) { try {
        document = Jsoup.connect(videoUrl).userAgent("Mozilla/5.0 (Linux; U; Android 4.1.1; en-us; Samsung Galaxy S2 - 4.1.1 - API 16 - 480x800 Build/JRO03S) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30").get();
        System.out.println("doc= "+document);
        String[] arrayOfString1 = document.toString().split("og:video:url\" content=\"");
        System.out.println(" getVideo::1" + arrayOfString1[0]);
        System.out.println(" getVideo::2" + arrayOfString1[1]);
        String[] arrayOfString2 = arrayOfString1[1].split("\">");
        // Resolves the value against the final page location, so a relative value such as
        // "/v/1.mp4" becomes absolute on the page's own host.
        downloadUrl = new URL(new URL(document.location()), arrayOfString2[0]).toString();
        System.out.println(" getVideo::3" + downloadUrl);
        // For these hosts the query is dropped, so everything from the first "?" on is cut.
        if ((!downloadUrl.contains("api2")) && (downloadUrl.contains("mpak-sinc1"))) {
            String[] arrayOfString = downloadUrl.split("\\?");
            downloadUrl = arrayOfString[0];
            System.out.println(" final url:: " + downloadUrl);
        }
        return downloadUrl;
    } catch (ArrayIndexOutOfBoundsException e3) {
        System.out.println("Do not cross size of array sir." + e3);
    } catch (IOException e1) {
        e1.printStackTrace();
        System.out.println("IOException in Scraping Data::" + e1.toString());
    }
        return "";
    }

        /**
         * The argument is not used; startDownload reads the downloadUrl field set in
         * scrapeVideoUrl. The file name is a millisecond count plus ".mp4", so two starts within
         * the same millisecond share one name.
         */
        protected void downloadScrapedVideo(String downloadUrl) {
            if (permissionChecker.a()) {
                String scrapedTitle = System.currentTimeMillis() + ".mp4";
                startDownload(DOWNLOAD_DIR,scrapedTitle);
            }
        }
    }
    public void startDownload(final String str, final String fileName) {
        this.downloadId = g_2.a(this.downloadUrl, str, fileName).a().a(new f_2() {
            @Override
            public void a() {
            }
        }).a(new d_2() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void a() {
                g_2.a(FullscreenClipServiceoftiktok.this.downloadId);
                Toast.makeText(FullscreenClipServiceoftiktok.this.getApplicationContext(), "Download Paused", 0).show();
            }
        }).a(new com.c.b_2() {
        }).a(new e_2() {
            @Override
            public void a(j progress) {
                // Multiplying before dividing keeps the percentage. With a=512 and b=2048 this
                // gives 51200/2048 = 25, while dividing first would give 0.
                long persent= progress.a * 100L / progress.b;
                Log.e("tiktokdownloading", "onProgress: "+persent+"%");
               System.out.println("Progress is::"+(int)persent);
            }
        }).a(new com.c.c_2() {
            @Override
            public void a() {
                FullscreenClipServiceoftiktok.this.downloadId = 0;
                // This points at the saved file only because downloadScrapedVideo always passes
                // DOWNLOAD_DIR as str.
                File f = new File(DOWNLOAD_DIR +fileName);
                VideoUtils.scanMediaFile(getApplicationContext(), f);
            }

            @Override
            @SuppressLint({"WrongConstant"})
            public void a(com.c.a_2 error) {
                System.out.println("Error is ::" + error);
                Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_LONG).show();
            }
        });
        System.out.println("Status of download is ::"+g_2.b(downloadId));
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        this.clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        this.permissionChecker = new AppSessionHelper(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * START_STICKY lets the system restart the service after it is killed. That calls this method
     * again, which registers the clipboard listener anew.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        clipboardManager = (ClipboardManager) getSystemService(
                CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(
                new ClipboardManager.OnPrimaryClipChangedListener() {

                    @Override
                    public void onPrimaryClipChanged() {
                        String copyPast = clipboardManager.getText().toString();
                        // Only the first item of the clip is used. It is coerced to text so that
                        // non-text clips still yield a string.
                        String str = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(FullscreenClipServiceoftiktok.this).toString();
                        Toast.makeText(FullscreenClipServiceoftiktok.this.getApplicationContext(),copyPast.toString(), Toast.LENGTH_LONG).show();
                      Log.i("LOG", "" + copyPast.toString());
                        newVersionRequestJson(str, getApplicationContext());
                        startTimer();
                    }
                });
        return Service.START_STICKY;

    }
}
