package mellania.Romantic_Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import mellania.Utility.VideoUtils;
import mellania.model.ModelVideoList;

/**
 * Hears VideoDownloadManager's broadcast that a download started from a share button has finished,
 * and shares the video with the app that was chosen (the "action" code) from the screen in front.
 */
public class DownloadShareReceiver extends BroadcastReceiver {

    public static final IntentFilter FILTER = new IntentFilter("com1.video.app.my.video.download.complete");
    private final Activity activity;

    public DownloadShareReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VideoUtils.shareVideo(activity, intent.getIntExtra("action", 0), (ModelVideoList) intent.getSerializableExtra("model"));
    }
}
