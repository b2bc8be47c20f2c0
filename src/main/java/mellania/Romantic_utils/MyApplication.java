/*
 * Application subclass that runs once per process, before any activity. It sets up preferences,
 * the VM policy, the video player's media interface, and Firebase with Crashlytics, and it
 * publishes itself through getAppContext. It also holds one process-wide enabled flag.
 */
package mellania.Romantic_utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import cn.jzvd.JZVideoPlayer;
import io.fabric.sdk.android.Fabric;

import mellania.Utility.AppPreferences;
import mellania.player.VideoMediaInterface;

public class MyApplication extends Application {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

        private AppPreferences preferences;
        private static MyApplication instance;

        /**
         * Returns null until onCreate has run.
         */
        public static Context getAppContext() {
            return instance;
        }
        /**
         * A shared flag that is false at each process start and is kept only in memory.
         */
        private static boolean enabled = false;
        public static void setEnabled(boolean flag) {
            enabled = flag;
        }
        public static boolean isEnabled() {
            return enabled;
        }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new AppPreferences(this);

        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        JZVideoPlayer.setMediaInterface(new VideoMediaInterface());

        MyApplication.instance = this;
        // Any exception from either setup is swallowed, so startup goes on without them.
        try {
            FirebaseApp.initializeApp(this);
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
        }
    }

}
