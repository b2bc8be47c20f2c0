// Stand-in for Crashlytics Answers: events are logged locally only; there is no Answers service.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static Answers instance;

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.d("Answers", "content view");
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }
}
