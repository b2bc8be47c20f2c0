package mellania.Romantic_Activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mellania.model.ModelVideoList;

/**
 * A tap on a download notification: cancels that download, if it still runs or waits, and
 * removes the notification.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ModelVideoList video = (ModelVideoList) intent.getSerializableExtra("video_model");
        if (video != null) {
            VideoDownloadManager.cancel(video);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("id", 0));
    }
}
