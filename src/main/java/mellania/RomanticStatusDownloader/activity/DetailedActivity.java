/*
 * Shows one status file from an Intent: a zoomable image for .jpg paths, or a playing video for
 * .mp4 and .gif paths, with share and download buttons. Each button click bumps the shared
 * StatusApi.adClickCount. On a multiple of adClickInterval the click goes through
 * AdDisplayManager, otherwise it calls onAdClosed directly, so onAdClosed is where share and
 * download actually run. Download starts SaveFileTask, which copies the file under external
 * storage on a worker thread and then shows a dialog with the outcome.
 */
package mellania.RomanticStatusDownloader.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jsibbold.zoomage.ZoomageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.Romantic_Activity.StatusApi;

public class DetailedActivity extends AppCompatActivity implements AdDisplayManager.AdCompletionListener {
ImageView backButton;
Button downloadButton,shareButton;
ZoomageView imageView;
VideoView videoView;
Toolbar toolbar;
AlertDialog dialog;

/**
 * Set from the "FileBitmap", "filename" and "intentfrom" extras in onCreate. filePath is the
 * source file, and fileName is the name given to the copy.
 */
String filePath,fileName,intentFrom;

/**
 * Static, so it keeps growing across every save in the process and is never reset. It only forms
 * the suffix used on a name clash.
 */
static int clashCounter;

@Override
public void onAdClosed(int position) {
switch (position) {

        case actionShare:
        Intent shareIntent;
        if(filePath.contains(".jpg")) {
        shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(this,getPackageName()+".provider",new File(filePath)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent,"share image via"));
        }else if (filePath.contains(".mp4")||filePath.contains(".gif")){
        shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(this,getPackageName()+".provider",new File(filePath)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent,"share video via"));
        }
        break;
        case actionDownload:
        // Runs the copy off the main thread. The empty array is passed as params, which
        // saveToStorage does not read.
        new SaveFileTask().execute(new String[0]);
        break;


        default:
        break;
        }
        }



AdDisplayManager adManager;



/**
 * Starts loading an interstitial right away, so one may be ready when a click reaches a multiple
 * of adClickInterval.
 */
private void initAdManager() {
        adManager = new AdDisplayManager(this,this);
        adManager.loadInterstitial(false);
        }


@Override
public void onBackPressed(){
        super.onBackPressed();
        finish();
        }

@Override
@SuppressLint("WrongConstant")
protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed);
        imageView=(ZoomageView)findViewById(R.id.ivImage);
        videoView=(VideoView)findViewById(R.id.videoview);
        toolbar=(android.support.v7.widget.Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar((android.support.v7.widget.Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        android.support.v7.app.ActionBar ab=getSupportActionBar();
        ab.setTitle("Status saver");
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View v){
        finish();
        }
        });
        backButton=(ImageView)findViewById(R.id.iv_back);
        downloadButton=(Button)findViewById(R.id.iv_download);
        shareButton=(Button)findViewById(R.id.iv_share);
        Intent i=getIntent();
        if(i!=null){
        filePath=i.getStringExtra("FileBitmap");
        fileName=i.getStringExtra("filename");
        intentFrom=i.getStringExtra("intentfrom");
        }
        // Callers that pass "downloaded" hide the download button. PicturesFragment passes "Home",
        // which keeps it visible.
        if(intentFrom.equals("downloaded")){
        downloadButton.setVisibility(View.INVISIBLE);
        }else{
        downloadButton.setVisibility(View.VISIBLE);
        }
        // The type is chosen with contains rather than an ending check, and .jpg is tested first,
        // so a path such as a.jpg.mp4 is shown as an image.
        if(filePath.contains(".jpg")){
        imageView.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(getApplicationContext()).load(filePath).into(imageView);
        }else if(filePath.contains(".mp4")||filePath.contains(".gif")){
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(filePath);
        MediaController mc=new MediaController(this);
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);
        videoView.canSeekBackward();
        videoView.canSeekForward();
        videoView.canPause();
        videoView.start();
        }
        shareButton.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View view){
        // StatusApi.adClickCount is also bumped by PicturesFragment, so every adClickInterval-th click
        // across both screens goes through the ad. If adClickInterval were 5, clicks 5, 10 and 15 would
        // try an ad and the rest would run the action at once.
        StatusApi.adClickCount++;
        if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
        adManager.showInterstitial(actionShare, false);
        } else {
        onAdClosed(actionShare);
        }
        }
        });

        downloadButton.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View view){
        // Uses the same counter and interval as share, so both buttons and PicturesFragment's taps
        // add to one count.
        StatusApi.adClickCount++;
        if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
        adManager.showInterstitial(actionDownload, false);
        } else {
        onAdClosed(actionDownload);
        }
        }
        });

        backButton.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View view){
        finish();
        }
        });
        // Created last in onCreate. Click handlers only run after onCreate returns, by which time
        // adManager is set.
        initAdManager();
        }

