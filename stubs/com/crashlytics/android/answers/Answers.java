// Stand-in for Crashlytics Answers (an analytics service, not rebuilt here): logs each content view to logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "Content view: " + event.contentName);
    }
}
