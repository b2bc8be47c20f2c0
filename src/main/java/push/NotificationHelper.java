package push;

import android.app.NotificationManager;
import android.content.Context;

/** Push notification helper: the home screen clears the app's notifications when it comes back. */
public class NotificationHelper {

    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