@SuppressLint("StaticFieldLeak")
private class SaveFileTask extends AsyncTask{

@Override
protected void onPreExecute(){
        super.onPreExecute();
        }

/**
 * Builds StatusDownloader and its Pictures, Videos and Gifs subfolders one level at a time, since
 * mkdir creates no parents and returns false when a folder already exists. The target folder
 * follows the extension, with .mp4 checked before .gif.
 */
protected String saveToStorage(String... params){
        try{
        File storage=new File(Environment.getExternalStorageDirectory()+"/StatusDownloader");
        storage.mkdir();
        File picturesFolder=new File(storage+"/Pictures");
        picturesFolder.mkdir();
        File videosFolder=new File(storage+"/Videos");
        videosFolder.mkdir();
        File gifsFolder=new File(storage+"/Gifs");
        gifsFolder.mkdir();
        File downloadPath=null,folder;
        if(filePath.contains(".jpg")){
        downloadPath=new File(picturesFolder,fileName);
        folder=picturesFolder;
        }
        else if(filePath.contains(".mp4")){
        downloadPath=new File(videosFolder,fileName);
        folder=videosFolder;
        }else if(filePath.contains(".gif")){
        downloadPath=new File(gifsFolder,fileName);
        folder=gifsFolder;
        }else{
        downloadPath=null;
        Log.v("path",filePath);
        folder=null;
        }
        try{
        // On a clash, the counter suffix goes after the full name. For example, with a.jpg present
        // and clashCounter at 0, the copy is saved as a.jpg(1).
        if(downloadPath.exists()){
                clashCounter++;
        downloadPath=new File(folder,fileName+"("+clashCounter+")");
        }
        downloadPath.createNewFile();
        // Both are closed when the copy ends, whether it finishes or throws.
        try(FileChannel src=new FileInputStream(filePath).getChannel();
        FileOutputStream dest=new FileOutputStream(downloadPath)){
        // Copies in 1 MiB chunks. Each pass wraps the array anew so read fills it from index 0,
        // and then n bytes are written. The loop ends when read returns -1 at end of file.
        int BUFSIZ=1024*1024;
        byte buffer[]=new byte[BUFSIZ];
        int n=0;
        while((n=src.read(ByteBuffer.wrap(buffer)))>0){
        dest.write(buffer,0,n);
        }
        }
            Log.v("downloadfilepath",downloadPath.getPath());
        return downloadPath.getPath();
        }catch(Exception e){
        e.printStackTrace();
        // Both failure paths return the literal "exception", for which onPostExecute reports the
        // failure.
        return "exception";
        }
        }catch(Exception ex){
        ex.printStackTrace();
        return "exception";
        }
        }

/**
 * Runs on the main thread from onPostExecute. filepathname is either the saved path or
 * "exception", which tells the user that nothing was saved.
 */
protected void showDownloadDialog(String filepathname){
        super.onPostExecute(filepathname);
        Log.v("pdffilepath",filepathname);
        AlertDialog.Builder builder=new AlertDialog.Builder(DetailedActivity.this);
        // The literal "exception" is the only failure marker; any other string is shown as a
        // successful save.
        builder.setTitle(filepathname.equals("exception")?"Download failed":"Downloaded");
        builder.setCancelable(false);
        builder.setMessage(filepathname.equals("exception")?"Your file could not be saved.":"Your file has been downloaded successfully. You can view the file in Downloaded section in Menu.");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
@Override
public void onClick(DialogInterface dialogInterface,int i){
        dialogInterface.dismiss();
        }
        });
        dialog=builder.create();
        dialog.show();
        }

/**
 * The array is the String[] given to execute, so the cast to String[] holds.
 */
@Override
protected Object doInBackground(Object[] objects){
        return saveToStorage((String[])objects);
        }

@Override
protected void onPostExecute(Object o){
        showDownloadDialog((String)o);
        }
        }

@Override
protected void onDestroy(){
        super.onDestroy();
        Log.v("VideoviewActivity","onDestroy()...");
        }


/**
 * Action codes sent through showInterstitial and back into onAdClosed: 1 shares and 2 saves. They
 * are final with constant initialisers, which lets the switch use them as case labels.
 */
public final int actionShare=1,actionDownload=2,actionOther=3;

}
